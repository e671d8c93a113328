/*
 * Builds one road segment of the level through the shared RoadBuilder and places the level's
 * decoration items along the segment's points. The pass counter count selects both the map part
 * given to the builder and the item layout. The layouts are: map 6 on the first pass, map 16 on
 * the second, and map 26 afterwards, with the boolean flag true on odd passes and false on even
 * ones. create must run before destroy and the getters, because they read the body, meshes and
 * point array it stores. Each destroy frees that segment and advances count and ratioY, so the
 * next create builds the following variant.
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

public class RoadPart6 {

    private World world;
    private RoadBuilder roadBuilder;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Points of the current segment, copied from roadBuilder after each create; createItems and
     * the end-point getters index into it, so it is null until the first create.
     */
    private Vector2[] vector;
    /**
     * Passed to roadBuilder.create as its vertical ratio and raised by 0.25 in destroy, giving
     * 0.625 on the first pass, 0.875 on the second, 1.125 on the third and 1.375 on the fourth.
     */
    private float ratioY = 0.625f;
    /**
     * Pass number of this segment, starting at 1 and only incremented in destroy; create and
     * createItems test it with the same four conditions, so the map part and its item layout stay
     * matched.
     */
    private int count = 1;

    // Предметы декорации.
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
     * Keeps the world, the builder and each decoration item exactly as the level's getters return
     * them; the same item objects are then reused by every layout below.
     */
    public RoadPart6(Level_03 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        // Предметы декорации.
        coin = level.getCoin();
        palm1 = level.getPalm1();
        palm2 = level.getPalm2();
        house1 = level.getHouse1();
        house2 = level.getHouse2();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        column = level.getColumn();
        rack = level.getRack();
        strap1 = level.getStrap1();
        strap2 = level.getStrap2();
        strap3 = level.getStrap3();
        triangle = level.getTriangle();
        pot = level.getPot();
        skull = level.getSkull();
        box = level.getBox();
        barrel = level.getBarrel();
        cactus = level.getCactus();
        cactus2 = level.getCactus2();
        cactus3 = level.getCactus3();
        oil = level.getOil();
    }


    /**
     * Создание предметов декорации.
     */
    private void createItems() {

        // Branches mirror create: count 1, count 2, odd counts above 2, and everything else, which
        // can only be even counts from 4 up, since count starts at 1 and only increases.
        if (count == 1) {

            palm2.setPosition(vector[0].x, vector[0].y);

            // Six coin points ten indices apart; the highest index in this branch is 850, so the
            // map part must yield at least 851 points, or the array access throws
            // ArrayIndexOutOfBoundsException.
            coin.setPosition(vector[60].x,vector[60].y);
            coin.setPosition(vector[70].x,vector[70].y);
            coin.setPosition(vector[80].x,vector[80].y);
            coin.setPosition(vector[90].x,vector[90].y);
            coin.setPosition(vector[100].x,vector[100].y);
            coin.setPosition(vector[110].x,vector[110].y);

            // Stacks pieces vertically: the rack goes at the column's ground point raised by
            // column.getHeight(), strap1 at a point between two columns (158 between 155 and 163)
            // raised by column plus rack height, and the triangle above that by strap1's height.
            column.setPosition(vector[155].x, vector[155].y);
            rack.setPosition(vector[155].x,vector[155].y + column.getHeight());
            column.setPosition(vector[163].x, vector[163].y);
            rack.setPosition(vector[163].x,vector[163].y + column.getHeight());
            strap1.setPosition(vector[158].x,vector[158].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[158].x,vector[158].y + column.getHeight() + rack.getHeight() + strap1.getHeight());

            // Same stack repeated: columns at 173 and 181 pair with the previous column at 163,
            // and the straps sit at 168 and 178, between each pair.
            column.setPosition(vector[173].x, vector[173].y);
            rack.setPosition(vector[173].x,vector[173].y + column.getHeight());
            strap1.setPosition(vector[168].x,vector[168].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[168].x,vector[168].y + column.getHeight() + rack.getHeight() + strap1.getHeight());

            column.setPosition(vector[181].x, vector[181].y);
            rack.setPosition(vector[181].x,vector[181].y + column.getHeight());
            strap1.setPosition(vector[178].x,vector[178].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[178].x,vector[178].y + column.getHeight() + rack.getHeight() + strap1.getHeight());

            cactus2.setPosition(vector[308].x,vector[308].y);

            coin.setPosition(vector[340].x,vector[340].y);
            coin.setPosition(vector[350].x,vector[350].y);
            coin.setPosition(vector[360].x,vector[360].y);
            coin.setPosition(vector[370].x,vector[370].y);
            coin.setPosition(vector[380].x,vector[380].y);
            coin.setPosition(vector[390].x,vector[390].y);

            skull.setPosition(vector[475].x, vector[475].y);

            skull.setPosition(vector[597].x, vector[597].y);

            coin.setPosition(vector[710].x,vector[710].y);
            coin.setPosition(vector[720].x,vector[720].y);
            coin.setPosition(vector[730].x,vector[730].y);
            coin.setPosition(vector[740].x,vector[740].y);
            coin.setPosition(vector[750].x,vector[750].y);
            coin.setPosition(vector[760].x,vector[760].y);

            cactus3.setPosition(vector[810].x,vector[810].y);
            cactus2.setPosition(vector[820].x,vector[820].y);
            cactus3.setPosition(vector[830].x,vector[830].y);
            cactus2.setPosition(vector[840].x,vector[840].y);
            cactus3.setPosition(vector[850].x,vector[850].y);

        } else if (count == 2) {

            // Second-pass layout for map part 16; its highest index is 990, so that map must yield
            // at least 991 points.
            palm2.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[20].x,vector[20].y);
            coin.setPosition(vector[30].x,vector[30].y);
            coin.setPosition(vector[40].x,vector[40].y);
            coin.setPosition(vector[50].x,vector[50].y);
            coin.setPosition(vector[60].x,vector[60].y);
            coin.setPosition(vector[70].x,vector[70].y);
            coin.setPosition(vector[80].x,vector[80].y);
            coin.setPosition(vector[90].x,vector[90].y);

            // Oil takes a third argument beyond the coordinates, 120 here and 150 at point 740.
            oil.setPosition(vector[140].x, vector[140].y, 120);

            barrel.setPosition(vector[278].x, vector[278].y);

            barrel.setPosition(vector[407].x, vector[407].y);

            barrel.setPosition(vector[527].x, vector[527].y);

            coin.setPosition(vector[580].x,vector[580].y);
            coin.setPosition(vector[590].x,vector[590].y);
            coin.setPosition(vector[600].x,vector[600].y);
            coin.setPosition(vector[610].x,vector[610].y);
            coin.setPosition(vector[620].x,vector[620].y);
            coin.setPosition(vector[630].x,vector[630].y);
            coin.setPosition(vector[640].x,vector[640].y);
            coin.setPosition(vector[650].x,vector[650].y);

            oil.setPosition(vector[740].x, vector[740].y, 150);

            coin.setPosition(vector[800].x,vector[800].y);
            coin.setPosition(vector[810].x,vector[810].y);
            coin.setPosition(vector[820].x,vector[820].y);
            coin.setPosition(vector[830].x,vector[830].y);
            coin.setPosition(vector[840].x,vector[840].y);
            coin.setPosition(vector[850].x,vector[850].y);
            coin.setPosition(vector[860].x,vector[860].y);
            coin.setPosition(vector[870].x,vector[870].y);

            barrel.setPosition(vector[980].x, vector[980].y);

            barrel.setPosition(vector[990].x, vector[990].y);

        } else if (count > 2 && count % 2 != 0) {

            // Layout for odd passes from 3 up, used with map part 26 built with the flag true; its
            // highest index is 970.
            palm2.setPosition(vector[0].x, vector[0].y);

            // Монеты.
            for (int i = 0; i < 10; i++) {
                // Each loop places ten coins ten points apart: i = 0 gives index 20 and i = 9
                // gives index 110, matching the hand-written rows of the first two passes.
                coin.setPosition(vector[20 + 10 * i].x, vector[20 + 10 * i].y);
            }

            cactus2.setPosition(vector[150].x,vector[150].y);
            cactus2.setPosition(vector[160].x,vector[160].y);
            cactus2.setPosition(vector[170].x,vector[170].y);

            // Монеты.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[300 + 10 * i].x, vector[300 + 10 * i].y);
            }

            cactus2.setPosition(vector[480].x,vector[480].y);
            cactus3.setPosition(vector[490].x,vector[490].y);
            cactus3.setPosition(vector[500].x,vector[500].y);

            // Cactus points here are five indices apart, twice as dense as the other items,
            // forming a tight cluster from 550 to 570.
            cactus.setPosition(vector[550].x,vector[550].y);
            cactus.setPosition(vector[555].x,vector[555].y);
            cactus.setPosition(vector[560].x,vector[560].y);
            cactus.setPosition(vector[565].x,vector[565].y);
            cactus.setPosition(vector[570].x,vector[570].y);
            cactus2.setPosition(vector[580].x,vector[580].y);
            cactus3.setPosition(vector[590].x,vector[590].y);
            cactus2.setPosition(vector[600].x,vector[600].y);

            // Монеты.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[700 + 10 * i].x, vector[700 + 10 * i].y);
            }

            cactus2.setPosition(vector[940].x,vector[940].y);
            cactus3.setPosition(vector[950].x,vector[950].y);
            cactus3.setPosition(vector[960].x,vector[960].y);
            cactus2.setPosition(vector[970].x,vector[970].y);

        } else {

            // Layout for even passes from 4 up, used with map part 26 built with the flag false;
            // its last loop reaches 850 + 10 * 9 = 940.
            palm2.setPosition(vector[0].x, vector[0].y);

            cactus2.setPosition(vector[30].x, vector[30].y);
            cactus3.setPosition(vector[40].x,vector[40].y);
            cactus3.setPosition(vector[50].x,vector[50].y);
            cactus3.setPosition(vector[60].x,vector[60].y);
            cactus2.setPosition(vector[70].x,vector[70].y);

            // Монеты.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[80 + 10 * i].x, vector[80 + 10 * i].y);
            }

            cactus2.setPosition(vector[400].x,vector[400].y);
            cactus3.setPosition(vector[410].x,vector[410].y);
            cactus2.setPosition(vector[420].x,vector[420].y);

            cactus.setPosition(vector[430].x,vector[430].y);
            cactus.setPosition(vector[435].x,vector[435].y);
            cactus.setPosition(vector[440].x,vector[440].y);
            cactus.setPosition(vector[445].x,vector[445].y);
            cactus.setPosition(vector[450].x,vector[450].y);
            cactus2.setPosition(vector[460].x,vector[460].y);
            cactus3.setPosition(vector[470].x,vector[470].y);
            cactus3.setPosition(vector[480].x,vector[480].y);

            // Монеты.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[490 + 10 * i].x, vector[490 + 10 * i].y);
            }

            cactus2.setPosition(vector[840].x,vector[840].y);

            // Монеты.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[850 + 10 * i].x, vector[850 + 10 * i].y);
            }

        }

    }


    /**
     * Создание участка дороги.
     * @param level - ссылка на игровой уровень.
     * @param x - координата x начальной точки.
     * @param y - координата y начальной точки.
     */
    public Body create(Level_03 level, float x, float y) {

        // count chooses the map part: pass 1 uses part 6 and pass 2 uses part 16. Passes 3, 5 and
        // so on use part 26 with true, and passes 4, 6 and so on use part 26 with false; ratioY
        // changes each pass.
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(6), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(16), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0){
            roadBuilder.create(level, level.getMapPart(26), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(26), false, 0.2f, ratioY, x, y);
        }

        // Results are read back from the builder right after building, because the builder is
        // shared; keeping them here lets destroy free this segment's meshes and body later.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh =  roadBuilder.getGroundMesh();
        surfaceMesh =  roadBuilder.getSurfaceMesh();

        // Must follow the assignment of vector, since every layout indexes the points just built.
        createItems();

        return roadBody;

    }


    /**
     * Уничтожение участка дороги.
     */
    public void destroy() {
        // Frees both meshes and removes the body from the Box2D world, so it needs a preceding
        // create; afterwards getRoadBody returns null while the mesh getters still return the
        // disposed meshes.
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);  // Уничтожаем тело.
        roadBody = null;
        // Advancing the counters here rather than in create means the next create, for example
        // after the first destroy with count 2 and ratioY 0.875, builds the second variant.
        count++;
        ratioY = ratioY + 0.25f;
    }


    /**
     * Получение тела участка дороги.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * Получение поигональной сетки для отрисовки
     * фона (заливка земли).
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    /**
     * Получение поигональной сетки для отрисовки
     * поверхности дороги.
     */
    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * Получение координаты x конца участка дороги.
     */
    public float getEndPointX() {
        // End of the segment is the last point of vector; both getters need a prior create, and
        // they keep working after destroy because vector is not cleared.
        return vector[vector.length - 1].x;
    }

    /**
     * Получение координаты y конца участка дороги.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
