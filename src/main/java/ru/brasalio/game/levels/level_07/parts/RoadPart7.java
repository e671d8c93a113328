/*
 * Builds one repeating stretch of road for level 7 and decorates it with props. create asks the
 * shared RoadBuilder for a road body and meshes, picking the map part by how many passes have been
 * built. It then copies the builder's point array and outputs into fields and places coins, mills
 * and sweets at fixed indexes of that array. destroy frees the meshes and body and advances the
 * pass counter and height ratio, so the next create builds the following variant. The getters read
 * whatever the latest create stored.
 */
package ru.brasalio.game.levels.level_07.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_07.Level_07;
import ru.brasalio.game.levels.level_07.items.Bear;
import ru.brasalio.game.levels.level_07.items.Candy1;
import ru.brasalio.game.levels.level_07.items.Candy2;
import ru.brasalio.game.levels.level_07.items.Candy3;
import ru.brasalio.game.levels.level_07.items.Donut;
import ru.brasalio.game.levels.level_07.items.Halls;
import ru.brasalio.game.levels.level_07.items.House1;
import ru.brasalio.game.levels.level_07.items.House2;
import ru.brasalio.game.levels.level_07.items.Lollipop;
import ru.brasalio.game.levels.level_07.items.Marshmallow;
import ru.brasalio.game.levels.level_07.items.Mill;
import ru.brasalio.game.levels.level_07.items.Springboard1;
import ru.brasalio.game.levels.level_07.items.Springboard2;
import ru.brasalio.game.levels.level_07.items.Sweet1;
import ru.brasalio.game.levels.level_07.items.Sweet2;
import ru.brasalio.game.levels.level_07.items.Sweet3;
import ru.brasalio.game.levels.level_07.items.Tree1;
import ru.brasalio.game.levels.level_07.items.Tree2;

/**
 * Holds the level's world, road builder and item objects, fetched once in the constructor and
 * reused on every pass.
 */
public class RoadPart7 {

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road points from the latest create; every item position is read from this array by fixed
     * index.
     */
    private Vector2 [] vector;
    /**
     * Height ratio handed to the builder; it starts at 0.65 and destroy adds 0.25, so pass 1 uses
     * 0.65, pass 2 uses 0.90 and pass 3 uses 1.15.
     */
    private float ratioY = 0.65f;
    /**
     * Pass number, starting at 1 and raised only by destroy; it selects both the map part in
     * create and the item layout in createItems.
     */
    private int count = 1;

    private World world;
    private RoadBuilder roadBuilder;
    private Coin coin;
    private Tree1 tree1;
    private Tree2 tree2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Candy1 candy1;
    private Candy2 candy2;
    private Candy3 candy3;
    private Sweet1 sweet1;
    private Sweet2 sweet2;
    private Sweet3 sweet3;
    private Bear bear;
    private Marshmallow marshmallow;
    private Halls halls;
    private Lollipop lollipop;
    private Donut donut;
    private Mill mill;



    /**
     * Only reads getters of the level; no road or item is placed until create runs.
     */
    public RoadPart7(Level_07 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();

        coin = level.getCoin();
        tree1 = level.getTree1();
        tree2 = level.getTree2();
        house1 = level.getHouse1();
        house2 = level.getHouse2();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        candy1 = level.getCandy1();
        candy2 = level.getCandy2();
        candy3 = level.getCandy3();
        sweet1 = level.getSweet1();
        sweet2 = level.getSweet2();
        sweet3 = level.getSweet3();
        bear = level.getBear();
        marshmallow = level.getMarshmallow();
        halls = level.getHalls();
        lollipop = level.getLollipop();
        donut = level.getDonut();
        mill = level.getMill();
    }


