/*
 * Builds one repeating stretch of road for the fourth level and places the level's shared coin and
 * obstacle objects along it. The constructor takes the physics world, the road builder and every
 * item object from the level once. create asks the builder for a road from a map part chosen by
 * the call count, copies back its point array, body and two meshes, then sets item positions at
 * fixed indices of that point array. destroy disposes the meshes, removes the body from the world
 * and advances the count and height ratio, so calls must alternate create, then destroy. The
 * end-point getters report the last point of the array.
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

public class RoadPart3 {

    /**
     * Height ratio passed to the builder; it grows by 0.25 on each destroy, so successive builds
     * get 0.55, 0.80, 1.05, 1.30 and so on.
     */
    private float ratioY = 0.55f;
    /**
     * One-based build counter that selects the map part and the item layout; only destroy advances
     * it.
     */
    private int count = 1;

    private World world;
    private RoadBuilder roadBuilder;

    /**
     * References held from the level, not created here; every layout below calls setPosition on
     * these same instances.
     */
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
     * Only caches references from the level; no road exists until create is called.
     */
    public RoadPart3(Level_04 level) {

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
     * The level argument is forwarded to the builder and used for map lookup; xKT and yKT are
     * passed through unchanged as the builder's start coordinates.
     */
    public Body create(Level_04 level, float xKT, float yKT) {

        // Count 1 uses map part 3 and count 2 uses part 13; later builds alternate on part 23,
        // passing true on odd counts (3, 5, ...) and false on even counts (4, 6, ...).
        if (count == 1)
            roadBuilder.create(level, level.getMapPart(3), true, 0.2f, ratioY, xKT, yKT);
        else if (count == 2)
            roadBuilder.create(level, level.getMapPart(13), true, 0.2f, ratioY, xKT, yKT);
        else if (count > 2 && count % 2 != 0)
            roadBuilder.create(level, level.getMapPart(23), true, 0.2f, ratioY, xKT, yKT);
        else
            roadBuilder.create(level, level.getMapPart(23), false, 0.2f, ratioY, xKT, yKT);

        // These must be read after the builder runs and before createItems, which indexes into
        // vector; reading them earlier would pick up the previous road or null.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Item placement depends on count, so it must run before destroy increments it.
        createItems();

        return roadBody;
    }

    /**
     * Each branch mirrors the map choice in create and indexes fixed points, so the chosen map
     * part must supply more points than the largest index used, up to 940 in the second layout.
     * Otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    private void createItems() {

        int cnt;

        if (count == 1) {

            // Every layout starts with tree1 at the first road point.
            tree1.setPosition(vector[0].x, vector[0].y);

            // Coins go every tenth point; with cnt from 0 to 4 the indices are 20, 30, 40, 50, 60.
            for (cnt = 0; cnt < 5; cnt++)
                coin.setPosition(vector[20+cnt*10].x, vector[20+cnt*10].y);

            cone.setPosition(vector[90].x,vector[90].y);
            cone.setPosition(vector[100].x,vector[100].y);
            cone.setPosition(vector[110].x,vector[110].y);
            cone.setPosition(vector[120].x,vector[120].y);
            cone.setPosition(vector[130].x,vector[130].y);
            cone.setPosition(vector[140].x,vector[140].y);

            hedgehog.setPosition(vector[230].x,vector[230].y);
            hedgehog.setPosition(vector[240].x,vector[240].y);

            for (cnt = 0; cnt < 5; cnt++)
                coin.setPosition(vector[300+cnt*10].x, vector[300+cnt*10].y);

            // Stacks five positions at the same road point, each raised by one more cardboard
            // height, giving offsets of 0, 1, 2, 3 and 4 heights.
            cardboard.setPosition(vector[443].x,vector[443].y);
            cardboard.setPosition(vector[443].x,vector[443].y + cardboard.getHeight());
            cardboard.setPosition(vector[443].x,vector[443].y + cardboard.getHeight()*2);
            cardboard.setPosition(vector[443].x,vector[443].y + cardboard.getHeight()*3);
            cardboard.setPosition(vector[443].x,vector[443].y + cardboard.getHeight()*4);

            cone.setPosition(vector[550].x,vector[550].y);
            cone.setPosition(vector[560].x,vector[560].y);
            cone.setPosition(vector[570].x,vector[570].y);
            cone.setPosition(vector[580].x,vector[580].y);
            cone.setPosition(vector[590].x,vector[590].y);
            cone.setPosition(vector[600].x,vector[600].y);
            cone.setPosition(vector[610].x,vector[610].y);
            cone.setPosition(vector[620].x,vector[620].y);
            cone.setPosition(vector[630].x,vector[630].y);
            cone.setPosition(vector[640].x,vector[640].y);
            cone.setPosition(vector[650].x,vector[650].y);

            hedgehog.setPosition(vector[668].x,vector[668].y);

            for (cnt = 0; cnt < 5; cnt++)
                coin.setPosition(vector[700+cnt*10].x,vector[700+cnt*10].y);

            // Three columns of three cardboard heights, five points apart at 918, 923 and 928.
            cardboard.setPosition(vector[918].x,vector[918].y);
            cardboard.setPosition(vector[918].x,vector[918].y + cardboard.getHeight());
            cardboard.setPosition(vector[918].x,vector[918].y + cardboard.getHeight()*2);

            cardboard.setPosition(vector[923].x,vector[923].y);
            cardboard.setPosition(vector[923].x,vector[923].y + cardboard.getHeight());
            cardboard.setPosition(vector[923].x,vector[923].y + cardboard.getHeight()*2);

            cardboard.setPosition(vector[928].x,vector[928].y);
            cardboard.setPosition(vector[928].x,vector[928].y + cardboard.getHeight());
            cardboard.setPosition(vector[928].x,vector[928].y + cardboard.getHeight()*2);
        }

        else if(count == 2) {

            // Layout for map part 13, used only on the second build.
            tree1.setPosition(vector[0].x, vector[0].y);

            springboard1.setPosition(vector[130].x,vector[130].y);

            // Eight coins at 230 through 300 in steps of ten.
            for (cnt = 0; cnt < 8; cnt++)
                coin.setPosition(vector[230+cnt*10].x, vector[230+cnt*10].y);

            sign1.setPosition(vector[320].x,vector[320].y);

            concrete.setPosition(vector[332].x,vector[332].y);

            concrete.setPosition(vector[467].x,vector[467].y);

            for (cnt = 0; cnt < 8; cnt++)
                coin.setPosition(vector[490+cnt*10].x,vector[490+cnt*10].y);

            hedgehog.setPosition(vector[580].x,vector[580].y);
            hedgehog.setPosition(vector[590].x,vector[590].y);
            hedgehog.setPosition(vector[600].x,vector[600].y);
            hedgehog.setPosition(vector[610].x,vector[610].y);
            hedgehog.setPosition(vector[620].x,vector[620].y);
            hedgehog.setPosition(vector[630].x,vector[630].y);

            for (cnt = 0; cnt < 8; cnt++)
                coin.setPosition(vector[650+cnt*10].x,vector[650+cnt*10].y);

            // Fifteen cone positions every ten points from 800 to 940; the last index sets the
            // minimum point count for this map part.
            cone.setPosition(vector[800].x,vector[800].y);
            cone.setPosition(vector[810].x,vector[810].y);
            cone.setPosition(vector[820].x,vector[820].y);
            cone.setPosition(vector[830].x,vector[830].y);
            cone.setPosition(vector[840].x,vector[840].y);
            cone.setPosition(vector[850].x,vector[850].y);
            cone.setPosition(vector[860].x,vector[860].y);
            cone.setPosition(vector[870].x,vector[870].y);

            cone.setPosition(vector[880].x,vector[880].y);
            cone.setPosition(vector[890].x,vector[890].y);
            cone.setPosition(vector[900].x,vector[900].y);
            cone.setPosition(vector[910].x,vector[910].y);
            cone.setPosition(vector[920].x,vector[920].y);
            cone.setPosition(vector[930].x,vector[930].y);
            cone.setPosition(vector[940].x,vector[940].y);
        }
        else if(count > 2 && count % 2 != 0) {

            // Layout for map part 23 on odd builds from the third onward.
            tree1.setPosition(vector[0].x, vector[0].y);

            // Ten coins per run, so this run spans indices 20 to 110.
            for (cnt = 0; cnt < 10; cnt++)
                coin.setPosition(vector[20+cnt*10].x, vector[20+cnt*10].y);

            sign1.setPosition(vector[310].x,vector[310].y);

            concrete.setPosition(vector[330].x,vector[330].y);

            concrete.setPosition(vector[370].x,vector[370].y);

            for (cnt = 0; cnt < 10; cnt++)
                coin.setPosition(vector[450+cnt*10].x, vector[450+cnt*10].y);

            concrete.setPosition(vector[715].x,vector[715].y);

            for (cnt = 0; cnt < 10; cnt++)
                coin.setPosition(vector[750+cnt*10].x, vector[750+cnt*10].y);

        }
        else {

            // Layout for map part 23 on even builds from the fourth onward.
            tree1.setPosition(vector[0].x, vector[0].y);

            // Ten coins from index 60 to 150.
            for (cnt = 0; cnt < 10; cnt++)
                coin.setPosition(vector[60+cnt*10].x,vector[60+cnt*10].y);

            concrete.setPosition(vector[285].x,vector[285].y);

            for (cnt = 0; cnt < 10; cnt++)
                coin.setPosition(vector[330+cnt*10].x,vector[330+cnt*10].y);

            concrete.setPosition(vector[630].x,vector[630].y);
            concrete.setPosition(vector[670].x,vector[670].y);

            sign1.setPosition(vector[690].x,vector[690].y);

            for (cnt = 0; cnt < 10; cnt++)
                coin.setPosition(vector[850+cnt*10].x,vector[850+cnt*10].y);

        }
    }

    /**
     * Must follow a create, because it disposes the meshes and destroys the body that create
     * stored.
     */
    public void destroy() {

        groundMesh.dispose();
        surfaceMesh.dispose();

        // roadBody is cleared so getRoadBody returns null until the next create.
        world.destroyBody(roadBody);
        roadBody = null;

        // Advancing the counter here makes the next create pick the following map part and layout.
        count++;
        ratioY += 0.25f;
    }

    /**
     * Null before the first create and after each destroy.
     */
    public Body getRoadBody() {
        return roadBody;
    }
    private Body roadBody;

    public Mesh getGroundMesh() {
        return groundMesh;
    }
    private Mesh groundMesh;

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }
    private Mesh surfaceMesh;

    /**
     * Uses the last point of the array from the latest create; vector is null before the first
     * create, so calling this earlier throws a NullPointerException.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

    /**
     * Road points from the builder. create replaces the array, and destroy leaves it in place, so
     * the end-point getters still work after destroy.
     */
    private Vector2[] vector;
}
