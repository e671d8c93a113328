/*
 * Builds one repeating road segment for level 4 and fills it with items. create asks the shared
 * RoadBuilder for a path from a map part chosen by how many times the segment has been built. It
 * keeps the resulting body, meshes and surface points, then createItems places coins, obstacles
 * and signs at fixed indices along those points. destroy disposes the meshes, removes the body
 * from the world and advances count and ratioY, so the next create uses the next layout. Calls
 * must alternate create then destroy, and the end point getters read the points from the last
 * create.
 */
package ru.brasalio.game.levels.level_04.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_04.Level_04;
import ru.brasalio.game.levels.level_04.items.Bicycle;
import ru.brasalio.game.levels.level_04.items.Board1;
import ru.brasalio.game.levels.level_04.items.Board2;
import ru.brasalio.game.levels.level_04.items.Cardboard;
import ru.brasalio.game.levels.level_04.items.Concrete;
import ru.brasalio.game.levels.level_04.items.Cone;
import ru.brasalio.game.levels.level_04.items.Hedgehog;
import ru.brasalio.game.levels.level_04.items.Police;
import ru.brasalio.game.levels.level_04.items.Rubble1;
import ru.brasalio.game.levels.level_04.items.Rubble2;
import ru.brasalio.game.levels.level_04.items.Rubble3;
import ru.brasalio.game.levels.level_04.items.Sign1;
import ru.brasalio.game.levels.level_04.items.Sign2;
import ru.brasalio.game.levels.level_04.items.Sign3;
import ru.brasalio.game.levels.level_04.items.Sign4;
import ru.brasalio.game.levels.level_04.items.Springboard1;
import ru.brasalio.game.levels.level_04.items.Springboard2;
import ru.brasalio.game.levels.level_04.items.Stand;
import ru.brasalio.game.levels.level_04.items.Tree1;
import ru.brasalio.game.levels.level_04.items.Tree2;
import ru.brasalio.game.levels.level_04.items.Watermelon;

public class RoadPart2 {
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Surface points of the current road as returned by the builder. It is null until the first
     * create, and every item placement and end point getter indexes into it.
     */
    private Vector2[] vector;

    /**
     * Number of the current build, starting at 1 and raised by one in each destroy. It picks the
     * map part and item layout: builds 1 and 2 have their own, and later odd and even counts
     * alternate between two layouts on the same map part.
     */
    private int count = 1;
    /**
     * Passed to the builder on each create and raised by 0.25 in destroy, so successive builds use
     * 0.525, 0.775, 1.025 and so on.
     */
    private float ratioY = 0.525f;

    private World world;
    private RoadBuilder roadBuilder;

    private Coin coin;
    private Tree1 tree1;
    private Tree2 tree2;
    private Stand stand;
    private Sign1 sign1;
    private Sign2 sign2;
    private Sign3 sign3;
    private Sign4 sign4;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Rubble1 rubble1;
    private Rubble2 rubble2;
    private Rubble3 rubble3;
    private Police police;
    private Concrete concrete;
    private Cardboard cardboard;
    private Cone cone;
    private Board1 board1;
    private Board2 board2;
    private Watermelon watermelon;
    private Hedgehog hedgehog;
    private Bicycle bicycle;

    /**
     * Only copies references from the level and builds nothing, so the road fields and vector stay
     * null until create is called.
     */
    public RoadPart2(Level_04 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();

        coin = level.getCoin();
        tree1 = level.getTree1();
        tree2 = level.getTree2();
        stand = level.getStand();
        sign1 = level.getSign1();
        sign2 = level.getSign2();
        sign3 = level.getSign3();
        sign4 = level.getSign4();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        rubble1 = level.getRubble1();
        rubble2 = level.getRubble2();
        rubble3 = level.getRubble3();
        police = level.getPolice();
        concrete = level.getConcrete();
        cardboard = level.getCardboard();
        cone = level.getCone();
        board1 = level.getBoard1();
        board2 = level.getBoard2();
        watermelon = level.getWatermelon();
        hedgehog = level.getHedgehog();
        bicycle = level.getBicycle();
    }

    /**
     * Places items at fixed indices into vector, so it must run after create has filled it. A path
     * shorter than the largest index used by the chosen branch throws
     * ArrayIndexOutOfBoundsException; for example count 2 reads vector[970] and needs at least 971
     * points.
     */
    private void createItems() {
        if (count == 1) {
            tree2.setPosition(vector[20].x, vector[20].y);

            // Coins go at every tenth point: i from 0 to 4 gives indices 40, 50, 60, 70 and 80.
            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[40+i*10].x, vector[40+i*10].y);
            }

            cone.setPosition(vector[148].x, vector[148].y);
            cone.setPosition(vector[158].x, vector[158].y);
            cone.setPosition(vector[168].x, vector[168].y);

            cardboard.setPosition(vector[351].x, vector[351].y);
            cardboard.setPosition(vector[356].x, vector[356].y);
            cardboard.setPosition(vector[361].x, vector[361].y);

            // This second layer uses the same three points raised by one cardboard height, and the
            // line after adds a third layer only at 356, so the columns at 351 and 361 are two
            // high and the one at 356 is three high.
            cardboard.setPosition(vector[351].x, vector[351].y+cardboard.getHeight());
            cardboard.setPosition(vector[356].x, vector[356].y+cardboard.getHeight());
            cardboard.setPosition(vector[361].x, vector[361].y+cardboard.getHeight());

