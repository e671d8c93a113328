/*
 * Builds, populates and tears down one repeating stretch of road for the sixth level, and changes
 * its layout on each rebuild. The constructor only collects the world, the shared road builder and
 * the shared item objects from the level. create asks the builder for a road from a map part
 * chosen by count. It then copies the builder's point array, body and two meshes into its own
 * fields and places items at fixed indices of that point array. destroy releases the meshes and
 * the body and advances count and ratioY, so each create and destroy pair moves to the next
 * layout.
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

/**
 * count and ratioY persist between builds and change only in destroy, so the same instance must be
 * reused for the layout sequence to advance.
 */
public class RoadPart7 {
    private Body roadBody;
    private World world;
    private RoadBuilder roadBuilder;
    /**
     * Points of the current road path, read back from the builder in create. It is null until the
     * first create, and every item placement and both end-point getters index into it.
     */
    private Vector2[] vector;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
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
     * Passed to the road builder on each create and raised by 0.25 in destroy, so successive
     * builds use 0.65, 0.9, 1.15 and so on.
     */
    private float ratioY = 0.65f;
    /**
     * One-based build number. Values 1 and 2 select their own map parts and layouts, and later odd
     * and even values alternate between two variants of a third.
     */
    private int count = 1;

    /**
     * Only caches references held by the level and builds nothing, so create must run before
     * destroy or any getter.
     */
    public RoadPart7(Level_06 level) {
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
     * Places the shared items at fixed indices of vector, choosing the layout with the same count
     * tests that create uses, so map part and layout stay matched. Every index must lie inside the
     * point array of the chosen map part, or an ArrayIndexOutOfBoundsException is thrown; the
     * highest index read is 920 for count 1, 860 for count 2, 795 for later odd counts and 861 for
     * later even counts.
     */
    private void createItems() {
        if (count == 1) {
            tree2.setPosition(vector[70].x, vector[70].y);
            for (int i = 0; i < 6; i++) {
                // Six placements ten points apart: i runs 0 to 5, giving indices 100, 110, up to
                // 150.
                coin.setPosition(vector[100 + (i * 10)].x, vector[100 + (i * 10)].y);
            }
            icicle.setPosition(vector[210].x, vector[210].y);
            icicle.setPosition(vector[265].x, vector[265].y);
            icicle.setPosition(vector[321].x, vector[321].y);

            ice.setPosition(vector[426].x, vector[426].y);
            ice.setPosition(vector[435].x, vector[435].y);
            // Goes between the two blocks just placed: x comes from the middle index 430 shifted
            // 0.1 to the right, and y from index 435 raised by one ice height, one block above the
            // road point.
            ice.setPosition(vector[430].x + 0.1f, vector[435].y + ice.getHeight());
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[470 + (i * 10)].x, vector[470 + (i * 10)].y);
            }
            // Four placements at index 607 with y offsets of 0, 1, 2 and 3 ice heights form a
            // vertical column.
            ice.setPosition(vector[607].x, vector[607].y);
            ice.setPosition(vector[607].x, vector[607].y + ice.getHeight());
            ice.setPosition(vector[607].x, vector[607].y + ice.getHeight() * 2);
            ice.setPosition(vector[607].x, vector[607].y + ice.getHeight() * 3);

            snowman.setPosition(vector[710].x, vector[710].y);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[760 + (i * 10)].x, vector[760 + (i * 10)].y);
            }
            icicle.setPosition(vector[820].x, vector[820].y);
            icicle.setPosition(vector[920].x, vector[920].y);
        } else if (count == 2) {
            tree1.setPosition(vector[10].x, vector[10].y);
            // Nine placements, at indices 60 to 140 in steps of ten.
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[60 + (i * 10)].x, vector[60 + (i * 10)].y);
            }
            springboard1.setPosition(vector[230].x, vector[230].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[410 + (i * 10)].x, vector[410 + (i * 10)].y);
            }
            springboard2.setPosition(vector[540].x, vector[540].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[780 + (i * 10)].x, vector[780 + (i * 10)].y);
            }
        } else if (count > 2 && count % 2 != 0) {
            // Odd counts from 3 on; count 1 is also odd but the first test has already taken it.
            tree2.setPosition(vector[20].x, vector[20].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[40 + (i * 10)].x, vector[40 + (i * 10)].y);
            }
            cone1.setPosition(vector[136].x, vector[136].y);
            cone1.setPosition(vector[139].x, vector[139].y);
            cone3.setPosition(vector[144].x, vector[144].y);
            cone3.setPosition(vector[154].x, vector[154].y);
            cone2.setPosition(vector[159].x, vector[159].y);
            ball.setPosition(vector[217].x, vector[217].y);
            ball.setPosition(vector[221].x, vector[221].y);
            ball.setPosition(vector[225].x, vector[225].y);
            ball.setPosition(vector[229].x, vector[229].y);
            ball.setPosition(vector[233].x, vector[233].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[300 + (i * 10)].x, vector[300 + (i * 10)].y);
            }
            snowman.setPosition(vector[435].x, vector[435].y);
            cone3.setPosition(vector[510].x, vector[510].y);
            cone3.setPosition(vector[515].x, vector[515].y);
            cone3.setPosition(vector[520].x, vector[520].y);
            cone3.setPosition(vector[525].x, vector[525].y);
            cone3.setPosition(vector[530].x, vector[530].y);
            cone2.setPosition(vector[540].x, vector[540].y);
            cone2.setPosition(vector[544].x, vector[544].y);
            cone1.setPosition(vector[548].x, vector[548].y);
            cone1.setPosition(vector[551].x, vector[551].y);
            snowman.setPosition(vector[638].x, vector[638].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[660 + (i * 10)].x, vector[660 + (i * 10)].y);
            }
            ball.setPosition(vector[775].x, vector[775].y);
            ball.setPosition(vector[780].x, vector[780].y);
            ball.setPosition(vector[785].x, vector[785].y);
            ball.setPosition(vector[790].x, vector[790].y);
            ball.setPosition(vector[795].x, vector[795].y);
        } else {
            // Even counts from 4 on share map part 27 with the odd branch but use this different
            // layout.
            tree2.setPosition(vector[20].x, vector[20].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[90 + (i * 10)].x, vector[90 + (i * 10)].y);
            }
            ball.setPosition(vector[210].x, vector[210].y);
            ball.setPosition(vector[214].x, vector[214].y);
            ball.setPosition(vector[218].x, vector[218].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[250 + (i * 10)].x, vector[250 + (i * 10)].y);
            }
            snowman.setPosition(vector[362].x, vector[362].y);
            cone2.setPosition(vector[450].x, vector[450].y);
            cone2.setPosition(vector[454].x, vector[454].y);
            cone1.setPosition(vector[458].x, vector[458].y);
            cone3.setPosition(vector[470].x, vector[470].y);
            cone3.setPosition(vector[475].x, vector[475].y);
            cone2.setPosition(vector[480].x, vector[480].y);
            cone3.setPosition(vector[485].x, vector[485].y);
            cone3.setPosition(vector[490].x, vector[490].y);
            snowman.setPosition(vector[565].x, vector[565].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[580 + (i * 10)].x, vector[580 + (i * 10)].y);
            }
            ball.setPosition(vector[767].x, vector[767].y);
            ball.setPosition(vector[771].x, vector[771].y);
            ball.setPosition(vector[775].x, vector[775].y);
            ball.setPosition(vector[779].x, vector[779].y);
            ball.setPosition(vector[783].x, vector[783].y);
            cone2.setPosition(vector[840].x, vector[840].y);
            cone2.setPosition(vector[844].x, vector[844].y);
            cone2.setPosition(vector[848].x, vector[848].y);
            cone1.setPosition(vector[858].x, vector[858].y);
            cone1.setPosition(vector[861].x, vector[861].y);
        }
    }

    /**
     * Builds the road for the current count with its start at x, y and returns the new body. The
     * map part is 7 on the first build and 17 on the second. After that it is 27, with the boolean
     * argument true for odd counts and false for even ones; for example count 4 gives 4 % 2 == 0
     * and falls to the last branch. The builder's results are read back right after the call, and
     * createItems must come after them because it reads vector.
     */
    public Body create(Level_06 level, float x, float y) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(27), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(27), false, 0.2f, ratioY, x, y);
        }
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createItems();
        return roadBody;
    }

    /**
     * Must follow a create, because it releases the meshes and body that create stored. Afterwards
     * getRoadBody returns null, while the mesh fields still refer to the disposed meshes until the
     * next create.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        // The next create therefore uses the following map part and a ratioY 0.25 higher.
        count++;
        ratioY += 0.25f;
    }

    public Body getRoadBody() {
        return this.roadBody;
    }

    public Mesh getGroundMesh() {
        return this.groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return this.surfaceMesh;
    }

    /**
     * x of the last point of the path built by the latest create. destroy does not clear vector,
     * so both end-point getters still answer after it.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