    /**
     * Must run after create has set vector. The highest index read is 873 on pass 1, 900 on pass
     * 2, 905 on odd passes from 3 and 850 on even passes from 4, so a shorter point array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void createItems(){

        if(count==1) {

        tree2.setPosition(vector[0].x, vector[0].y);

        // Six coins ten points apart, from index 50 to 100 (i=5 gives 50+50).
        for(int i=0; i<6;i++)
            coin.setPosition(vector[50+i*10].x, vector[50+i*10].y);

        mill.setPosition(vector[171].x, vector[171].y, 6);

        // Four columns of halls at indexes 243, 248, 253 and 258, stacked by adding multiples of
        // halls.getHeight to the road y; the fourth row covers only the two middle columns.
        halls.setPosition(vector[243].x, vector[243].y);
        halls.setPosition(vector[248].x, vector[248].y);
        halls.setPosition(vector[253].x, vector[253].y);
        halls.setPosition(vector[258].x, vector[258].y);

        halls.setPosition(vector[243].x, vector[243].y + halls.getHeight());
        halls.setPosition(vector[248].x, vector[248].y + halls.getHeight());
        halls.setPosition(vector[253].x, vector[253].y + halls.getHeight());
        halls.setPosition(vector[258].x, vector[258].y + halls.getHeight());

        halls.setPosition(vector[243].x, vector[243].y + halls.getHeight()*2);
        halls.setPosition(vector[248].x, vector[248].y + halls.getHeight()*2);
        halls.setPosition(vector[253].x, vector[253].y + halls.getHeight()*2);
        halls.setPosition(vector[258].x, vector[258].y + halls.getHeight()*2);

        halls.setPosition(vector[248].x, vector[248].y + halls.getHeight()*3);
        halls.setPosition(vector[253].x, vector[253].y + halls.getHeight()*3);

        for(int i=0; i<6;i++)
            coin.setPosition(vector[310+i*10].x, vector[310+i*10].y);

        mill.setPosition(vector[523].x, vector[523].y, 5);

        lollipop.setPosition(vector[580].x, vector[580].y);

        donut.setPosition(vector[712].x, vector[712].y);

        for(int i=0; i<6;i++)
            coin.setPosition(vector[760+i*10].x, vector[760+i*10].y);

        lollipop.setPosition(vector[873].x, vector[873].y);



        }else if(count==2){

            tree2.setPosition(vector[0].x, vector[0].y);

            // Nine coins ten points apart, from index 30 to 110 (i=8 gives 30+80).
            for(int i=0; i<9;i++)
                coin.setPosition(vector[30+i*10].x, vector[30+i*10].y);

            // Two groups of three donuts eight points apart: 124, 132 and 140, then 190, 198 and
            // 206.
            donut.setPosition(vector[124].x, vector[124].y);
            donut.setPosition(vector[132].x, vector[132].y);
            donut.setPosition(vector[140].x, vector[140].y);

            donut.setPosition(vector[190].x, vector[190].y);
            donut.setPosition(vector[198].x, vector[198].y);
            donut.setPosition(vector[206].x, vector[206].y);

            // Three stacks of eight, one per sweet type at indexes 255, 270 and 280, each layer
            // raised by that item's own height, so the top layer sits seven heights above the
            // road.
            sweet1.setPosition(vector[255].x, vector[255].y);
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight());
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight()*2);
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight()*3);
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight()*4);
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight()*5);
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight()*6);
            sweet1.setPosition(vector[255].x, vector[255].y + sweet1.getHeight()*7);

            sweet2.setPosition(vector[270].x, vector[270].y);
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight());
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight()*2);
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight()*3);
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight()*4);
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight()*5);
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight()*6);
            sweet2.setPosition(vector[270].x, vector[270].y + sweet2.getHeight()*7);

            sweet3.setPosition(vector[280].x, vector[280].y);
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight());
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight()*2);
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight()*3);
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight()*4);
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight()*5);
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight()*6);
            sweet3.setPosition(vector[280].x, vector[280].y + sweet3.getHeight()*7);

            for(int i=0; i<9;i++)
                coin.setPosition(vector[460+i*10].x, vector[460+i*10].y);

            donut.setPosition(vector[570].x, vector[570].y);
            donut.setPosition(vector[580].x, vector[580].y);
            donut.setPosition(vector[590].x, vector[590].y);
            donut.setPosition(vector[600].x, vector[600].y);

            // Two candy1 four points apart at 721 and 725, followed by a single candy2 four points
            // further at 729.
            candy1.setPosition(vector[721].x, vector[721].y);
            candy1.setPosition(vector[725].x, vector[725].y);

            candy2.setPosition(vector[729].x, vector[729].y);

            for(int i=0; i<9;i++)
                coin.setPosition(vector[750+i*10].x, vector[750+i*10].y);

            springboard2.setPosition(vector[900].x, vector[900].y);



        }else{

            // Reached only for counts of 3 and above, since 1 and 2 are handled above; odd counts
            // (3, 5, ...) get this layout and even counts (4, 6, ...) the one below.
            if(count>2 && count % 2!=0) {

                tree1.setPosition(vector[0].x, vector[0].y);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);

                mill.setPosition(vector[150].x, vector[150].y, 5);
                mill.setPosition(vector[285].x, vector[285].y, 6);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[320 + i * 10].x, vector[320 + i * 10].y);

                mill.setPosition(vector[450].x, vector[450].y, 5);

                // A three by three block of marshmallows at indexes 564, 568 and 572, with rows
                // spaced by marshmallow.getHeight.
                marshmallow.setPosition(vector[564].x, vector[564].y);
                marshmallow.setPosition(vector[568].x, vector[568].y);
                marshmallow.setPosition(vector[572].x, vector[572].y);

                marshmallow.setPosition(vector[564].x, vector[564].y+ marshmallow.getHeight());
                marshmallow.setPosition(vector[568].x, vector[568].y+ marshmallow.getHeight());
                marshmallow.setPosition(vector[572].x, vector[572].y+ marshmallow.getHeight());

                marshmallow.setPosition(vector[564].x, vector[564].y+ marshmallow.getHeight()*2);
                marshmallow.setPosition(vector[568].x, vector[568].y+ marshmallow.getHeight()*2);
                marshmallow.setPosition(vector[572].x, vector[572].y+ marshmallow.getHeight()*2);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[630 + i * 10].x, vector[630 + i * 10].y);

                bear.setPosition(vector[770].x, vector[770].y);
                bear.setPosition(vector[780].x, vector[780].y);

                mill.setPosition(vector[905].x, vector[905].y, 6);



            }else{

                // Here the calls do not follow road order: mills go at 850, 715, 550 and 95, and
                // donuts at 220 and 230.
                tree1.setPosition(vector[0].x, vector[0].y);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[110 + i * 10].x, vector[110 + i * 10].y);

                mill.setPosition(vector[850].x, vector[850].y, 5);
                mill.setPosition(vector[715].x, vector[715].y, 6);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[280 + i * 10].x, vector[280 + i * 10].y);

                mill.setPosition(vector[550].x, vector[550].y, 5);

                // One column of six sweet1 at index 432, so the top sits five heights above the
                // road.
                sweet1.setPosition(vector[432].x, vector[432].y);
                sweet1.setPosition(vector[432].x, vector[432].y + sweet1.getHeight());
                sweet1.setPosition(vector[432].x, vector[432].y + sweet1.getHeight()*2);
                sweet1.setPosition(vector[432].x, vector[432].y + sweet1.getHeight()*3);
                sweet1.setPosition(vector[432].x, vector[432].y + sweet1.getHeight()*4);
                sweet1.setPosition(vector[432].x, vector[432].y + sweet1.getHeight()*5);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[590 + i * 10].x, vector[590 + i * 10].y);

                donut.setPosition(vector[220].x, vector[220].y);
                donut.setPosition(vector[230].x, vector[230].y);

                mill.setPosition(vector[95].x, vector[95].y, 6);
            }

        }
    }



    /**
     * Builds the road for the current pass starting at x, y and returns its body. Pass 1 uses map
     * part 7, pass 2 uses part 17, and all later passes use part 27. On part 27 the boolean
     * argument is true on odd passes and false on even ones. Every pass passes 0.2 and the current
     * ratioY.
     */
    public Body create(Level_07 level, float x, float y){


        if(count==1)
            roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, x, y);
        else if(count==2)
            roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, x, y);
        else{

            if(count>2 && count % 2!=0)
                roadBuilder.create(level, level.getMapPart(27), true, 0.2f, ratioY, x, y);
            else
                roadBuilder.create(level, level.getMapPart(27), false, 0.2f, ratioY, x, y);

        }


        // Copied into fields before createItems, because item placement and the getters read these
        // fields rather than the builder.
        vector =  roadBuilder.getVector();
        roadBody =  roadBuilder.getRoadBody();
        groundMesh =  roadBuilder.getGroundMesh();
        surfaceMesh =  roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Ends the current pass: disposes both meshes, removes the body from the world, then raises
     * count and ratioY so the following create picks the next variant. Calling it before the first
     * create throws NullPointerException, because the meshes are still null.
     */
    public void destroy(){

        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody returns null until the next create.
        roadBody = null;
        count++;
        ratioY +=0.25f;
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
     * Returns the x of the last point of the latest road; vector is null until the first create,
     * so calling this earlier throws NullPointerException.
     */
    public float getEndPointX() {
        return vector[vector.length-1].x;
    }

    /**
     * Returns the y of that same last point, under the same precondition as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length-1].y;
    }






}
