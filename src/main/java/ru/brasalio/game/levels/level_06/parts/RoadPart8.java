/*
 * Builds, populates and tears down another repeating stretch of road for the sixth level, cycling
 * through four layouts by build number. create picks a map part from count and has the shared road
 * builder build it at the given start point. It keeps the returned points, body and meshes, then
 * positions the shared items at fixed point indices. destroy releases the body and meshes and
 * advances count and ratioY for the next build.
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
 * count and ratioY carry over between builds, so one instance must be kept and reused for the
 * layouts to advance.
 */
public class RoadPart8 {
    private Body roadBody;
    private World world;
    private RoadBuilder roadBuilder;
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
     * Starts at 0.675 and rises by 0.25 per destroy, giving 0.675, 0.925, 1.175 on the first three
     * builds.
     */
    private float ratioY = 0.675f;
    private int count = 1;

    /**
     * Stores references from the level only; create has to run before destroy or the getters can
     * use vector, the body or the meshes.
     */
    public RoadPart8(Level_06 level) {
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
     * Places the shared items along the path using the same count tests as create. Indices are
     * fixed, so each must fit the point array of the matching map part; the highest read is 945
     * for count 1, 870 for count 2, 850 for later odd counts and 960 for later even counts.
     */
    private void createItems() {
        if (count == 1) {
            tree4.setPosition(vector[20].x, vector[20].y);
            springboard2.setPosition(vector[100].x, vector[100].y);
            ice.setPosition(vector[209].x, vector[209].y);
            // Five placements at index 209, raised by 0 to 4 ice heights, form a vertical column.
            ice.setPosition(vector[209].x, vector[209].y + ice.getHeight());
            ice.setPosition(vector[209].x, vector[209].y + ice.getHeight() * 2);
            ice.setPosition(vector[209].x, vector[209].y + ice.getHeight() * 3);
            ice.setPosition(vector[209].x, vector[209].y + ice.getHeight() * 4);
            for (int i = 0; i < 6; i++) {
                // Indices 240 to 290 in steps of ten.
                coin.setPosition(vector[240 + (i * 10)].x, vector[240 + (i * 10)].y);
            }
            snowman.setPosition(vector[400].x, vector[400].y);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[440 + (i * 10)].x, vector[440 + (i * 10)].y);
            }
            icicle.setPosition(vector[600].x, vector[600].y);
            icicle.setPosition(vector[660].x, vector[660].y);
            icicle.setPosition(vector[665].x, vector[665].y);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[710 + (i * 10)].x, vector[710 + (i * 10)].y);
            }
            icicle.setPosition(vector[945].x, vector[945].y);
        } else if (count == 2) {
            tree3.setPosition(vector[10].x, vector[10].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[40 + (i * 10)].x, vector[40 + (i * 10)].y);
            }
            cone3.setPosition(vector[135].x, vector[135].y);
            cone3.setPosition(vector[140].x, vector[140].y);
            cone2.setPosition(vector[145].x, vector[145].y);
            cone3.setPosition(vector[150].x, vector[150].y);
            cone3.setPosition(vector[155].x, vector[155].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[220 + (i * 10)].x, vector[220 + (i * 10)].y);
            }
            ice.setPosition(vector[395].x, vector[395].y);
            ice.setPosition(vector[395].x, vector[395].y + ice.getHeight());
            // Part of three columns of ice at indices 395, 404 and 413, two, three and two blocks
            // high.
            ice.setPosition(vector[404].x, vector[404].y);
            ice.setPosition(vector[404].x, vector[404].y + ice.getHeight());
            ice.setPosition(vector[404].x, vector[404].y + ice.getHeight() * 2);
            ice.setPosition(vector[413].x, vector[413].y);
            ice.setPosition(vector[413].x, vector[413].y + ice.getHeight());
            cone3.setPosition(vector[615].x, vector[615].y);
            cone3.setPosition(vector[620].x, vector[620].y);
            cone1.setPosition(vector[630].x, vector[630].y);
            cone1.setPosition(vector[635].x, vector[635].y);
            cone1.setPosition(vector[638].x, vector[638].y);
            ice.setPosition(vector[725].x, vector[725].y);
            ice.setPosition(vector[734].x, vector[734].y);
            // Sits between the blocks at 725 and 734: x from index 729 shifted 0.1 to the right, y
            // one ice height above that point.
            ice.setPosition(vector[729].x + 0.1f, vector[729].y + ice.getHeight());
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[790 + (i * 10)].x, vector[790 + (i * 10)].y);
            }
        } else if (count > 2 && count % 2 != 0) {
            // Odd counts from 3 on; count 1 is caught by the first test.
            tree4.setPosition(vector[10].x, vector[10].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[30 + (i * 10)].x, vector[30 + (i * 10)].y);
            }
            salute.setPosition(vector[150].x, vector[150].y);
            salute.setPosition(vector[235].x, vector[235].y);
            salute.setPosition(vector[300].x, vector[300].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[350 + (i * 10)].x, vector[350 + (i * 10)].y);
            }
            salute.setPosition(vector[500].x, vector[500].y);
            salute.setPosition(vector[620].x, vector[620].y);
            salute.setPosition(vector[720].x, vector[720].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[760 + (i * 10)].x, vector[760 + (i * 10)].y);
            }
        } else {
            // Even counts from 4 on, sharing map part 28 with the odd branch.
            tree4.setPosition(vector[10].x, vector[10].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[30 + (i * 10)].x, vector[30 + (i * 10)].y);
            }
            snowman.setPosition(vector[160].x, vector[160].y);
            salute.setPosition(vector[700].x, vector[700].y);
            salute.setPosition(vector[765].x, vector[765].y);
            salute.setPosition(vector[850].x, vector[850].y);
            for (int i = 0; i < 10; i++) {
                // These indices, 520 to 610, come before the salute at 700, so placements in this
                // branch are not listed in path order.
                coin.setPosition(vector[520 + (i * 10)].x, vector[520 + (i * 10)].y);
            }
            salute.setPosition(vector[280].x, vector[280].y);
            salute.setPosition(vector[380].x, vector[380].y);
            salute.setPosition(vector[500].x, vector[500].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[870 + (i * 10)].x, vector[870 + (i * 10)].y);
            }
        }
    }

    /**
     * Builds the road for the current count starting at x, y and returns its body. Counts 1 and 2
     * use map parts 8 and 18; later counts use 28, with the boolean argument true when count is
     * odd and false when even, e.g. count 3 gives true. The builder's vector, body and meshes must
     * be read back before createItems, which indexes vector.
     */
    public Body create(Level_06 level, float x, float y) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(8), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(18), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(28), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(28), false, 0.2f, ratioY, x, y);
        }

        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createItems();
        return roadBody;
    }

    /**
     * Releases the meshes and the body from the Box2D world that the last create stored, so it
     * must follow a create.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        // The only place count and ratioY change, so each destroy selects the next map part and
        // layout.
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
     * x of the final path point from the latest create; it stays readable after destroy because
     * vector is kept.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
