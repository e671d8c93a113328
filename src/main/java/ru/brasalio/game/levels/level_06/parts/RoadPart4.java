/*
 * Builds another recurring road section for Level_06 in the same way: RoadBuilder produces the
 * road from a map part chosen by the build count, and the section then places the level's coins
 * and items at entries of the returned point array. create must run before destroy or the
 * end-point getters, because vector, the body and the meshes are null until then. Each destroy
 * releases the meshes and the body, increments count and raises ratioY by 0.25, so successive
 * builds step through map parts 4, 14 and then 24, alternating the flag passed to the builder.
 */
package ru.brasalio.game.levels.level_06.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_06.Level_06;
import ru.brasalio.game.levels.level_06.items.Ball;
import ru.brasalio.game.levels.level_06.items.Cardboard1;
import ru.brasalio.game.levels.level_06.items.Cardboard2;
import ru.brasalio.game.levels.level_06.items.Cardboard3;
import ru.brasalio.game.levels.level_06.items.Cone1;
import ru.brasalio.game.levels.level_06.items.Cone2;
import ru.brasalio.game.levels.level_06.items.Cone3;
import ru.brasalio.game.levels.level_06.items.Ice;
import ru.brasalio.game.levels.level_06.items.Icicle;
import ru.brasalio.game.levels.level_06.items.Salute;
import ru.brasalio.game.levels.level_06.items.Snowman;
import ru.brasalio.game.levels.level_06.items.Springboard1;
import ru.brasalio.game.levels.level_06.items.Springboard2;
import ru.brasalio.game.levels.level_06.items.Swing;
import ru.brasalio.game.levels.level_06.items.Tree1;
import ru.brasalio.game.levels.level_06.items.Tree2;
import ru.brasalio.game.levels.level_06.items.Tree3;
import ru.brasalio.game.levels.level_06.items.Tree4;

public class RoadPart4 {
    private World world;

    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;

    /**
     * Starts at 0.575 and grows by 0.25 per destroy, so builds one, two and three pass 0.575,
     * 0.825 and 1.075 to the builder.
     */
    private float ratioY = 0.575f;

    /**
     * One-based build number, read by both create and createItems to choose the same variant, and
     * incremented only in destroy.
     */
    private int count = 1;

    /**
     * Points of the current road; createItems reads up to index 670, 880, 890 or 950 depending on
     * the layout.
     */
    private Vector2[] vector;

    private RoadBuilder roadBuilder;

    private Coin coin;
    private Tree1 tree1;
    private Tree2 tree2;
    private Tree3 tree3;
    private Tree4 tree4;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Cardboard1 cardboard1;
    private Cardboard2 cardboard2;
    private Cardboard3 cardboard3;
    private Ice ice;
    private Cone1 cone1;
    private Cone2 cone2;
    private Cone3 cone3;
    private Ball ball;
    private Icicle icicle;
    private Salute salute;
    private Swing swing;
    private Snowman snowman;

    /**
     * Fetches the shared world, builder and item objects from the level once, at construction.
     */
    public RoadPart4(Level_06 level) {
        this.world = level.getWorld();

        this.roadBuilder = level.getRoadBuilder();

        this.coin = level.getCoin();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.tree3 = level.getTree3();
        this.tree4 = level.getTree4();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.cardboard1 = level.getCardboard1();
        this.cardboard2 = level.getCardboard2();
        this.cardboard3 = level.getCardboard3();
        this.ice = level.getIce();
        this.cone1 = level.getCone1();
        this.cone2 = level.getCone2();
        this.cone3 = level.getCone3();
        this.ball = level.getBall();
        this.icicle = level.getIcicle();
        this.salute = level.getSalute();
        this.swing = level.getSwing();
        this.snowman = level.getSnowman();
    }

