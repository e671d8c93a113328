/*
 * Builds one repeating road segment of level 4 and places obstacles, props and coins along it.
 * create asks the shared RoadBuilder for a road from a map part chosen by how many times the
 * segment has been built. It keeps the body, meshes and point array that come back, then puts
 * items at fixed indices of that point array. destroy frees the meshes and the physics body, then
 * raises the build counter and the Y ratio so the next create gives a different layout. Calls go
 * create then destroy in turn, and the end-point getters report the last road point.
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

/**
 * Holds references to the level's shared item objects, so createItems can position them without
 * going back to the level.
 */
public class RoadPart10 {

    /**
     * Used only by destroy, to remove the road body from the physics world.
     */
    private World world;
    /**
     * Shared builder; create reads the body, meshes and points back from it right after building.
     */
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
     * Null after destroy until the next create.
     */
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road points from the builder, which createItems indexes directly. The highest index read is
     * 900 on the first build, 930 on the second, 950 on odd builds from the third and 960 on even
     * builds from the fourth, so the built road must have more points than that.
     */
    private Vector2[] vector;

    /**
     * Passed to the builder on each create and raised by 0.25 in destroy: 0.725 on the first
     * build, 0.975 on the second, 1.225 on the third.
     */
    private float ratioY = 0.725f;
    /**
     * One-based number of the current build. It picks both the map part in create and the item
     * layout in createItems, and goes up by one in each destroy.
     */
    private int count = 1;

