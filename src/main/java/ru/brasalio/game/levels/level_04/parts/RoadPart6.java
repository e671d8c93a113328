/*
 * Builds one stretch of road for level 4 through the shared RoadBuilder, then places coins and
 * obstacles at fixed indices of the road's point array. create picks a map part and a flag from a
 * pass counter, has the builder make the physics body and meshes, copies the results into fields,
 * and places the items. destroy frees the meshes and the body, then advances the counter and the
 * vertical ratio so that the next create builds a different variant. create must run before
 * destroy, the mesh getters or the end-point getters, because those read fields that only create
 * fills.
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
 * One road part kept across repeated passes: the item objects are fetched once, while vector,
 * roadBody and both meshes are overwritten by every create call and released by destroy.
 */
public class RoadPart6 {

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
     * Points along the current road surface as returned by the builder; createItems indexes into
     * it directly and the end-point getters read its last element.
     */
    private Vector2[] vector;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * Vertical ratio passed to the builder; it starts at 0.625 and grows by 0.25 after each
     * destroy, so pass 1 uses 0.625, pass 2 uses 0.875 and pass 3 uses 1.125.
     */
    private float ratioY = 0.625f;
    /**
     * Pass counter starting at 1; it selects both the map part in create and the item layout in
     * createItems, and only destroy advances it.
     */
    private int count = 1;