            cardboard.setPosition(vector[356].x, vector[356].y+cardboard.getHeight()*2);

            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[400+i*10].x, vector[400+i*10].y);
            }

            board2.setPosition(vector[565].x, vector[565].y);
            // Each y is raised by a multiple of the board height, giving a stack of two at 565 and
            // a stack of three at 672.
            board2.setPosition(vector[565].x, vector[565].y+board2.getHeight());

            board2.setPosition(vector[672].x, vector[672].y);
            board2.setPosition(vector[672].x, vector[672].y+board2.getHeight());
            board2.setPosition(vector[672].x, vector[672].y+board2.getHeight()*2);

            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[800+i*10].x, vector[800+i*10].y);
            }
        } else if (count == 2) {
            tree2.setPosition(vector[0].x, vector[0].y);

            // With seven coins spaced ten points apart, the last index is 20 + 6*10 = 80.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[20+i*10].x, vector[20+i*10].y);
            }

            // Hedgehogs here sit five points apart from 140 to 180, which is closer than the
            // ten-point spacing used later in this branch.
            hedgehog.setPosition(vector[140].x, vector[140].y);
            hedgehog.setPosition(vector[145].x, vector[145].y);
            hedgehog.setPosition(vector[150].x, vector[150].y);
            hedgehog.setPosition(vector[155].x, vector[155].y);
            hedgehog.setPosition(vector[160].x, vector[160].y);
            hedgehog.setPosition(vector[165].x, vector[165].y);
            hedgehog.setPosition(vector[170].x, vector[170].y);
            hedgehog.setPosition(vector[175].x, vector[175].y);
            hedgehog.setPosition(vector[180].x, vector[180].y);
            cone.setPosition(vector[300].x, vector[300].y);
            cone.setPosition(vector[310].x, vector[310].y);
            cone.setPosition(vector[320].x, vector[320].y);
            cone.setPosition(vector[330].x, vector[330].y);
            cone.setPosition(vector[340].x, vector[340].y);
            sign3.setPosition(vector[350].x, vector[350].y);
            police.setPosition(vector[360].x, vector[360].y);
            hedgehog.setPosition(vector[370].x, vector[370].y);
            hedgehog.setPosition(vector[380].x, vector[380].y);
            hedgehog.setPosition(vector[390].x, vector[390].y);
            hedgehog.setPosition(vector[400].x, vector[400].y);
            hedgehog.setPosition(vector[410].x, vector[410].y);
            police.setPosition(vector[420].x, vector[420].y);

            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[450+i*10].x, vector[450+i*10].y);
            }

            hedgehog.setPosition(vector[560].x, vector[560].y);
            hedgehog.setPosition(vector[570].x, vector[570].y);
            hedgehog.setPosition(vector[580].x, vector[580].y);
            hedgehog.setPosition(vector[590].x, vector[590].y);

            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[620+i*10].x, vector[620+i*10].y);
            }

            sign2.setPosition(vector[800].x, vector[800].y);
            rubble2.setPosition(vector[815].x, vector[815].y);
            rubble3.setPosition(vector[840].x, vector[840].y);
            rubble2.setPosition(vector[865].x, vector[865].y);
            rubble1.setPosition(vector[885].x, vector[885].y);
            rubble3.setPosition(vector[910].x, vector[910].y);
            rubble2.setPosition(vector[940].x, vector[940].y);
            rubble3.setPosition(vector[970].x, vector[970].y);
        } else if (count > 2 && count % 2 != 0) {
            tree2.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[60+i*10].x, vector[60+i*10].y);
            }

            springboard1.setPosition(vector[300].x, vector[300].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[450+i*10].x, vector[450+i*10].y);
            }

            sign2.setPosition(vector[565].x, vector[565].y);
            rubble2.setPosition(vector[580].x, vector[580].y);
            rubble2.setPosition(vector[600].x, vector[600].y);
            rubble3.setPosition(vector[630].x, vector[630].y);
            rubble3.setPosition(vector[660].x, vector[660].y);
            rubble2.setPosition(vector[690].x, vector[690].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[750+i*10].x, vector[750+i*10].y);
            }
        } else {
            tree2.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[110+i*10].x, vector[110+i*10].y);
            }

            sign2.setPosition(vector[290].x, vector[290].y);
            rubble2.setPosition(vector[310].x, vector[310].y);
            rubble2.setPosition(vector[330].x, vector[330].y);
            rubble3.setPosition(vector[360].x, vector[360].y);
            rubble3.setPosition(vector[390].x, vector[390].y);
            rubble2.setPosition(vector[420].x, vector[420].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[460+i*10].x, vector[460+i*10].y);
            }

            springboard1.setPosition(vector[720].x, vector[720].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[820+i*10].x, vector[820+i*10].y);
            }
        }
    }

    /**
     * Builds the road for the current count, stores what the builder produced, then places the
     * items. It returns the body and does not change count, which only destroy advances.
     */
    public Body create(Level_04 level, float startX, float startY) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(2), true, 0.2f, ratioY, startX, startY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(12), true, 0.2f, ratioY, startX, startY);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(22), true, 0.2f, ratioY, startX, startY);
        } else {
            roadBuilder.create(level, level.getMapPart(22), false, 0.2f, ratioY, startX, startY);
        }
        // Must be taken before createItems, which indexes into it.
        vector = roadBuilder.getVector();

        // Copied into fields so destroy and the getters work on this build's objects.
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();
        return roadBody;
    }

    /**
     * Must follow a create, because with the meshes still null from construction it throws
     * NullPointerException. Advancing count and ratioY here is what moves the next create to the
     * next layout.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody returns null until the next create. The mesh fields keep their
        // disposed meshes.
        roadBody = null;
        count++;
        ratioY = ratioY + 0.25f;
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
     * Returns the last surface point of the most recent build. destroy does not clear vector, so
     * this still reports the old road after destroy, and it throws NullPointerException before the
     * first create.
     */
    public float getEndPointX() {
        return vector[vector.length-1].x;
    }

    public float getEndPointY() {
        return vector[vector.length-1].y;
    }
}
