/*
 * Builds a repeating stretch of road for level three, with a different layout on each pass. The
 * constructor takes the world, the shared road builder and the item objects from the level once.
 * create has the builder make terrain from a map part chosen by the pass counter, keeps the
 * builder's points, body and meshes, and then places decorations, obstacles and coins at fixed
 * indices of the point array. destroy frees the meshes and the body and then moves the counter and
 * vertical ratio on, so the next create builds the next variant. create must run before destroy
 * and before the end-point getters.
 */
package ru.brasalio.game.levels.level_03.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_03.Level_03;
import ru.brasalio.game.levels.level_03.items.Barrel;
import ru.brasalio.game.levels.level_03.items.Box;
import ru.brasalio.game.levels.level_03.items.Cactus;
import ru.brasalio.game.levels.level_03.items.Cactus2;
import ru.brasalio.game.levels.level_03.items.Cactus3;
import ru.brasalio.game.levels.level_03.items.Column;
import ru.brasalio.game.levels.level_03.items.House1;
import ru.brasalio.game.levels.level_03.items.House2;
import ru.brasalio.game.levels.level_03.items.Oil;
import ru.brasalio.game.levels.level_03.items.Palm1;
import ru.brasalio.game.levels.level_03.items.Palm2;
import ru.brasalio.game.levels.level_03.items.Pot;
import ru.brasalio.game.levels.level_03.items.Rack;
import ru.brasalio.game.levels.level_03.items.Skull;
import ru.brasalio.game.levels.level_03.items.Springboard1;
import ru.brasalio.game.levels.level_03.items.Springboard2;
import ru.brasalio.game.levels.level_03.items.Strap1;
import ru.brasalio.game.levels.level_03.items.Strap2;
import ru.brasalio.game.levels.level_03.items.Strap3;
import ru.brasalio.game.levels.level_03.items.Triangle;

public class RoadPart3 {

    private World world;

    /**
     * Vertical ratio handed to the road builder. It starts at 0.55 and each destroy adds 0.25, so
     * pass 1 uses 0.55, pass 2 uses 0.80 and pass 3 uses 1.05.
     */
    private float ratioY = 0.55f;
    /**
     * Pass number, starting at 1. Both create and createItems branch on it the same way: 1, 2, odd
     * values from 3, and even values from 4.
     */
    private int count = 1;

    /**
     * Road points copied from the builder on each create. Item placement indexes up to 970, so a
     * shorter array makes createItems throw ArrayIndexOutOfBoundsException.
     */
    private Vector2[] vector;
    private Body roadBody;

    private Mesh groundMesh;
    private Mesh surfaceMesh;

    private RoadBuilder roadBuilder;

    private Coin coin;
    private Palm1 palm1;
    private Palm2 palm2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Column column;

    private Rack rack;
    private Strap1 strap1;
    private Strap2 strap2;
    private Strap3 strap3;
    private Triangle triangle;
    private Pot pot;
    private Skull skull;

    private Box box;
    private Barrel barrel;

    private Cactus cactus;
    private Cactus2 cactus2;
    private Cactus3 cactus3;

    private Oil oil;

    /**
     * Holds the level's item instances and reuses them on every pass. The road body and meshes
     * come later, from create.
     */
    public RoadPart3(Level_03 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();

        this.coin = level.getCoin();
        this.palm1 = level.getPalm1();
        this.palm2 = level.getPalm2();
        this.house1 = level.getHouse1();
        this.house2 = level.getHouse2();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.column = level.getColumn();

        this.rack = level.getRack();
        this.strap1 = level.getStrap1();
        this.strap2 = level.getStrap2();
        this.strap3 = level.getStrap3();
        this.triangle = level.getTriangle();
        this.pot = level.getPot();
        this.skull = level.getSkull();

        this.box = level.getBox();
        this.barrel = level.getBarrel();

        this.cactus = level.getCactus();
        this.cactus2 = level.getCactus2();
        this.cactus3 = level.getCactus3();

        this.oil = level.getOil();
    }

    /**
     * Places items for the current pass using points of the latest build, so it must run only
     * after vector is set in create.
     */
    private void createItems() {
        if (count == 1) {

            palm1.setPosition(vector[0].x, vector[0].y);

            cactus3.setPosition(vector[73].x, vector[73].y);

            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);

            skull.setPosition(vector[210].x, vector[210].y);

            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);

            springboard1.setPosition(vector[410].x, vector[410].y);

