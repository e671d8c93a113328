/*
 * Builds one repeating stretch of road and places pickups and obstacles on it, then tears it down
 * so it can be built again. create asks the level's RoadBuilder for a road from a map part chosen
 * by count, keeps the returned outline points, body and two meshes, and then createItems calls
 * setPosition on the level's shared item objects at fixed indices of that outline. destroy
 * releases the meshes and body and advances count and ratioY, so the next create uses the next
 * layout and a larger ratioY. Callers are expected to alternate create and destroy, and they can
 * read the end of the outline to place what follows.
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

public class RoadPart9 {

    private World world;
    private RoadBuilder roadBuilder;
    /**
     * Outline points returned by the builder for the current build; createItems indexes into it
     * and the end-point getters read its last element.
     */
    private Vector2[] vector;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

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
     * Passed to the builder as its fifth argument; it starts at 0.7 and grows by 0.25 per destroy,
     * so builds use 0.7, 0.95, 1.2 and so on.
     */
    private float ratioY = 0.7f;
    /**
     * Number of the build that the next create will make, starting at 1; it picks both the map
     * part and the item layout.
     */
    private int count = 1;

    /**
     * Caches the world, the builder and the level's item objects once; every build reuses these
     * same objects, and createItems only calls setPosition on them.
     */
    public RoadPart9(Level_04 level) {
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

    public Body create(Level_04 level, float x, float y) {
        // Build 1 uses map part 9 and build 2 uses part 19. From build 3 on, part 29 is used, with
        // the third argument true on odd builds (3, 5, ...) and false on even ones (4, 6, ...).
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(9), true, 0.2f, ratioY, x, y);
        }
        else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(19), true, 0.2f, ratioY, x, y);
        }
        else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(29), true, 0.2f, ratioY, x, y);
        }
        else {
            roadBuilder.create(level, level.getMapPart(29), false, 0.2f, ratioY, x, y);
        }
        // These getters are read straight after the builder's create call, so the fields hold this
        // build's outputs even if the builder is used again later.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        // Must run after vector is set, because every placement reads points from it.
        createItems();
        return roadBody;
    }

    /**
     * Needs a preceding create, since it disposes the meshes and destroys the body that create
     * stored. Afterwards roadBody is null, but vector keeps the old points, so the end-point
     * getters still answer for the last build.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        // Advancing count here means the next create picks the following layout; for example,
        // after the first destroy count is 2 and ratioY is 0.95.
        count++;
        ratioY += 0.25f;
    }

    /**
     * Each branch mirrors a branch of create and places items at fixed outline indices. The
     * outline for that map part must hold more points than the largest index used: 930 in the
     * first layout, 940 in the second, 830 in the odd layout and 970 in the even one. Otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private void createItems() {
        if (count == 1) {
            tree1.setPosition(vector[0].x, vector[0].y);
            // Seven coin placements on every tenth point: i from 0 to 6 gives indices 20, 30, up
            // to 80.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[i*10 + 20].x, vector[i*10 + 20].y);
            }
            // Single obstacles sit directly on outline points; the run of cones below follows
            // every tenth point from 130 to 210.
            hedgehog.setPosition(vector[107].x, vector[107].y);
            cone.setPosition(vector[130].x, vector[130].y);
            cone.setPosition(vector[140].x, vector[140].y);
            cone.setPosition(vector[150].x, vector[150].y);
            cone.setPosition(vector[160].x, vector[160].y);
            cone.setPosition(vector[170].x, vector[170].y);
            cone.setPosition(vector[180].x, vector[180].y);
            cone.setPosition(vector[190].x, vector[190].y);
            cone.setPosition(vector[200].x, vector[200].y);
            cone.setPosition(vector[210].x, vector[210].y);
            springboard1.setPosition(vector[345].x, vector[345].y);
            // Three columns at points 445, 450 and 455, each with seven cardboard placements
            // raised by 0 to 6 times the cardboard height. For a height h, the top one sits at the
            // point's y plus 6h.
            cardboard.setPosition(vector[445].x, vector[445].y);
            cardboard.setPosition(vector[445].x, vector[445].y + cardboard.getHeight() * 1);
            cardboard.setPosition(vector[445].x, vector[445].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[445].x, vector[445].y + cardboard.getHeight() * 3);
            cardboard.setPosition(vector[445].x, vector[445].y + cardboard.getHeight() * 4);
            cardboard.setPosition(vector[445].x, vector[445].y + cardboard.getHeight() * 5);
            cardboard.setPosition(vector[445].x, vector[445].y + cardboard.getHeight() * 6);
            cardboard.setPosition(vector[450].x, vector[450].y);
            cardboard.setPosition(vector[450].x, vector[450].y + cardboard.getHeight() * 1);
            cardboard.setPosition(vector[450].x, vector[450].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[450].x, vector[450].y + cardboard.getHeight() * 3);
            cardboard.setPosition(vector[450].x, vector[450].y + cardboard.getHeight() * 4);
            cardboard.setPosition(vector[450].x, vector[450].y + cardboard.getHeight() * 5);
            cardboard.setPosition(vector[450].x, vector[450].y + cardboard.getHeight() * 6);
            cardboard.setPosition(vector[455].x, vector[455].y);
            cardboard.setPosition(vector[455].x, vector[455].y + cardboard.getHeight() * 1);
            cardboard.setPosition(vector[455].x, vector[455].y + cardboard.getHeight() * 2);
            cardboard.setPosition(vector[455].x, vector[455].y + cardboard.getHeight() * 3);
            cardboard.setPosition(vector[455].x, vector[455].y + cardboard.getHeight() * 4);
            cardboard.setPosition(vector[455].x, vector[455].y + cardboard.getHeight() * 5);
            cardboard.setPosition(vector[455].x, vector[455].y + cardboard.getHeight() * 6);
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[i*10 + 500].x, vector[i*10 + 500].y);
            }
            sign2.setPosition(vector[600].x, vector[600].y);
            rubble3.setPosition(vector[689].x, vector[689].y);
            rubble2.setPosition(vector[786].x, vector[786].y);
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[i*10 + 810].x, vector[i*10 + 810].y);
            }
            springboard2.setPosition(vector[930].x, vector[930].y);
        }
        else if (count == 2) {
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i*10 + 20].x, vector[i*10 + 20].y);
            }
            for (int i = 0; i < 13; i++) {
                cone.setPosition(vector[i*10 + 160].x, vector[i*10 + 160].y);
            }
            sign2.setPosition(vector[290].x, vector[290].y);
            rubble2.setPosition(vector[305].x, vector[305].y);
            rubble2.setPosition(vector[330].x, vector[330].y);
            rubble3.setPosition(vector[370].x, vector[370].y);
            concrete.setPosition(vector[415].x, vector[415].y);
            // Nine coins at 450 to 530; the later loops follow the same pattern of a start index
            // plus ten times i.
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i*10 + 450].x, vector[i*10 + 450].y);
            }
            for (int i = 0; i < 9; i++) {
                cone.setPosition(vector[i*10 + 650].x, vector[i*10 + 650].y);
            }
            rubble3.setPosition(vector[760].x, vector[760].y);
            rubble3.setPosition(vector[800].x, vector[800].y);
            concrete.setPosition(vector[835].x, vector[835].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i*10 + 860].x, vector[i*10 + 860].y);
            }
        }
        else if (count > 2 && count % 2 != 0) {
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[i*10 + 20].x, vector[i*10 + 20].y);
            }
            bicycle.setPosition(vector[145].x, vector[145].y);
            bicycle.setPosition(vector[160].x, vector[160].y);
            bicycle.setPosition(vector[175].x, vector[175].y);
            bicycle.setPosition(vector[190].x, vector[190].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[i*10 + 220].x, vector[i*10 + 220].y);
            }
            hedgehog.setPosition(vector[320].x, vector[320].y);
            hedgehog.setPosition(vector[325].x, vector[325].y);
            hedgehog.setPosition(vector[330].x, vector[330].y);
            hedgehog.setPosition(vector[335].x, vector[335].y);
            bicycle.setPosition(vector[440].x, vector[440].y);
            bicycle.setPosition(vector[455].x, vector[455].y);
            bicycle.setPosition(vector[470].x, vector[470].y);
            hedgehog.setPosition(vector[575].x, vector[575].y);
            hedgehog.setPosition(vector[580].x, vector[580].y);
            hedgehog.setPosition(vector[590].x, vector[590].y);
            hedgehog.setPosition(vector[595].x, vector[595].y);
            hedgehog.setPosition(vector[605].x, vector[605].y);
            hedgehog.setPosition(vector[610].x, vector[610].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[i*10 + 650].x, vector[i*10 + 650].y);
            }
            bicycle.setPosition(vector[785].x, vector[785].y);
            bicycle.setPosition(vector[800].x, vector[800].y);
            bicycle.setPosition(vector[815].x, vector[815].y);
            bicycle.setPosition(vector[830].x, vector[830].y);
        }
        else {
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[i*10 + 20].x, vector[i*10 + 20].y);
            }
            bicycle.setPosition(vector[170].x, vector[170].y);
            bicycle.setPosition(vector[185].x, vector[185].y);
            bicycle.setPosition(vector[200].x, vector[200].y);
            bicycle.setPosition(vector[215].x, vector[215].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[i*10 + 260].x, vector[i*10 + 260].y);
            }
            hedgehog.setPosition(vector[390].x, vector[390].y);
            hedgehog.setPosition(vector[395].x, vector[395].y);
            hedgehog.setPosition(vector[405].x, vector[405].y);
            hedgehog.setPosition(vector[410].x, vector[410].y);
            hedgehog.setPosition(vector[420].x, vector[420].y);
            hedgehog.setPosition(vector[425].x, vector[425].y);
            bicycle.setPosition(vector[530].x, vector[530].y);
            bicycle.setPosition(vector[545].x, vector[545].y);
            bicycle.setPosition(vector[560].x, vector[560].y);
            hedgehog.setPosition(vector[665].x, vector[665].y);
            hedgehog.setPosition(vector[670].x, vector[670].y);
            hedgehog.setPosition(vector[675].x, vector[675].y);
            hedgehog.setPosition(vector[685].x, vector[685].y);
            hedgehog.setPosition(vector[690].x, vector[690].y);
            hedgehog.setPosition(vector[695].x, vector[695].y);
            bicycle.setPosition(vector[810].x, vector[810].y);
            bicycle.setPosition(vector[825].x, vector[825].y);
            bicycle.setPosition(vector[840].x, vector[840].y);
            bicycle.setPosition(vector[855].x, vector[855].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[i*10 + 880].x, vector[i*10 + 880].y);
            }
        }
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
     * End of the outline, used by callers to place what follows. It is valid after the first
     * create and still readable after destroy, because vector is kept.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
