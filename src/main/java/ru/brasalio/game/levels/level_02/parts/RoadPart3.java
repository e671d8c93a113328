/*
 * Builds one road segment of the second level and places collectible and obstacle items along it.
 * create passes a map part and a boolean flag to the shared RoadBuilder, chosen by how many times
 * this segment has been built. It then copies the builder's points, body and meshes into fields
 * and positions items at fixed indices of those points. destroy frees the meshes and the body,
 * then advances the build counter and the vertical ratio, so the next create produces a different
 * layout. create must run before any getter, end-point query or destroy, and destroy should follow
 * each create.
 */
package ru.brasalio.game.levels.level_02.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_02.Level_02;
import ru.brasalio.game.levels.level_02.items.Board1;
import ru.brasalio.game.levels.level_02.items.Board2;
import ru.brasalio.game.levels.level_02.items.Board3;
import ru.brasalio.game.levels.level_02.items.Booth;
import ru.brasalio.game.levels.level_02.items.Box;
import ru.brasalio.game.levels.level_02.items.Drill;
import ru.brasalio.game.levels.level_02.items.Dynamite;
import ru.brasalio.game.levels.level_02.items.Gear1_1;
import ru.brasalio.game.levels.level_02.items.Gear1_2;
import ru.brasalio.game.levels.level_02.items.Gear1_3;
import ru.brasalio.game.levels.level_02.items.Gear1_4;
import ru.brasalio.game.levels.level_02.items.Gear1_5;
import ru.brasalio.game.levels.level_02.items.Gear2;
import ru.brasalio.game.levels.level_02.items.Gear3;
import ru.brasalio.game.levels.level_02.items.Gear4;
import ru.brasalio.game.levels.level_02.items.Sign1;
import ru.brasalio.game.levels.level_02.items.Sign2;
import ru.brasalio.game.levels.level_02.items.Sign3;
import ru.brasalio.game.levels.level_02.items.Springboard1;
import ru.brasalio.game.levels.level_02.items.Springboard2;
import ru.brasalio.game.levels.level_02.items.Stone1;
import ru.brasalio.game.levels.level_02.items.Stone2;
import ru.brasalio.game.levels.level_02.items.Stone3;
import ru.brasalio.game.levels.level_02.items.Trolley;

/**
 * One instance is reused: each create/destroy cycle rebuilds the segment with the next layout, so
 * its state persists across cycles instead of living in a fresh object.
 */
public class RoadPart3 {

    /**
     * Vertical ratio handed to RoadBuilder.create; it starts at 0.55 and grows by 0.25 on each
     * destroy, so the third build uses 0.55 + 0.25 + 0.25 = 1.05 (as float arithmetic gives it).
     */
    private float ratioY = 0.55f;
    /**
     * Build number, starting at 1 and changed only by destroy's increment, so it never drops below
     * 1. It picks the layout: 1 first, 2 second, odd numbers from 3 on, and even numbers from 4
     * on.
     */
    private int count = 1;

    private World world;

    private RoadBuilder roadBuilder;

    private Coin coin;
    private Box box;

    private Board1 board1;
    private Board2 board2;
    private Board3 board3;

    private Stone1 stone1;
    private Stone2 stone2;
    private Stone3 stone3;

    private Trolley trolley;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Sign1 sign1;
    private Sign2 sign2;
    private Sign3 sign3;
    private Booth booth;
    private Gear1_1 gear1_1;
    private Gear1_2 gear1_2;
    private Gear1_3 gear1_3;
    private Gear1_4 gear1_4;
    private Gear1_5 gear1_5;
    private Gear2 gear2;
    private Gear3 gear3;
    private Gear4 gear4;
    private Drill drill;
    private Dynamite dynamite;

    /**
     * Road points returned by RoadBuilder; createItems and the end-point getters index into it, so
     * it is null until the first create.
     */
    private Vector2[] vector;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * The Level_02 parameter is named world but is the level object; only its Box2D World goes
     * into the world field. It also collects the level's shared item objects and builds nothing,
     * so create is still required.
     */
    public RoadPart3(Level_02 world) {
        this.world = world.getWorld();

        this.roadBuilder = world.getRoadBuilder();

        this.coin = world.getCoin();
        this.box = world.getBox();

        this.board1 =  world.getBoard1();
        this.board2 = world.getBoard2();
        this.board3 = world.getBoard3();

        this.stone1 = world.getStone1();
        this.stone2 = world.getStone2();
        this.stone3 = world.getStone3();

        this.trolley = world.getTrolley();

        this.springboard1 = world.getSpringboard1();
        this.springboard2 = world.getSpringboard2();

        this.sign1 = world.getSign1();
        this.sign2 = world.getSign2();
        this.sign3 = world.getSign3();

        this.booth = world.getBooth();

        this.gear1_1 = world.getGear1_1();
        this.gear1_2 = world.getGear1_2();
        this.gear1_3 = world.getGear1_3();
        this.gear1_4 = world.getGear1_4();
        this.gear1_5 = world.getGear1_5();
        this.gear2 = world.getGear2();
        this.gear3 = world.getGear3();
        this.gear4 = world.getGear4();

        this.drill = world.getDrill();
        this.dynamite = world.getDynamite();

    }

