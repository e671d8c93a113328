/*
 * Builds one stretch of road for the third level through the shared road builder and then places
 * level items at chosen indices along the road's outline points. The map part and a boolean flag
 * passed to the builder depend on a counter that starts at 1 and rises by one on each destroy, so
 * each rebuild gives the next layout: part 1, then part 11, then part 21 with the flag
 * alternating. create must run before the item placement and the getters, because the outline,
 * meshes and body are only filled from the builder there. destroy frees the meshes and the physics
 * body, then advances the counter and the vertical ratio for the next create.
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

public class RoadPart1 {
    /**
     * Vertical ratio passed to the road builder; it starts at 0.5 and grows by 0.25 per destroy,
     * so after two destroys it is 1.0.
     */
    private float ratioY = 0.5f;
    /**
     * One-based rebuild counter that picks the layout in both create and createItems; after two
     * destroys it is 3, which takes the odd branch for values above 2.
     */
    private int count = 1;

    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Outline points read from the builder after each create; item positions are indices into this
     * array, so it must be long enough for the highest index the current layout uses.
     */
    private Vector2[] vector;
    private Body roadBody;
    private World world;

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
     * Stores the world, the road builder and the item objects returned by the level's getters, so
     * later calls reuse them instead of asking the level again.
     */
    public RoadPart1(Level_03 levelClass) {
        this.world = levelClass.getWorld();
        this.roadBuilder = levelClass.getRoadBuilder();

        this.coin = levelClass.getCoin();
        this.palm1 = levelClass.getPalm1();
        this.palm2 = levelClass.getPalm2();
        this.house1 = levelClass.getHouse1();
        this.house2 = levelClass.getHouse2();
        this.springboard1 = levelClass.getSpringboard1();
        this.springboard2 = levelClass.getSpringboard2();
        this.column = levelClass.getColumn();
        this.rack = levelClass.getRack();
        this.strap1 = levelClass.getStrap1();
        this.strap2 = levelClass.getStrap2();
        this.strap3 = levelClass.getStrap3();
        this.triangle = levelClass.getTriangle();
        this.pot = levelClass.getPot();
        this.skull = levelClass.getSkull();
        this.box = levelClass.getBox();
        this.barrel = levelClass.getBarrel();
        this.cactus = levelClass.getCactus();
        this.cactus2 = levelClass.getCactus2();
        this.cactus3 = levelClass.getCactus3();
        this.oil = levelClass.getOil();


    }

    /**
     * Places items for the layout chosen by count, using the same branch order as create so that
     * the indices match the map part that was built. It reads vector directly, so it is only valid
     * after create has refreshed it. Each setPosition call on an item receives the x and y of one
     * outline point.
     */
    private void createItems(){
        // First layout, built from map part 1; the highest index here is 890, so the outline needs
        // at least 891 points.
        if (count == 1) {

            palm1.setPosition(vector[0].x, vector[0].y);


            cactus.setPosition(vector[80].x, vector[80].y);


            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);

            box.setPosition(vector[286].x, vector[286].y);


            box.setPosition(vector[435].x, vector[435].y);
            // The second box call lifts its y by the box height, which puts it directly above the
            // point at index 435.
            box.setPosition(vector[435].x, vector[435].y + box.getHeight());

            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);


            // This call shifts x left by 0.7 from the point at index 600, and the next call uses
            // the unshifted point.
            cactus.setPosition(vector[600].x - 0.7F, vector[600].y);
            cactus.setPosition(vector[600].x, vector[600].y);


            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);

        } else if (count == 2) {

            palm1.setPosition(vector[0].x, vector[0].y);


            cactus2.setPosition(vector[50].x, vector[50].y);
            cactus2.setPosition(vector[60].x, vector[60].y);
            cactus2.setPosition(vector[70].x, vector[70].y);

            cactus3.setPosition(vector[80].x, vector[80].y);
            cactus3.setPosition(vector[90].x, vector[90].y);
            cactus3.setPosition(vector[100].x, vector[100].y);


            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);


            skull.setPosition(vector[220].x, vector[220].y);


            cactus2.setPosition(vector[314].x, vector[314].y);


            // Cactus calls step every 5 points from 324 to 364, which gives nine points bounded by
            // the cactus2 calls at 314 and 374.
            cactus.setPosition(vector[324].x, vector[324].y);
            cactus.setPosition(vector[329].x, vector[329].y);
            cactus.setPosition(vector[334].x, vector[334].y);
            cactus.setPosition(vector[339].x, vector[339].y);
            cactus.setPosition(vector[344].x, vector[344].y);
            cactus.setPosition(vector[349].x, vector[349].y);
            cactus.setPosition(vector[354].x, vector[354].y);
            cactus.setPosition(vector[359].x, vector[359].y);
            cactus.setPosition(vector[364].x, vector[364].y);

            cactus2.setPosition(vector[374].x, vector[374].y);


            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            coin.setPosition(vector[470].x, vector[470].y);


            cactus3.setPosition(vector[490].x, vector[490].y);
            cactus2.setPosition(vector[500].x, vector[500].y);
            cactus3.setPosition(vector[510].x, vector[510].y);
            cactus2.setPosition(vector[520].x, vector[520].y);
            cactus3.setPosition(vector[530].x, vector[530].y);
            cactus2.setPosition(vector[540].x, vector[540].y);

            skull.setPosition(vector[684].x, vector[684].y);


            skull.setPosition(vector[774].x, vector[774].y);


            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);


            cactus2.setPosition(vector[890].x, vector[890].y);
            cactus3.setPosition(vector[900].x, vector[900].y);
            cactus2.setPosition(vector[910].x, vector[910].y);

        } else if (count > 2) {
            if(count % 2 != 0) {


                palm1.setPosition(vector[0].x, vector[0].y);


                // p from 0 to 9 gives indices 20, 30 and on up to 110, ten points spaced 10 apart.
                for (int p = 0; p < 10; p++) {
                    coin.setPosition(vector[p * 10 + 20].x, vector[p * 10 + 20].y);
                }

                // The oil calls take a third argument, 150, besides the point's coordinates.
                oil.setPosition(vector[180].x, vector[180].y, 150);


                for (int p = 0; p < 10; p++) {
                    // Indices 250 to 340 in steps of 10.
                    coin.setPosition(vector[p * 10 + 250].x, vector[p * 10 + 250].y);
                }

                // Barrel calls run every 5 points from 365 to 395, seven points in all.
                barrel.setPosition(vector[365].x, vector[365].y);

                barrel.setPosition(vector[370].x, vector[370].y);
                barrel.setPosition(vector[375].x, vector[375].y);
                barrel.setPosition(vector[380].x, vector[380].y);
                barrel.setPosition(vector[385].x, vector[385].y);
                barrel.setPosition(vector[390].x, vector[390].y);
                barrel.setPosition(vector[395].x, vector[395].y);


                oil.setPosition(vector[630].x, vector[630].y, 150);


                for (int p = 0; p < 10; p++) {
                    // Indices 780 to 870; 870 is the highest index in the odd branch.
                    coin.setPosition(vector[p * 10 + 780].x, vector[p * 10 + 780].y);
                }
            } else{

                palm1.setPosition(vector[0].x, vector[0].y);


                for (int p = 0; p < 10; p++) {
                    coin.setPosition(vector[p * 10 + 100].x, vector[p * 10 + 100].y);
                }

                oil.setPosition(vector[380].x, vector[380].y, 150);


                for (int p = 0; p < 10; p++) {
                    coin.setPosition(vector[p * 10 + 450].x, vector[p * 10 + 450].y);
                }

                barrel.setPosition(vector[605].x, vector[605].y);

                barrel.setPosition(vector[610].x, vector[610].y);
                barrel.setPosition(vector[615].x, vector[615].y);
                barrel.setPosition(vector[620].x, vector[620].y);
                barrel.setPosition(vector[625].x, vector[625].y);
                barrel.setPosition(vector[630].x, vector[630].y);
                barrel.setPosition(vector[635].x, vector[635].y);


                oil.setPosition(vector[830].x, vector[830].y, 150);


                for (int p = 0; p < 10; p++) {
                    // The last run reaches index 960 (870 + 9 * 10), so part 21 needs at least 961
                    // outline points in this branch.
                    coin.setPosition(vector[p * 10 + 870].x, vector[p * 10 + 870].y);
                }
            }
        }
    }


    /**
     * Picks the map part and flag from count, lets the builder create the road from the start
     * point, reads back its outline, body and meshes, then places the items. For example, count 4
     * builds part 21 with false and then runs the even item branch.
     */
    public Body create(Level_03 levelClass, float startPointX, float startPointY) {
        if (count == 1) {
            roadBuilder.create(levelClass, levelClass.getMapPart(1), true, 0.2f, ratioY, startPointX, startPointY);
        } else if (count == 2) {
            roadBuilder.create(levelClass, levelClass.getMapPart(11), true, 0.2f, ratioY, startPointX, startPointY);
        } else if (count > 2) {
            if (count % 2 != 0) {
                // Odd counts above 2 pass true and even counts pass false for the same map part
                // 21.
                roadBuilder.create(levelClass, levelClass.getMapPart(21), true, 0.2F, ratioY, startPointX, startPointY);
            } else {
                roadBuilder.create(levelClass, levelClass.getMapPart(21), false, 0.2F, ratioY, startPointX, startPointY);
            }
        }

        // These fields must be read after roadBuilder.create and before createItems, because
        // createItems indexes vector and the getters return these fields.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }


    /**
     * Frees the current stretch by disposing both meshes and removing the body from the world,
     * then bumps count and ratioY so the next create builds the next layout with a higher ratio.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();

        world.destroyBody(roadBody);
        // Clearing the field makes getRoadBody return null until create runs again.
        roadBody = null;

        // The counters change only after teardown, so destroy followed by create always moves on
        // exactly one layout.
        count++;
        ratioY += 0.25F;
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
     * Returns the x of the last outline point from the latest create; vector is not cleared by
     * destroy, so this stays readable after the body is gone.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Returns the y of that same last point; together with getEndPointX it gives the end of the
     * built stretch.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