            box.setPosition(vector[553].x, vector[553].y);
            // Each box on a stack is raised by a multiple of its own height. This gives columns
            // three boxes high at points 553 and 561.
            box.setPosition(vector[553].x, vector[553].y + box.getHeight());
            box.setPosition(vector[553].x, vector[553].y + box.getHeight() * 2f);
            box.setPosition(vector[561].x, vector[561].y);
            box.setPosition(vector[561].x, vector[561].y + box.getHeight());
            box.setPosition(vector[561].x, vector[561].y + box.getHeight() * 2f);

            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);

            cactus2.setPosition(vector[759].x, vector[759].y);

            cactus3.setPosition(vector[932].x, vector[932].y);

        } else if (count == 2) {

            palm1.setPosition(vector[0].x, vector[0].y);

            // The oil takes an extra argument that differs for each spot (100, 120 and 150 on this
            // pass).
            oil.setPosition(vector[115].x, vector[115].y, 100);

            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);

            barrel.setPosition(vector[233].x, vector[233].y);

            oil.setPosition(vector[346].x, vector[346].y, 120);

            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);

            // Seven barrels placed every five points, from 477 through 507.
            barrel.setPosition(vector[477].x, vector[477].y);
            barrel.setPosition(vector[482].x, vector[482].y);
            barrel.setPosition(vector[487].x, vector[487].y);
            barrel.setPosition(vector[492].x, vector[492].y);
            barrel.setPosition(vector[497].x, vector[497].y);
            barrel.setPosition(vector[502].x, vector[502].y);
            barrel.setPosition(vector[507].x, vector[507].y);

            oil.setPosition(vector[720].x, vector[720].y, 150);

            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);

        } else if (count > 2 && count % 2 != 0) {

            palm1.setPosition(vector[0].x, vector[0].y);

            // Ten coins spaced ten points apart: z from 0 to 9 gives indices 20, 30, and so on up
            // to 110.
            for (int z = 0; z < 10; z++) {
                coin.setPosition(vector[20 + 10 * z].x, vector[20 + 10 * z].y);
            }

            springboard1.setPosition(vector[190].x, vector[190].y);

            for (int z = 0; z < 10; z++) {
                coin.setPosition(vector[310 + 10 * z].x, vector[310 + 10 * z].y);
            }

            springboard2.setPosition(vector[720].x, vector[720].y);

            for (int z = 0; z < 10; z++) {
                coin.setPosition(vector[780 + 10 * z].x, vector[780 + 10 * z].y);
            }

        } else {

            palm1.setPosition(vector[0].x, vector[0].y);

            for (int z = 0; z < 10; z++) {
                coin.setPosition(vector[150 + 10 * z].x, vector[150 + 10 * z].y);
            }

            springboard2.setPosition(vector[310].x, vector[310].y);

            for (int z = 0; z < 10; z++) {
                coin.setPosition(vector[490 + 10 * z].x, vector[490 + 10 * z].y);
            }

            springboard1.setPosition(vector[810].x, vector[810].y);

            for (int z = 0; z < 10; z++) {
                // The last coin lands at 880 + 10 * 9 = 970, the highest index this class reads.
                coin.setPosition(vector[880 + 10 * z].x, vector[880 + 10 * z].y);
            }

        }
    }

    /**
     * X and Y go straight to the builder as the start point. Pass 1 uses map part 3, pass 2 uses
     * part 13, and later passes use part 23. The boolean flag is false only on even passes from 4
     * on.
     */
    public Body create(Level_03 level, float X, float Y) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(3), true, 0.2f, ratioY, X, Y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(13), true, 0.2f, ratioY, X, Y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(23), true, 0.2f, ratioY, X, Y);
        } else {
            roadBuilder.create(level, level.getMapPart(23), false, 0.2f, ratioY, X, Y);
        }
        // The builder is shared, so its results are read right after this build, before anything
        // else can use it again.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed last because they read positions from the vector that was just fetched.
        createItems();

        return roadBody;
    }

    /**
     * Frees this pass's meshes and removes its body from the world, then moves count and ratioY on
     * for the next create. The vector field is left in place, so the end-point getters still
     * return the last build's points afterwards.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // getRoadBody returns null from here until the next create.
        roadBody = null;
        count++;
        ratioY += 0.25f;
    }

    /**
     * Returns the body from the latest create, or null after destroy.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * Mesh from the latest build; destroy disposes it.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * X of the last point of the latest build. It throws NullPointerException if create has never
     * run, because vector is still unset.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the last point, read the same way as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