    /**
     * Copies references to the level's world, builder and item objects so later calls need no
     * level lookup; nothing is built here, so the road fields stay unset until create.
     */
    public RoadPart6(Level_04 level) {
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
     * Places items for the layout that matches count, using the same four-way split as create so
     * each layout lines up with the map part just built. Every position is read straight from
     * vector by index, so the array must reach the highest index of the chosen branch: 928 on the
     * first pass, 750 on the second and on odd passes from the third, and 980 on even passes from
     * the fourth. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        if (count == 1) {
            tree2.setPosition(vector[0].x, vector[0].y);

            // Six coins spaced every ten points: s = 0..5 gives indices 20, 30, 40, 50, 60 and 70.
            for (int s = 0; s < 6; s++) {
                coin.setPosition(vector[20 + s * 10].x, vector[20 + s * 10].y);
            }

            // Cardboard positions at one point are offset by the cardboard height, so each pair of
            // calls gives one position at ground level and one raised by a single height.
            cardboard.setPosition(vector[95].x, vector[95].y);
            cardboard.setPosition(vector[95].x, vector[95].y + cardboard.getHeight());
            cardboard.setPosition(vector[100].x, vector[100].y);
            cardboard.setPosition(vector[100].x, vector[100].y + cardboard.getHeight());

            // Four calls per point with offsets of 0, 1, 2 and 3 heights give columns four high at
            // points 315, 320, 325 and 330.
            cardboard.setPosition(vector[315].x, vector[315].y);
            cardboard.setPosition(vector[315].x, vector[315].y + cardboard.getHeight());
            cardboard.setPosition(vector[315].x, vector[315].y + cardboard.getHeight() * 2.0f);
            cardboard.setPosition(vector[315].x, vector[315].y + cardboard.getHeight() * 3.0f);

            cardboard.setPosition(vector[320].x, vector[320].y);
            cardboard.setPosition(vector[320].x, vector[320].y + cardboard.getHeight());
            cardboard.setPosition(vector[320].x, vector[320].y + cardboard.getHeight() * 2.0f);
            cardboard.setPosition(vector[320].x, vector[320].y + cardboard.getHeight() * 3.0f);

            cardboard.setPosition(vector[325].x, vector[325].y);
            cardboard.setPosition(vector[325].x, vector[325].y + cardboard.getHeight());
            cardboard.setPosition(vector[325].x, vector[325].y + cardboard.getHeight() * 2.0f);
            cardboard.setPosition(vector[325].x, vector[325].y + cardboard.getHeight() * 3.0f);

            cardboard.setPosition(vector[330].x, vector[330].y);
            cardboard.setPosition(vector[330].x, vector[330].y + cardboard.getHeight());
            cardboard.setPosition(vector[330].x, vector[330].y + cardboard.getHeight() * 2.0f);
            cardboard.setPosition(vector[330].x, vector[330].y + cardboard.getHeight() * 3.0f);

            for (int s = 0; s < 6; s++) {
                coin.setPosition(vector[350 + s * 10].x, vector[350 + s * 10].y);
            }

            stand.setPosition(vector[685].x, vector[685].y);

            // Watermelons every four points from 680 to 704, around the stand placed at 685.
            watermelon.setPosition(vector[680].x, vector[680].y);
            watermelon.setPosition(vector[684].x, vector[684].y);
            watermelon.setPosition(vector[688].x, vector[688].y);

            watermelon.setPosition(vector[692].x, vector[692].y);
            watermelon.setPosition(vector[696].x, vector[696].y);
            watermelon.setPosition(vector[700].x, vector[700].y);
            watermelon.setPosition(vector[704].x, vector[704].y);

            for (int s = 0; s < 6; s++) {
                coin.setPosition(vector[750 + s * 10].x, vector[750 + s * 10].y);
            }

            sign2.setPosition(vector[896].x, vector[896].y);

            rubble3.setPosition(vector[928].x, vector[928].y);

        } else if (count == 2) {
            tree2.setPosition(vector[0].x, vector[0].y);

            // Hedgehogs every ten points from 20 to 110, leaving out 50 and 80; the odd-pass
            // branch below leaves out 40 and 90 instead.
            hedgehog.setPosition(vector[20].x, vector[20].y);
            hedgehog.setPosition(vector[30].x, vector[30].y);
            hedgehog.setPosition(vector[40].x, vector[40].y);
            hedgehog.setPosition(vector[60].x, vector[60].y);
            hedgehog.setPosition(vector[70].x, vector[70].y);
            hedgehog.setPosition(vector[90].x, vector[90].y);
            hedgehog.setPosition(vector[100].x, vector[100].y);
            hedgehog.setPosition(vector[110].x, vector[110].y);

            // Ten coins: indices 140 to 230 in steps of ten.
            for (int s = 0; s < 10; s++) {
                coin.setPosition(vector[140 + s * 10].x, vector[140 + s * 10].y);
            }

            sign2.setPosition(vector[260].x, vector[260].y);

            rubble3.setPosition(vector[280].x, vector[280].y);
            rubble3.setPosition(vector[310].x, vector[310].y);

            for (int s = 0; s < 10; s++) {
                coin.setPosition(vector[360 + s * 10].x, vector[360 + s * 10].y);
            }

            hedgehog.setPosition(vector[485].x, vector[485].y);
            hedgehog.setPosition(vector[495].x, vector[495].y);
            hedgehog.setPosition(vector[505].x, vector[505].y);
            hedgehog.setPosition(vector[515].x, vector[515].y);
            hedgehog.setPosition(vector[525].x, vector[525].y);
            hedgehog.setPosition(vector[535].x, vector[535].y);
            hedgehog.setPosition(vector[545].x, vector[545].y);

            // Coins at 570 to 660; the odd-pass layout below is otherwise the same but starts this
            // run at 590, so it covers 590 to 680.
            for (int s = 0; s < 10; s++) {
                coin.setPosition(vector[570 + s * 10].x, vector[570 + s * 10].y);
            }

            rubble3.setPosition(vector[750].x, vector[750].y);
        } else {
            // Reached only when count is 3 or more, so the count > 2 test always holds here and
            // only parity chooses the layout: counts 3, 5 and 7 take this branch, while 4, 6 and 8
            // take the one below.
            if (count > 2 && count % 2 != 0) {
                tree2.setPosition(vector[0].x, vector[0].y);

                hedgehog.setPosition(vector[20].x, vector[20].y);
                hedgehog.setPosition(vector[30].x, vector[30].y);
                hedgehog.setPosition(vector[50].x, vector[50].y);
                hedgehog.setPosition(vector[60].x, vector[60].y);
                hedgehog.setPosition(vector[70].x, vector[70].y);
                hedgehog.setPosition(vector[80].x, vector[80].y);
                hedgehog.setPosition(vector[100].x, vector[100].y);
                hedgehog.setPosition(vector[110].x, vector[110].y);

                for (int s = 0; s < 10; s++) {
                    coin.setPosition(vector[140 + s * 10].x, vector[140 + s * 10].y);
                }

                sign2.setPosition(vector[260].x, vector[260].y);

                rubble3.setPosition(vector[280].x, vector[280].y);
                rubble3.setPosition(vector[310].x, vector[310].y);

                for (int s = 0; s < 10; s++) {
                    coin.setPosition(vector[360 + s * 10].x, vector[360 + s * 10].y);
                }

                hedgehog.setPosition(vector[485].x, vector[485].y);
                hedgehog.setPosition(vector[495].x, vector[495].y);
                hedgehog.setPosition(vector[505].x, vector[505].y);
                hedgehog.setPosition(vector[515].x, vector[515].y);
                hedgehog.setPosition(vector[525].x, vector[525].y);
                hedgehog.setPosition(vector[535].x, vector[535].y);
                hedgehog.setPosition(vector[545].x, vector[545].y);

                for (int s = 0; s < 10; s++) {
                    coin.setPosition(vector[590 + s * 10].x, vector[590 + s * 10].y);
                }

                rubble3.setPosition(vector[750].x, vector[750].y);
            } else {
                // Even passes from the fourth on; this layout reaches furthest along the array,
                // with its last hedgehog at index 980.
                tree2.setPosition(vector[0].x, vector[0].y);

                for (int s = 0; s < 10; s++) {
                    coin.setPosition(vector[20 + s * 10].x, vector[20 + s * 10].y);
                }

                sign2.setPosition(vector[220].x, vector[220].y);

                rubble3.setPosition(vector[250].x, vector[250].y);

                for (int s = 0; s < 10; s++) {
                    coin.setPosition(vector[330 + s * 10].x, vector[330 + s * 10].y);
                }

                hedgehog.setPosition(vector[455].x, vector[455].y);
                hedgehog.setPosition(vector[465].x, vector[465].y);
                hedgehog.setPosition(vector[475].x, vector[475].y);
                hedgehog.setPosition(vector[485].x, vector[485].y);
                hedgehog.setPosition(vector[495].x, vector[495].y);
                hedgehog.setPosition(vector[505].x, vector[505].y);
                hedgehog.setPosition(vector[515].x, vector[515].y);

                for (int s = 0; s < 10; s++) {
                    coin.setPosition(vector[560 + s * 10].x, vector[560 + s * 10].y);
                }

                rubble3.setPosition(vector[690].x, vector[690].y);
                rubble3.setPosition(vector[720].x, vector[720].y);

                // Hedgehogs every ten points from 890 to 980, skipping 910 and 960.
                hedgehog.setPosition(vector[890].x, vector[890].y);
                hedgehog.setPosition(vector[900].x, vector[900].y);
                hedgehog.setPosition(vector[920].x, vector[920].y);
                hedgehog.setPosition(vector[930].x, vector[930].y);
                hedgehog.setPosition(vector[940].x, vector[940].y);
                hedgehog.setPosition(vector[950].x, vector[950].y);
                hedgehog.setPosition(vector[970].x, vector[970].y);
                hedgehog.setPosition(vector[980].x, vector[980].y);

            }
        }
    }