    /**
     * Calls setPosition on the level's shared item objects with the x and y of chosen road points.
     * The same object often receives several calls in a row, and what each call keeps is decided
     * by that item class. It depends on vector having been set by create, and every index used
     * must exist in the point array.
     */
    private void createItems() {

        // These branches use the same conditions as create, so each item layout lines up with the
        // map part that was built for the same count.
        if (count == 1) {

            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);


            booth.setPosition(vector[191].x, vector[191].y);
            // The third argument differs between calls (-2 to -5) and is passed to the gear
            // exactly as written.
            gear1_1.setPosition(vector[210].x, vector[210].y, -2f);
            gear1_1.setPosition(vector[220].x, vector[220].y, -3f);
            gear1_1.setPosition(vector[230].x, vector[230].y, -4f);

            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);

            gear1_1.setPosition(vector[385].x, vector[385].y, -3f);
            gear1_1.setPosition(vector[395].x, vector[395].y, -4f);
            gear1_1.setPosition(vector[405].x, vector[405].y, -5f);
            gear1_1.setPosition(vector[415].x, vector[415].y, -4f);
            gear1_1.setPosition(vector[425].x, vector[425].y, -3f);

            coin.setPosition(vector[575].x, vector[575].y);
            coin.setPosition(vector[585].x, vector[585].y);
            coin.setPosition(vector[595].x, vector[595].y);
            coin.setPosition(vector[605].x, vector[605].y);
            coin.setPosition(vector[615].x,  vector[615].y);

            gear1_1.setPosition(vector[760].x, vector[760].y, -5f);
            gear1_1.setPosition(vector[770].x, vector[770].y, -4f);
            gear1_1.setPosition(vector[780].x, vector[780].y, -5f);
            gear1_1.setPosition(vector[790].x, vector[790].y, -4f);
            gear1_1.setPosition(vector[800].x, vector[800].y, -5f);
            gear1_1.setPosition(vector[810].x, vector[810].y, -4f);


        } else if (count == 2) {

            // Drills take two extra arguments after the position, and they grow along the road
            // (5/0.5 up to 15/1.5). They are passed exactly as written.
            drill.setPosition(vector[60].x, vector[60].y, 5f, 0.5f);
            drill.setPosition(vector[136].x, vector[136].y, 7f, 0.7f);


            coin.setPosition(vector[245].x, vector[245].y);
            coin.setPosition(vector[255].x, vector[255].y);
            coin.setPosition(vector[265].x, vector[265].y);
            coin.setPosition(vector[275].x, vector[275].y);
            coin.setPosition(vector[285].x, vector[285].y);
            coin.setPosition(vector[295].x, vector[295].y);
            coin.setPosition(vector[305].x, vector[305].y);
            coin.setPosition(vector[315].x,  vector[315].y);


            drill.setPosition(vector[405].x, vector[405].y, 10f, 1f);

            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x,  vector[570].y);


            drill.setPosition(vector[605].x, vector[605].y, 15f, 1.5f);

            coin.setPosition(vector[675].x, vector[675].y);
            coin.setPosition(vector[685].x, vector[685].y);
            coin.setPosition(vector[695].x, vector[695].y);
            coin.setPosition(vector[705].x, vector[705].y);
            coin.setPosition(vector[715].x, vector[715].y);
            coin.setPosition(vector[725].x, vector[725].y);
            coin.setPosition(vector[735].x, vector[735].y);
            coin.setPosition(vector[745].x,  vector[745].y);


            drill.setPosition(vector[790].x, vector[790].y, 15f, 1.5f);


        } else if (count >2 && count % 2 != 0) {

            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);

            trolley.setPosition(vector[350].x, vector[350].y);
            trolley.setPosition(vector[425].x, vector[425].y);

            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);
            coin.setPosition(vector[480].x, vector[480].y);
            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);

            trolley.setPosition(vector[715].x, vector[715].y);

            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);

        } else {
            trolley.setPosition(vector[17].x, vector[17].y);

            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);

            trolley.setPosition(vector[288].x, vector[288].y);

            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);

            trolley.setPosition(vector[577].x, vector[577].y);
            trolley.setPosition(vector[652].x, vector[652].y);

            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
        }

    }

    /**
     * Picks map part 3 for the first build and part 13 for the second. After that it always uses
     * part 6, passing false as the flag on odd counts and true on even ones. The width argument
     * stays 0.2 and the height ratio comes from ratioY. It returns the new road body, which is
     * also kept in roadBody.
     */
    public Body create(Level_02 world, float x, float y) {

        if (count == 1) {
            roadBuilder.create(world, world.getMapPart(3), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
           roadBuilder.create(world, world.getMapPart(13), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(world, world.getMapPart(6), false, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(world, world.getMapPart(6), true, 0.2f, ratioY, x, y);
        }

        // The outputs are read straight after the build so that the fields hold this segment's
        // points, body and meshes for the getters and for destroy.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Runs only after vector is assigned, because every item position is read from it.
        createItems();

        return roadBody;
    }

    /**
     * Frees this segment's GPU meshes and removes its body from the Box2D world. Box2D does not
     * allow bodies to be destroyed while the world is stepping, so call this outside the step.
     * Calling it before create fails on the null meshes.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Clearing the reference makes getRoadBody return null until the next create; the mesh
        // fields still point to the disposed meshes.
        roadBody = null;

        // Advancing here means the next create moves to the next layout. After the first destroy
        // count is 2 and ratioY is 0.8, so the next build uses map part 13.
        count ++;
        ratioY += 0.25f;
    }

    /**
     * Returns null before the first create and after each destroy.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * Returns null before the first create; after destroy it returns the disposed mesh until
     * create runs again.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    /**
     * Behaves like getGroundMesh: null before the first create, and the disposed mesh after
     * destroy until create runs again.
     */
    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * X of the last road point, taken from the most recent create; it needs a non-empty vector.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the last road point, with the same precondition as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
