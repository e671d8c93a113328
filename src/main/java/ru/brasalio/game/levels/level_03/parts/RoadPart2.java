/*
 * Builds one stretch of road for level 3 and places that stretch's items along it, changing layout
 * on each rebuild. The constructor takes the world, the road builder and the item objects from the
 * level. Each create call has the builder make a road from a map part chosen by count, copies out
 * the builder's point array, body and meshes, and then places items at fixed indices of that point
 * array. Each destroy call frees the meshes and body and then moves count and ratioY on, so the
 * next create uses the next layout. A destroy must follow its create, and the getters need create
 * to have run.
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

public class RoadPart2 {

    /**
     * Passed straight to roadBuilder.create on each build and raised by 0.25 on each destroy:
     * 0.525 for the first build, then 0.775, then 1.025.
     */
    private float ratioY = 0.525F;
    /**
     * Counts how many times this stretch has been built, starting at 1. Both create and
     * createItems branch on it in the same way: 1, 2, odd from 3 on, and even from 4 on.
     */
    private int count = 1;

    /**
     * Used only in destroy, to remove the road body from the physics world.
     */
    private World world;

    private RoadBuilder roadBuilder;
    /**
     * Road points taken from the builder after each create. Every item is placed at an index into
     * this array, so it must be long enough for the largest index a layout uses (up to 920 for
     * even counts from 4 on).
     */
    private Vector2[] vector;
    private Body roadBody;
    private Mesh groundMesh, surfaceMesh;

    // ITEMS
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
     * Takes references from the level once. The road itself is not built until create is called.
     */
    public RoadPart2(Level_03 level) {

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
     * Places the items for the current count at hard-coded indices of vector, each at that point's
     * x and y, sometimes raised by item heights to stack them. It must run after vector is set,
     * and the branch taken here must match the map part chosen in create, or items will sit off
     * the road or the index will be out of range.
     */
    private void createItems() {

        int size;

        // First build: a palm, a skull, a cactus, a house, stacked pots, a column-and-rack
        // structure, and three rows of five coins spaced ten points apart.
        if (count == 1) {
            palm2.setPosition(vector[20].x, vector[20].y);

            skull.setPosition(vector[73].x, vector[73].y);

            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);

            cactus2.setPosition(vector[280].x, vector[280].y);

            house1.setPosition(vector[375].x, vector[375].y);

            pot.setPosition(vector[485].x, vector[485].y);
            // Each pot position is given a second time, raised by one pot height, so two pots
            // stand at index 485 and two at 491.
            pot.setPosition(vector[485].x, vector[485].y + pot.getHeight());
            pot.setPosition(vector[491].x, vector[491].y);
            pot.setPosition(vector[491].x, vector[491].y + pot.getHeight());

            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            // The unary plus leaves the index at 630, the same as the y lookup.
            coin.setPosition(vector[+630].x, vector[630].y);

            column.setPosition(vector[699].x, vector[699].y);
            // A rack sits on each column: its y is the road point plus the column height.
            rack.setPosition(vector[699].x, vector[699].y + column.getHeight());
            column.setPosition(vector[710].x, vector[710].y);
            rack.setPosition(vector[710].x, vector[710].y + column.getHeight());
            // strap2 goes between the two columns at index 704, shifted 0.1 in x, and lifted by
            // column plus rack height so it rests on top of the racks.
            strap2.setPosition(vector[704].x + 0.1F, vector[704].y + column.getHeight() + rack.getHeight());
            // The triangle is stacked on strap2 by adding strap2's height to the same base height.
            triangle.setPosition(vector[704].x + 0.1F, vector[704].y + column.getHeight() + rack.getHeight() + strap2.getHeight());

            coin.setPosition(vector[820].x, vector[820].y);
            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);

        } else if (count == 2) {

            palm2.setPosition(vector[0].x, vector[0].y);

            springboard1.setPosition(vector[67].x, vector[67].y);

            // Second build: five stacks of three boxes at indices 281 to 313, eight points apart,
            // each raised by 0, 1 and 2 box heights.
            box.setPosition(vector[281].x, vector[281].y);
            box.setPosition(vector[281].x, vector[281].y + box.getHeight());
            box.setPosition(vector[281].x, vector[281].y + box.getHeight() * 2);
            box.setPosition(vector[289].x, vector[289].y);
            box.setPosition(vector[289].x, vector[289].y + box.getHeight());
            box.setPosition(vector[289].x, vector[289].y + box.getHeight() * 2);
            box.setPosition(vector[297].x, vector[297].y);
            box.setPosition(vector[297].x, vector[297].y + box.getHeight());
            box.setPosition(vector[297].x, vector[297].y + box.getHeight() * 2);
            box.setPosition(vector[305].x, vector[305].y);
            box.setPosition(vector[305].x, vector[305].y + box.getHeight());
            box.setPosition(vector[305].x, vector[305].y + box.getHeight() * 2);
            box.setPosition(vector[313].x, vector[313].y);
            box.setPosition(vector[313].x, vector[313].y + box.getHeight());
            box.setPosition(vector[313].x, vector[313].y + box.getHeight() * 2);

            // Монеты

            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);

            // Ящики-подкат

            box.setPosition(vector[497].x, vector[497].y);
            // Base row of a pyramid: five boxes eight points apart, from 497 to 529.
            box.setPosition(vector[505].x, vector[505].y);
            box.setPosition(vector[513].x, vector[513].y);
            box.setPosition(vector[521].x, vector[521].y);
            box.setPosition(vector[529].x, vector[529].y);

            // Each higher row sits one box height up and starts four indices further in, with one
            // box fewer. Rows of 4, 3, 2 and 1 give 15 boxes in all, topped at index 513 at four
            // box heights.
            box.setPosition(vector[501].x, vector[501].y + box.getHeight());
            box.setPosition(vector[509].x, vector[509].y + box.getHeight());
            box.setPosition(vector[517].x, vector[517].y + box.getHeight());
            box.setPosition(vector[525].x, vector[525].y + box.getHeight());

            box.setPosition(vector[505].x, vector[505].y + box.getHeight() * 2);
            box.setPosition(vector[513].x, vector[513].y + box.getHeight() * 2);
            box.setPosition(vector[521].x, vector[521].y + box.getHeight() * 2);

            box.setPosition(vector[509].x, vector[509].y + box.getHeight() * 3);
            box.setPosition(vector[517].x, vector[517].y + box.getHeight() * 3);

            box.setPosition(vector[513].x, vector[513].y + box.getHeight() * 4);

            // Монеты

            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);

            // Ящики-прыжок

            box.setPosition(vector[690].x, vector[690].y);
            // A single column of four boxes at index 690, raised by 0 to 3 box heights.
            box.setPosition(vector[690].x, vector[690].y + box.getHeight());
            box.setPosition(vector[690].x, vector[690].y + box.getHeight() * 2);
            box.setPosition(vector[690].x, vector[690].y + box.getHeight() * 3);

            // Монеты

            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);

        } else if (count > 2 && count % 2 != 0) {

            // Odd counts from 3 on, which match the map part 22 build with true in create: mostly
            // cacti and rows of ten coins.
            palm2.setPosition(vector[0].x, vector[0].y);

            // Монеты
            size = 10;
            // Ten coins at indices 50, 60, up to 140, following i * 10 + 50 for i from 0 to 9.
            for (int i = 0; i < size; i++) {
                coin.setPosition(vector[i * 10 + 50].x, vector[i * 10 + 50].y);
            }

            // Кактусы
            cactus2.setPosition(vector[210].x, vector[210].y);
            cactus3.setPosition(vector[220].x, vector[220].y);
            cactus3.setPosition(vector[230].x, vector[230].y);
            cactus3.setPosition(vector[240].x, vector[240].y);
            cactus2.setPosition(vector[250].x, vector[250].y);

            // Кактусы
            cactus.setPosition(vector[345].x, vector[345].y);
            // A dense run of twelve cactus positions every five indices, from 345 to 400.
            cactus.setPosition(vector[350].x, vector[350].y);
            cactus.setPosition(vector[355].x, vector[355].y);
            cactus.setPosition(vector[360].x, vector[360].y);
            cactus.setPosition(vector[365].x, vector[365].y);
            cactus.setPosition(vector[370].x, vector[370].y);
            cactus.setPosition(vector[375].x, vector[375].y);
            cactus.setPosition(vector[380].x, vector[380].y);
            cactus.setPosition(vector[385].x, vector[385].y);
            cactus.setPosition(vector[390].x, vector[390].y);
            cactus.setPosition(vector[395].x, vector[395].y);
            cactus.setPosition(vector[400].x, vector[400].y);

            // Кактусы
            cactus2.setPosition(vector[480].x, vector[480].y);
            cactus2.setPosition(vector[490].x, vector[490].y);
            cactus3.setPosition(vector[500].x, vector[500].y);
            cactus3.setPosition(vector[510].x, vector[510].y);

            // Монеты
            size = 10;
            for (int i = 0; i < size; i++) {
                // Indices 530 to 620 in steps of ten.
                coin.setPosition(vector[i * 10 + 530].x, vector[i * 10 + 530].y);
            }

            // Кактусы
            cactus2.setPosition(vector[680].x, vector[680].y);
            cactus3.setPosition(vector[690].x, vector[690].y);
            // A mirrored group: cactus2, cactus3, then three cactus, then cactus3, cactus2, from
            // 680 to 730.
            cactus.setPosition(vector[700].x, vector[700].y);
            cactus.setPosition(vector[705].x, vector[705].y);
            cactus.setPosition(vector[710].x, vector[710].y);
            cactus3.setPosition(vector[720].x, vector[720].y);
            cactus2.setPosition(vector[730].x, vector[730].y);

            // Монеты
            size = 10;
            for (int i = 0; i < size; i++) {
                // Indices 800 to 890, the largest index used for odd counts.
                coin.setPosition(vector[i * 10 + 800].x, vector[i * 10 + 800].y);
            }

        } else {

            // Even counts from 4 on, which match the map part 22 build with false: a different
            // placement of the same cacti and coins.
            palm2.setPosition(vector[0].x, vector[0].y);

            // Монеты
            size = 10;
            for (int i = 0; i < size; i++) {
                // Indices 100 to 190 in steps of ten.
                coin.setPosition(vector[i * 10 + 100].x, vector[i * 10 + 100].y);
            }

            // Кактусы
            cactus2.setPosition(vector[270].x, vector[270].y);
            cactus3.setPosition(vector[280].x, vector[280].y);
            cactus.setPosition(vector[290].x, vector[290].y);
            cactus.setPosition(vector[295].x, vector[295].y);
            cactus.setPosition(vector[300].x, vector[300].y);
            cactus3.setPosition(vector[310].x, vector[310].y);
            cactus2.setPosition(vector[320].x, vector[320].y);

            // Монеты
            size = 10;
            for (int i = 0; i < size; i++) {
                // Indices 330 to 420.
                coin.setPosition(vector[i * 10 + 330].x, vector[i * 10 + 330].y);
            }

            // Кактусы
            cactus2.setPosition(vector[490].x, vector[490].y);
            cactus2.setPosition(vector[500].x, vector[500].y);
            cactus3.setPosition(vector[510].x, vector[510].y);
            cactus3.setPosition(vector[520].x, vector[520].y);

            // Кактусы
            cactus.setPosition(vector[600].x, vector[600].y);
            // Twelve cactus positions every five indices, from 600 to 655.
            cactus.setPosition(vector[605].x, vector[605].y);
            cactus.setPosition(vector[610].x, vector[610].y);
            cactus.setPosition(vector[615].x, vector[615].y);
            cactus.setPosition(vector[620].x, vector[620].y);
            cactus.setPosition(vector[625].x, vector[625].y);
            cactus.setPosition(vector[630].x, vector[630].y);
            cactus.setPosition(vector[635].x, vector[635].y);
            cactus.setPosition(vector[640].x, vector[640].y);
            cactus.setPosition(vector[645].x, vector[645].y);
            cactus.setPosition(vector[650].x, vector[650].y);
            cactus.setPosition(vector[655].x, vector[655].y);

            // Кактусы
            cactus3.setPosition(vector[720].x, vector[720].y);
            cactus3.setPosition(vector[730].x, vector[730].y);
            cactus3.setPosition(vector[740].x, vector[740].y);
            cactus2.setPosition(vector[750].x, vector[750].y);
            cactus3.setPosition(vector[760].x, vector[760].y);
            cactus3.setPosition(vector[770].x, vector[770].y);
            cactus3.setPosition(vector[780].x, vector[780].y);

            // Монеты
            size = 10;
            for (int i = 0; i < size; i++) {
                // Indices 830 to 920, the largest index any layout reads.
                coin.setPosition(vector[i * 10 + 830].x, vector[i * 10 + 830].y);
            }
        }

    }

    /**
     * Builds the road at x, y from a map part and a flag chosen by count. For example, count 3
     * takes part 22 with true and count 4 takes part 22 with false. It then caches what the
     * builder produced, places the items, and returns the new body.
     */
    public Body create(Level_03 level, float x, float y) {

        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(2), true,0.2F, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(12), true, 0.2F, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(22), true, 0.2F, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(22), false, 0.2F, ratioY, x, y);
        }

        // These are read from the shared roadBuilder right after it builds, so this part holds its
        // own results even if the builder is later reused for another part.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Called only after vector is set, because every item position indexes into it.
        createItems();

        return roadBody;
    }

    /**
     * Must follow a create, since it uses the meshes and body that create cached. After it,
     * getRoadBody returns null until the next create.
     */
    public void destroy() {

        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // Moving count on changes which map part and item layout the next create uses.
        count++;
        // 50 / 200F is float division, 0.25. With the int form 50 / 200, the result would be 0 and
        // ratioY would never change.
        ratioY = ratioY + 50 / 200F;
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
     * End of this stretch, read from the last road point. Calling it before the first create
     * fails, because vector is still null.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same last point as getEndPointX, giving its y value.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