    /**
     * Builds this part's road starting at (x, y), stores what the builder produced, places the
     * items and returns the new body. Count 1 uses map part 6 and count 2 uses map part 16. From
     * count 3 on it uses part 26, with the flag true on odd counts and false on even ones. Every
     * call passes 0.2 and the current ratioY.
     */
    public Body create(Level_04 level, float x, float y) {
        // The map part and its orientation depend on how many times this road part has been passed
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(6), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(16), true, 0.2f, ratioY, x, y);
        } else {
            if (count > 2 && count % 2 != 0) {
                roadBuilder.create(level, level.getMapPart(26), true, 0.2f, ratioY, x, y);
            } else {
                roadBuilder.create(level, level.getMapPart(26), false, 0.2f, ratioY, x, y);
            }
        }

        // The builder exposes its results only through getters, so they are copied here right
        // after the build; createItems below needs vector to already hold the new points.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Must come after the copy above, because createItems reads vector.
        createItems();

        return roadBody;
    }

    /**
     * Frees what the last create produced and advances to the next pass. Calling it before any
     * create has run leaves the meshes null, so the first dispose call throws
     * NullPointerException.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // Both changes take effect on the next create: after the first destroy, count is 2 and
        // ratioY is 0.875.
        count++;
        ratioY = ratioY + 0.25f;
    }

    /**
     * Returns null after destroy until create runs again.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * After destroy this still returns the mesh that destroy disposed; the same holds for
     * getSurfaceMesh.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * Reads the final point of vector, so it reports the end of the most recent create; it still
     * works after destroy, since destroy does not clear vector.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same rules as getEndPointX, for the y coordinate of the last point.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }


}