    /**
     * Places items for the current build. Each block uses fixed point indices, so a shorter map
     * part would throw ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        // Branch order matches create, so layout and map part always belong to the same build.
        if (count == 1) {
            tree4.setPosition(vector[50].x, vector[50].y);

            for (int i = 0; i < 5; i++ )
                coin.setPosition(vector[70 + i * 10].x, vector[70 + i * 10].y);

            snowman.setPosition(vector[277].x, vector[277].y);

            for (int i = 0; i < 5; i++ )
                coin.setPosition(vector[300 + i * 10].x, vector[300 + i * 10].y);

            icicle.setPosition(vector[410].x, vector[410].y);
            icicle.setPosition(vector[500].x, vector[500].y);

            for (int i = 0; i < 5; i++ )
                coin.setPosition(vector[550 + i * 10].x, vector[550 + i * 10].y);

            springboard1.setPosition(vector[670].x, vector[670].y);
        } else if (count == 2) {
            tree3.setPosition(vector[54].x, vector[54].y);

            for (int i = 0; i < 8; i++ )
                coin.setPosition(vector[70 + i * 10].x, vector[70 + i * 10].y);

            springboard2.setPosition(vector[180].x, vector[180].y);

            for (int i = 0; i < 8; i++ )
                coin.setPosition(vector[390 + i * 10].x, vector[390 + i * 10].y);

            snowman.setPosition(vector[550].x, vector[550].y);
            snowman.setPosition(vector[560].x, vector[560].y);
            snowman.setPosition(vector[570].x, vector[570].y);
            snowman.setPosition(vector[735].x, vector[735].y);
            snowman.setPosition(vector[745].x, vector[745].y);


            for (int i = 0; i < 8; i++ )
                coin.setPosition(vector[810 + i * 10].x, vector[810 + i * 10].y);
        } else if (count > 2 && count % 2 != 0) {
            // Index 0 is the section's first point, where the previous section's end point was
            // passed in as (x, y).
            tree4.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);

            salute.setPosition(vector[160].x, vector[160].y);
            salute.setPosition(vector[260].x, vector[260].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[300 + i * 10].x, vector[300 + i * 10].y);

            // Three boxes on neighbouring points 440, 445 and 450 form a bottom row.
            cardboard1.setPosition(vector[440].x, vector[440].y);
            cardboard3.setPosition(vector[445].x, vector[445].y);
            cardboard1.setPosition(vector[450].x, vector[450].y);

            // Second row: each box is placed at the same point as the box below it, raised by that
            // lower box's height. For example, index 440 holds cardboard1 below and cardboard3
            // above.
            cardboard3.setPosition(vector[440].x, vector[440].y + cardboard1.getHeight());
            cardboard1.setPosition(vector[445].x, vector[445].y + cardboard3.getHeight());
            cardboard3.setPosition(vector[450].x, vector[450].y + cardboard1.getHeight());

            salute.setPosition(vector[605].x, vector[605].y);
            salute.setPosition(vector[700].x, vector[700].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[720 + i * 10].x, vector[720 + i * 10].y);

            // Three cardboard2 pieces at point 890, raised by zero, one and two heights, form a
            // stack three high.
            cardboard2.setPosition(vector[890].x, vector[890].y);
            cardboard2.setPosition(vector[890].x, vector[890].y + cardboard2.getHeight());
            cardboard2.setPosition(vector[890].x, vector[890].y + 2 * cardboard2.getHeight());
        } else {
            // Even builds from count 4 on. Like the odd branch, this layout uses map part 24, but
            // create passes false for it.
            tree4.setPosition(vector[0].x, vector[0].y);
            cardboard3.setPosition(vector[70].x, vector[70].y);
            cardboard3.setPosition(vector[70].x, vector[70].y + cardboard3.getHeight());
            cardboard3.setPosition(vector[75].x, vector[75].y);
            cardboard3.setPosition(vector[75].x, vector[75].y + cardboard3.getHeight());

            cardboard1.setPosition(vector[105].x, vector[105].y);
            cardboard1.setPosition(vector[105].x, vector[105].y + cardboard1.getHeight());
            cardboard1.setPosition(vector[110].x, vector[110].y);
            cardboard1.setPosition(vector[110].x, vector[110].y + cardboard1.getHeight());

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[200 + i * 10].x, vector[200 + i * 10].y);

            salute.setPosition(vector[300].x, vector[300].y);
            salute.setPosition(vector[395].x, vector[395].y);

            cardboard2.setPosition(vector[520].x, vector[520].y);
            cardboard2.setPosition(vector[520].x, vector[520].y + cardboard2.getHeight());
            cardboard2.setPosition(vector[520].x, vector[520].y + 2 * cardboard2.getHeight());

            cardboard1.setPosition(vector[550].x, vector[550].y);
            cardboard3.setPosition(vector[555].x, vector[555].y);
            cardboard1.setPosition(vector[560].x, vector[560].y);

            cardboard1.setPosition(vector[550].x, vector[550].y + cardboard1.getHeight());
            cardboard3.setPosition(vector[555].x, vector[555].y + cardboard3.getHeight());
            cardboard1.setPosition(vector[560].x, vector[560].y + cardboard1.getHeight());

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[590 + i * 10].x, vector[590 + i * 10].y);

            salute.setPosition(vector[740].x, vector[740].y);
            salute.setPosition(vector[840].x, vector[840].y);

            // The last coin reads index 860 + 90 = 950.
            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[860 + i * 10].x, vector[860 + i * 10].y);
        }
    }

    /**
     * Count 1 uses map part 4, count 2 uses part 14, and later counts use part 24, passing true
     * when the count is odd and false when it is even. For example, count 3 takes the third branch
     * with true.
     */
    public Body create(Level_06 level, float x, float y) {
        if (count == 1)
            roadBuilder.create(level,
                    level.getMapPart(4), true, 0.2f, ratioY, x, y);
        else if (count == 2)
            roadBuilder.create(level,
                    level.getMapPart(14), true, 0.2f, ratioY, x, y);
        else if (count > 2 && count % 2 != 0)
            roadBuilder.create(level,
                    level.getMapPart(24), true, 0.2f, ratioY, x, y);
        else
            roadBuilder.create(level,
                    level.getMapPart(24), false, 0.2f, ratioY, x, y);


        // Reads the builder's output immediately after its create call, before createItems needs
        // vector.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Releases this build's meshes and body; the mesh fields still point at the disposed meshes
     * until the next create replaces them.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // The new count picks the next map part and layout, and the larger ratioY is passed to the
        // next RoadBuilder.create.
        count++;
        ratioY += 0.25f;
    }

    public Body getRoadBody() {
        return roadBody;
    }

    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * X of the last road point, so vector must be non-null and non-empty.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
