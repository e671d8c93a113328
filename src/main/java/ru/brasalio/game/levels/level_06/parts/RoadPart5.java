/*
 * Builds the fifth road segment of level 6 and places that segment's items along it, with a
 * different layout on each rebuild. create asks the level's shared RoadBuilder for a body built
 * from a map part chosen by count. It then keeps the builder's outline points, body and meshes and
 * calls createItems. createItems positions the level's shared item objects at fixed indices of
 * those points. destroy releases the meshes and body and advances count and ratioY, so create must
 * come before destroy and before the end-point getters.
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

public class RoadPart5 {
    private World world;
    private RoadBuilder roadBuilder;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Vector2[] vector;

    /**
     * Vertical ratio handed to the builder; each destroy adds 0.25, so successive builds use 0.6,
     * 0.85, 1.1, 1.35 and so on.
     */
    private float ratioY = 0.6f;
    /**
     * 1-based build counter that both create and createItems branch on: 1 and 2 each get their own
     * layout, then odd builds (3, 5, …) and even builds (4, 6, …) alternate.
     */
    private int count = 1;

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
     * Only caches references taken from the level; the items are the level's objects, so
     * positioning them here acts on the same instances other parts use.
     */
    public RoadPart5(Level_06 level) {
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

    //Create items for current RoadBody
    private void createItems() {
        // Reads this.vector, so it must run after create has stored the builder's points. The
        // indices are fixed, and the highest one (990, in the last branch) needs at least 991
        // points, or Java throws ArrayIndexOutOfBoundsException.
        if(count == 1) {
            tree1.setPosition(vector[37].x, vector[37].y);

            // Coins go every 10 points: i from 0 to 5 gives indices 60, 70, …, 110.
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[60 + 10 * i].x, vector[60 + 10 * i].y);
            }

            // Same x, with y raised by 0, 1 and 2 ice heights, so the three placements stack into
            // a column.
            ice.setPosition(vector[146].x, vector[146].y);
            ice.setPosition(vector[146].x, vector[146].y + ice.getHeight());
            ice.setPosition(vector[146].x, vector[146].y + ice.getHeight() * 2);

            swing.setPosition(vector[252].x, vector[252].y);

            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[320 + 10 * i].x, vector[320 + 10 * i].y);
            }

            cardboard2.setPosition(vector[442].x, vector[442].y);
            cardboard2.setPosition(vector[442].x, vector[442].y + cardboard2.getHeight());
            cardboard2.setPosition(vector[442].x, vector[442].y + cardboard2.getHeight() * 2);

            ice.setPosition(vector[606].x, vector[606].y);
            ice.setPosition(vector[606].x, vector[606].y + ice.getHeight());
            ice.setPosition(vector[606].x, vector[606].y + ice.getHeight() * 2);

            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[730 + 10 * i].x, vector[730 + 10 * i].y);
            }

            icicle.setPosition(vector[875].x, vector[875].y);

        } else if (count == 2) {
            tree2.setPosition(vector[20].x, vector[20].y);

            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[40 + 10 * i].x, vector[40 + 10 * i].y);
            }

            ball.setPosition(vector[180].x, vector[180].y);
            ball.setPosition(vector[185].x, vector[185].y);
            ball.setPosition(vector[190].x, vector[190].y);
            ball.setPosition(vector[195].x, vector[195].y);
            ball.setPosition(vector[200].x, vector[200].y);

            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[280 + 10 * i].x, vector[280 + 10 * i].y);
            }

            cardboard1.setPosition(vector[445].x, vector[445].y);
            cardboard1.setPosition(vector[450].x, vector[450].y);
            // The third piece sits at x of point 447 plus 0.1 and one height above point 450, on
            // top of the two pieces at 445 and 450.
            cardboard1.setPosition(vector[447].x + 0.1f, vector[450].y + cardboard1.getHeight());

            cardboard2.setPosition(vector[465].x, vector[465].y);
            cardboard2.setPosition(vector[465].x, vector[465].y + cardboard2.getHeight());
            cardboard2.setPosition(vector[465].x, vector[465].y + cardboard2.getHeight() * 2);

            cardboard3.setPosition(vector[475].x, vector[475].y);

            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[530 + 10 * i].x, vector[530 + 10 * i].y);
            }

            cardboard2.setPosition(vector[660].x, vector[660].y);
            // Uses cardboard2's height as the offset, so cardboard3 rests on the cardboard2 placed
            // at point 660.
            cardboard3.setPosition(vector[660].x, vector[660].y + cardboard2.getHeight());

            ball.setPosition(vector[830].x, vector[830].y);
            ball.setPosition(vector[835].x, vector[835].y);
            ball.setPosition(vector[845].x, vector[845].y);
            ball.setPosition(vector[850].x, vector[850].y);
            ball.setPosition(vector[855].x, vector[855].y);

        } else if (count > 2 && count % 2 !=0) {
            // Odd builds from 3 up; 10 coins per run, e.g. 130 to 220.
            tree1.setPosition(vector[40].x, vector[40].y);

            salute.setPosition(vector[110].x, vector[110].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[130 + 10 * i].x, vector[130 + 10 * i].y);
            }

            springboard1.setPosition(vector[310].x, vector[310].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[360 + 10 * i].x, vector[360 + 10 * i].y);
            }

            springboard2.setPosition(vector[600].x, vector[600].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[800 + 10 * i].x, vector[800 + 10 * i].y);
            }

        } else {
            // Even builds from 4 up. The last coin run ends at 900 + 10·9 = 990, the largest index
            // in this class.
            tree1.setPosition(vector[20].x, vector[20].y);

            salute.setPosition(vector[890].x, vector[890].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[110 + 10 * i].x, vector[110 + 10 * i].y);
            }

            springboard1.setPosition(vector[740].x, vector[740].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[540 + 10 * i].x, vector[540 + 10 * i].y);
            }

            springboard2.setPosition(vector[460].x, vector[460].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[900 + 10 * i].x, vector[900 + 10 * i].y);
            }
        }
    }

    //Build the road body for the current variant of this part
    public Body create(Level_06 level, float x, float y) {
        // Map parts 5 and 15 serve the first two builds; every later build uses part 25, with odd
        // and even builds differing only in the boolean argument.
        if(count == 1) {
            roadBuilder.create(level, level.getMapPart(5), true, 0.2f, ratioY, x, y);
        } else if(count == 2) {
            roadBuilder.create(level, level.getMapPart(15), true, 0.2f, ratioY, x, y);
        } else if(count > 2 && count % 2 !=0) {
            roadBuilder.create(level, level.getMapPart(25), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(25), false, 0.2f, ratioY, x, y);
        }

        // The builder is the level's instance, so its results are copied into fields right after
        // this part's build call.
        this.vector = roadBuilder.getVector();
        this.roadBody = roadBuilder.getRoadBody();
        this.groundMesh = roadBuilder.getGroundMesh();
        this.surfaceMesh = roadBuilder.getSurfaceMesh();

        // Called after vector is assigned, because the item positions come from these points.
        createItems();

        return roadBody;
    }

    //Destroy the current road body and move on to the next variant
    public void destroy() {
        // Needs a prior create, or the meshes are still null. roadBody is cleared, so getRoadBody
        // returns null until the next create, and the count and ratioY steps choose the next
        // variant.
        this.groundMesh.dispose();
        this.surfaceMesh.dispose();
        this.world.destroyBody(this.roadBody);
        this.roadBody = null;
        count++;
        ratioY += 0.25f;
    }

    //Getters
    public Body getRoadBody() {
        return roadBody;
    }

    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    public float getEndPointX() {
        // Last outline point of the most recent build. vector is null before the first create and
        // keeps the old points after destroy.
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