    /**
     * Only copies references out of the level; nothing is built here, so vector, roadBody and the
     * meshes stay null until create runs.
     */
    public RoadPart10(Level_04 level) {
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
     * Positions items on the road in vector, using the same four-way split on count as create, so
     * each map part gets its own layout. The indices are fixed, so a change to a map part's point
     * count means checking these numbers against the new length.
     */
    private void createItems() {

        if (count == 1) {
            tree2.setPosition(vector[0].x, vector[0].y);
            // Seven coins spaced ten points apart, at indices 20, 30, and so on up to 80.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[20 + 10 * i].x, vector[20 + 10 * i].y);
            }
            hedgehog.setPosition(vector[151].x, vector[151].y);
            sign2.setPosition(vector[210].x, vector[210].y);
            rubble1.setPosition(vector[238].x, vector[238].y);
            sign1.setPosition(vector[310].x, vector[310].y);
            concrete.setPosition(vector[345].x, vector[345].y);
            concrete.setPosition(vector[390].x, vector[390].y);
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[520 + 10 * i].x, vector[520 + 10 * i].y);
            }
            rubble2.setPosition(vector[657].x, vector[657].y);
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[710 + 10 * i].x, vector[710 + 10 * i].y);
            }
            concrete.setPosition(vector[804].x, vector[804].y);
            rubble3.setPosition(vector[900].x, vector[900].y);
        } else if (count == 2) {
            tree2.setPosition(vector[0].x, vector[0].y);
            stand.setPosition(vector[30].x, vector[30].y);
            // Watermelons every five points from 20 to 40 and again from 55 to 80, leaving a gap
            // between 40 and 55; the stand sits at 30.
            watermelon.setPosition(vector[20].x, vector[20].y);
            watermelon.setPosition(vector[25].x, vector[25].y);
            watermelon.setPosition(vector[30].x, vector[30].y);
            watermelon.setPosition(vector[35].x, vector[35].y);
            watermelon.setPosition(vector[40].x, vector[40].y);
            watermelon.setPosition(vector[55].x, vector[55].y);
            watermelon.setPosition(vector[60].x, vector[60].y);
            watermelon.setPosition(vector[65].x, vector[65].y);
            watermelon.setPosition(vector[70].x, vector[70].y);
            watermelon.setPosition(vector[75].x, vector[75].y);
            watermelon.setPosition(vector[80].x, vector[80].y);
            // Nine coins, at indices 130 through 210.
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[130 + 10 * i].x, vector[130 + 10 * i].y);
            }
            // Cardboard in two rows over five columns at indices 260 to 280; the second row is
            // lifted by one cardboard height.
            cardboard.setPosition(vector[260].x, vector[260].y);
            cardboard.setPosition(vector[265].x, vector[265].y);
            cardboard.setPosition(vector[270].x, vector[270].y);
            cardboard.setPosition(vector[275].x, vector[275].y);
            cardboard.setPosition(vector[280].x, vector[280].y);
            cardboard.setPosition(vector[260].x, vector[260].y + cardboard.getHeight());
            cardboard.setPosition(vector[265].x, vector[265].y + cardboard.getHeight());
            cardboard.setPosition(vector[270].x, vector[270].y + cardboard.getHeight());
            cardboard.setPosition(vector[275].x, vector[275].y + cardboard.getHeight());
            cardboard.setPosition(vector[280].x, vector[280].y + cardboard.getHeight());
            // A board2 stack seven layers high on four columns (443, 473, 503, 518). Layer k is
            // lifted by k times board2's height, so the top layer sits at the road y plus six
            // heights.
            board2.setPosition(vector[443].x, vector[443].y);
            board2.setPosition(vector[473].x, vector[473].y);
            board2.setPosition(vector[503].x, vector[503].y);
            board2.setPosition(vector[518].x, vector[518].y);
            board2.setPosition(vector[443].x, vector[443].y + board2.getHeight());
            board2.setPosition(vector[473].x, vector[473].y + board2.getHeight());
            board2.setPosition(vector[503].x, vector[503].y + board2.getHeight());
            board2.setPosition(vector[518].x, vector[518].y + board2.getHeight());
            board2.setPosition(vector[443].x, vector[443].y + board2.getHeight() * 2);
            board2.setPosition(vector[473].x, vector[473].y + board2.getHeight() * 2);
            board2.setPosition(vector[503].x, vector[503].y + board2.getHeight() * 2);
            board2.setPosition(vector[518].x, vector[518].y + board2.getHeight() * 2);
            board2.setPosition(vector[443].x, vector[443].y + board2.getHeight() * 3);
            board2.setPosition(vector[473].x, vector[473].y + board2.getHeight() * 3);
            board2.setPosition(vector[503].x, vector[503].y + board2.getHeight() * 3);
            board2.setPosition(vector[518].x, vector[518].y + board2.getHeight() * 3);
            board2.setPosition(vector[443].x, vector[443].y + board2.getHeight() * 4);
            board2.setPosition(vector[473].x, vector[473].y + board2.getHeight() * 4);
            board2.setPosition(vector[503].x, vector[503].y + board2.getHeight() * 4);
            board2.setPosition(vector[518].x, vector[518].y + board2.getHeight() * 4);
            board2.setPosition(vector[443].x, vector[443].y + board2.getHeight() * 5);
            board2.setPosition(vector[473].x, vector[473].y + board2.getHeight() * 5);
            board2.setPosition(vector[503].x, vector[503].y + board2.getHeight() * 5);
            board2.setPosition(vector[518].x, vector[518].y + board2.getHeight() * 5);
            board2.setPosition(vector[443].x, vector[443].y + board2.getHeight() * 6);
            board2.setPosition(vector[473].x, vector[473].y + board2.getHeight() * 6);
            board2.setPosition(vector[503].x, vector[503].y + board2.getHeight() * 6);
            board2.setPosition(vector[518].x, vector[518].y + board2.getHeight() * 6);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[550 + 10 * i].x, vector[550 + 10 * i].y);
            }
            // A cardboard block of four columns at 690 to 705, four layers high.
            cardboard.setPosition(vector[690].x, vector[690].y);
            cardboard.setPosition(vector[695].x, vector[695].y);
            cardboard.setPosition(vector[700].x, vector[700].y);
            cardboard.setPosition(vector[705].x, vector[705].y);
            cardboard.setPosition(vector[690].x, vector[690].y + cardboard.getHeight());
            cardboard.setPosition(vector[695].x, vector[695].y + cardboard.getHeight());
            cardboard.setPosition(vector[700].x, vector[700].y + cardboard.getHeight());
            cardboard.setPosition(vector[705].x, vector[705].y + cardboard.getHeight());
            cardboard.setPosition(vector[690].x, vector[690].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[695].x, vector[695].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[700].x, vector[700].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[705].x, vector[705].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[690].x, vector[690].y + cardboard.getHeight() * 3);
            cardboard.setPosition(vector[695].x, vector[695].y + cardboard.getHeight() * 3);
            cardboard.setPosition(vector[700].x, vector[700].y + cardboard.getHeight() * 3);
            cardboard.setPosition(vector[705].x, vector[705].y + cardboard.getHeight() * 3);
            // Board1 on three columns (805, 815, 825), eight layers high, from layer 0 up to layer
            // 7.
            board1.setPosition(vector[805].x, vector[805].y);
            board1.setPosition(vector[815].x, vector[815].y);
            board1.setPosition(vector[825].x, vector[825].y);
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight());
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight());
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight());
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight() * 2);
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight() * 2);
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight() * 2);
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight() * 3);
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight() * 3);
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight() * 3);
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight() * 4);
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight() * 4);
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight() * 4);
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight() * 5);
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight() * 5);
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight() * 5);
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight() * 6);
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight() * 6);
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight() * 6);
            board1.setPosition(vector[805].x, vector[805].y + board1.getHeight() * 7);
            board1.setPosition(vector[815].x, vector[815].y + board1.getHeight() * 7);
            board1.setPosition(vector[825].x, vector[825].y + board1.getHeight() * 7);
            // Coins at 850 to 930; 930 is the highest index this case reads.
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[850 + 10 * i].x, vector[850 + 10 * i].y);
            }
        } else if ((count > 2) && (count % 2 != 0)) {
            tree2.setPosition(vector[0].x, vector[0].y);
            // Ten coins, at indices 20 to 110.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[20 + 10 * i].x, vector[20 + 10 * i].y);
            }
            concrete.setPosition(vector[160].x, vector[160].y);
            concrete.setPosition(vector[335].x, vector[335].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[370 + 10 * i].x, vector[370 + 10 * i].y);
            }
            concrete.setPosition(vector[580].x, vector[580].y);
            concrete.setPosition(vector[679].x, vector[679].y);
            concrete.setPosition(vector[838].x, vector[838].y);
            for (int i = 0; i < 10; i++) {
                // These coins run from 860 to 950.
                coin.setPosition(vector[860 + 10 * i].x, vector[860 + 10 * i].y);
            }
        } else {
            tree2.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[20 + 10 * i].x, vector[20 + 10 * i].y);
            }
            concrete.setPosition(vector[162].x, vector[162].y);
            concrete.setPosition(vector[321].x, vector[321].y);
            concrete.setPosition(vector[420].x, vector[420].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[470 + 10 * i].x, vector[470 + 10 * i].y);
            }
            concrete.setPosition(vector[665].x, vector[665].y);
            concrete.setPosition(vector[840].x, vector[840].y);
            for (int i = 0; i < 10; i++) {
                // Coins at 870 to 960; 960 is the largest index read anywhere in this method.
                coin.setPosition(vector[870 + 10 * i].x, vector[870 + 10 * i].y);
            }
        }
    }

    /**
     * Builds the road at the given position, places its items and returns its body. Example: on
     * the fourth build count is 4, which is even and above 2, so map part 30 is built with the
     * flag false and ratioY at about 1.475 after three destroys.
     */
    public Body create(Level_04 level, float positionX, float positionY) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(10), true, 0.2f, ratioY,
                    positionX, positionY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(20), true, 0.2f, ratioY,
                    positionX, positionY);
        } else if ((count > 2) && (count % 2 != 0)) {
            roadBuilder.create(level, level.getMapPart(30), true, 0.2f, ratioY,
                    positionX, positionY);
        } else {
            roadBuilder.create(level, level.getMapPart(30), false, 0.2f, ratioY,
                    positionX, positionY);
        }

        // Read back from the builder before createItems, because createItems indexes vector.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createItems();

        return roadBody;
    }

    /**
     * Needs a prior create, since the meshes and body are used without null checks. vector and the
     * mesh fields are not cleared, so the end-point getters still return this segment's end after
     * the call.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // The counter and ratio move here rather than in create, so two creates with no destroy
        // between them build the same layout twice.
        count++;
        ratioY = ratioY + 0.25f;
    }

    /**
     * Null before the first create and after each destroy.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * Holds its last value after destroy, which has already disposed of it.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * The x of the last road point. vector is null before the first create, so this call needs
     * create to have run.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * The y of the last road point; it keeps the same create-first rule as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
