/*
 * Builds one recurring stretch of road for the third level and places coins, plants, obstacles and
 * springboards along it. The constructor only caches the world, the level's road builder and the
 * level's item objects. create has the builder make a body and two meshes from a map part chosen
 * by count, keeps the builder's points, body and meshes, and then positions items at fixed indexes
 * of those points. destroy frees the meshes and body and advances count and ratioY, so the next
 * create builds a different layout. Calls must alternate: create, then destroy, then create again.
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

public class RoadPart7 {
    private World world;

    private Body roadBody;

    /**
     * Points of the current road as returned by the builder; every item position and both
     * end-point getters index into it, and it stays null until the first create.
     */
    private Vector2[] vector;
    /**
     * Meshes for the current pass; they stay in use until destroy disposes them, and a new create
     * replaces them.
     */
    private Mesh groundMesh, surfaceMesh;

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
     * Passed to the builder on each create; it starts at 0.65 and grows by 0.25 per destroy,
     * giving 0.65, 0.9, 1.15 for the first three passes.
     */
    private float ratioY = 0.65f;
    /**
     * Number of the current pass, starting at 1; create and createItems both branch on it, and
     * only destroy changes it.
     */
    private int count = 1;

    /**
     * Only stores references taken from the level and builds nothing, so body, meshes and points
     * stay null until create runs.
     */
    public RoadPart7(Level_03 level) {
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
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
     * Reads vector, so it must run after create has stored the builder's points. The highest index
     * used is 950 in pass 1, 920 in pass 2 and 890 in later passes, so the map part must yield at
     * least that many points plus one, or the array access throws.
     */
    private void createItems() {
        if (count == 1) {
            palm1.setPosition(vector[0].x, vector[0].y);
            house2.setPosition(vector[56].x, vector[56].y);

            // Builds a column of four pots at point 175 by adding multiples of the pot height to
            // its y: offsets 0, h, 2h and 3h; the same is repeated at point 181.
            pot.setPosition(vector[175].x, vector[175].y);
            pot.setPosition(vector[175].x, vector[175].y + pot.getHeight());
            pot.setPosition(vector[175].x, vector[175].y + pot.getHeight() * 2);
            pot.setPosition(vector[175].x, vector[175].y + pot.getHeight() * 3);

            pot.setPosition(vector[181].x, vector[181].y);
            pot.setPosition(vector[181].x, vector[181].y + pot.getHeight());
            pot.setPosition(vector[181].x, vector[181].y + pot.getHeight() * 2);
            pot.setPosition(vector[181].x, vector[181].y + pot.getHeight() * 3);

            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);
            coin.setPosition(vector[250].x, vector[250].y);
            coin.setPosition(vector[260].x, vector[260].y);

            springboard1.setPosition(vector[352].x, vector[352].y);

            // Each rack is lifted by the column height so it sits on top of the column at the same
            // point. strap3 goes at index 473, between the column points 465 and 483, at the
            // summed height of column and rack, and the triangle goes above it.
            column.setPosition(vector[465].x, vector[465].y);
            rack.setPosition(vector[465].x, vector[465].y + column.getHeight());
            column.setPosition(vector[483].x, vector[483].y);
            rack.setPosition(vector[483].x, vector[483].y + column.getHeight());
            strap3.setPosition(vector[473].x, vector[473].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[473].x, vector[473].y + column.getHeight() + rack.getHeight() + strap3.getHeight());
            column.setPosition(vector[501].x, vector[501].y);
            rack.setPosition(vector[501].x, vector[501].y + column.getHeight());
            strap3.setPosition(vector[493].x, vector[493].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[493].x, vector[493].y + column.getHeight() + rack.getHeight() + strap3.getHeight());
            // Puts a third triangle over the middle column at point 483, using the same summed
            // height as the two triangles at 473 and 493.
            triangle.setPosition(vector[483].x, vector[483].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);

            cactus3.setPosition(vector[680].x, vector[680].y);
            cactus2.setPosition(vector[690].x, vector[690].y);
            cactus3.setPosition(vector[700].x, vector[700].y);
            cactus2.setPosition(vector[710].x, vector[710].y);
            cactus3.setPosition(vector[720].x, vector[720].y);
            cactus2.setPosition(vector[730].x, vector[730].y);
            cactus3.setPosition(vector[740].x, vector[740].y);

            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
        } else if (count == 2) {
            palm1.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[10].x, vector[10].y);
            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);

            cactus2.setPosition(vector[110].x, vector[110].y);
            cactus2.setPosition(vector[120].x, vector[120].y);
            cactus3.setPosition(vector[130].x, vector[130].y);
            cactus2.setPosition(vector[140].x, vector[140].y);
            cactus3.setPosition(vector[150].x, vector[150].y);
            cactus2.setPosition(vector[160].x, vector[160].y);
            cactus2.setPosition(vector[170].x, vector[170].y);

            cactus3.setPosition(vector[220].x, vector[220].y);
            cactus3.setPosition(vector[230].x, vector[230].y);
            cactus2.setPosition(vector[240].x, vector[240].y);
            cactus2.setPosition(vector[250].x, vector[250].y);
            cactus3.setPosition(vector[260].x, vector[260].y);

            cactus.setPosition(vector[270].x, vector[270].y);
            cactus.setPosition(vector[275].x, vector[275].y);
            cactus.setPosition(vector[280].x, vector[280].y);
            cactus3.setPosition(vector[290].x, vector[290].y);
            cactus3.setPosition(vector[300].x, vector[300].y);
            cactus2.setPosition(vector[310].x, vector[310].y);
            cactus2.setPosition(vector[320].x, vector[320].y);
            cactus2.setPosition(vector[330].x, vector[330].y);

            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);

            cactus2.setPosition(vector[520].x, vector[520].y);
            cactus2.setPosition(vector[610].x, vector[610].y);

            cactus3.setPosition(vector[750].x, vector[750].y);
            cactus3.setPosition(vector[760].x, vector[760].y);
            cactus2.setPosition(vector[770].x, vector[770].y);
            cactus3.setPosition(vector[780].x, vector[780].y);
            cactus3.setPosition(vector[790].x, vector[790].y);

            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
        } else if (count > 2) {
            if (count % 2 != 0) {
                palm1.setPosition(vector[0].x, vector[0].y);

                // The index i * 10 + 20 for i from 0 to 9 gives the points 20, 30, … 110, one coin
                // every ten points.
                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);

                skull.setPosition(vector[226].x, vector[226].y);

                // The same spacing starting at 300 gives points 300 to 390.
                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[i * 10 + 300].x, vector[i * 10 + 300].y);

                springboard1.setPosition(vector[510].x, vector[510].y);

                skull.setPosition(vector[754].x, vector[754].y);

                // Gives points 800 to 890; even passes use the same range below.
                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[i * 10 + 800].x, vector[i * 10 + 800].y);
            } else {
                palm1.setPosition(vector[0].x, vector[0].y);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);

                skull.setPosition(vector[246].x, vector[246].y);

                springboard1.setPosition(vector[510].x, vector[510].y);

                // Starting at 600 gives points 600 to 690; this is the middle coin row for even
                // passes.
                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[i * 10 + 600].x, vector[i * 10 + 600].y);

                skull.setPosition(vector[774].x, vector[774].y);

                for (int i = 0; i < 10; i++)
                    coin.setPosition(vector[i * 10 + 800].x, vector[i * 10 + 800].y);
            }
        }
    }

    /**
     * Returns the new road body; width and height are only forwarded to the builder.
     */
    public Body create(Level_03 level, float width, float height) {
        // Map part 7 is used on pass 1 and 17 on pass 2; every later pass reuses 27. The boolean
        // argument is true on odd passes and false on even ones, so pass 3 gets true and pass 4
        // gets false. The 0.2f argument never changes.
        if (count == 1)
            roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, width, height);
        else if (count == 2)
            roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, width, height);
        else if (count > 2) {
            if (count % 2 != 0)
                roadBuilder.create(level, level.getMapPart(27), true, 0.2f, ratioY, width, height);
            else
                roadBuilder.create(level, level.getMapPart(27), false, 0.2f, ratioY, width, height);
        }

        // These are taken from the builder right after this build. They must be set before
        // createItems, which indexes vector, and before any getter is used.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Must follow a create. Before the first create both meshes are null and this throws. The
     * points in vector are not cleared, so the end-point getters still report the old road.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();

        world.destroyBody(roadBody);
        roadBody = null;

        // Moves on to the next pass. For example, after the first destroy, count is 2 and ratioY
        // is 0.9, so the next create uses map part 17 and the pass-2 item layout.
        count += 1;
        ratioY += 0.25f;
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
     * X of the last point of the current road; it throws if called before the first create,
     * because vector is still null.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Y of the same last point, with the same requirement that create has run.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
