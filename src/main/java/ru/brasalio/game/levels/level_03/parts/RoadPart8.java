/*
 * Builds one road segment of level 3 through the shared RoadBuilder, then places the level's items
 * at points along it. create picks a map part and a flag from the count of builds so far. It then
 * reads back the points, body and two meshes the builder produced, and passes chosen points to the
 * items' setPosition methods. destroy disposes the meshes, removes the body from the world, and
 * advances count and ratioY, so the next create uses the next layout. Calls must alternate create
 * then destroy, and createItems and the end-point getters rely on vector having been set by
 * create.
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

/**
 * Creates no items of its own: every item field refers to an object obtained from the level. The
 * state kept per segment is the builder output plus count and ratioY.
 */
public class RoadPart8 {
    private Mesh groundMesh;
    private Body roadBody;
    private Mesh surfaceMesh;
    /**
     * Points of the built road, taken from roadBuilder.getVector after each create. Item positions
     * are indices into this array, and its last element is the segment's end point. It stays null
     * until the first create.
     */
    private Vector2[] vector;
    /**
     * Passed to roadBuilder.create on every build and raised by 0.25 on each destroy, so
     * successive builds see 0.675, 0.925, 1.175 and so on.
     */
    private float ratioY = 0.675f;
    /**
     * Number of the current build, starting at 1; it selects both the map part and the item
     * layout. Values 1 and 2 each have their own layout, then odd values from 3 share one layout
     * and even values from 4 share another.
     */
    private int count = 1;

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
     * Caches the world, the road builder and each item object from the level; nothing is built or
     * positioned until create is called.
     */
    public RoadPart8(Level_03 level) {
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
     * Chooses one of four hard-coded layouts by count and positions items at fixed indices of
     * vector. vector must therefore be longer than the largest index the branch uses, or an
     * ArrayIndexOutOfBoundsException is thrown: 900 for count 1, 990 for count 2, 860 for odd
     * counts from 3 and 960 for even counts from 4. Most items take the road point unchanged,
     * while stacked items add the heights of the items beneath them to its y.
     */
    private void createItems() {
        if(count == 1) {
            // Add palm
            palm2.setPosition(vector[0].x, vector[0].y);

            // Add coins
            coin.setPosition(vector[30].x, vector[30].y);
            // Coins follow at every tenth point, here from index 30 to 80, with y taken straight
            // from the road.
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);

            // Add box
            box.setPosition(vector[146].x, vector[146].y);
            // The second box at the same point is raised by one box height so the two form a
            // stack; the same pair is repeated at index 154.
            box.setPosition(vector[146].x, vector[146].y + box.getHeight());
            box.setPosition(vector[154].x, vector[154].y);
            box.setPosition(vector[154].x, vector[154].y + box.getHeight());

            // Add cactus
            cactus3.setPosition(vector[290].x, vector[290].y);
            cactus3.setPosition(vector[300].x, vector[300].y);
            cactus3.setPosition(vector[310].x, vector[310].y);

            // Add coins
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);

            // Add cactus
            cactus.setPosition(vector[442].x, vector[442].y);

            // Add cactus
            cactus2.setPosition(vector[550].x, vector[550].y);
            cactus2.setPosition(vector[560].x, vector[560].y);
            cactus2.setPosition(vector[570].x, vector[570].y);
            cactus2.setPosition(vector[580].x, vector[580].y);
            cactus2.setPosition(vector[590].x, vector[590].y);

            // Add items for special item
            column.setPosition(vector[629].x, vector[629].y);
            // Each rack sits on its column, at the column's ground point plus column.getHeight().
            rack.setPosition(vector[629].x, vector[629].y + column.getHeight());
            column.setPosition(vector[647].x, vector[647].y);
            rack.setPosition(vector[647].x, vector[647].y + column.getHeight());
            // The strap uses the point between the two columns (637 lies between 629 and 647) and
            // is lifted by column plus rack height, so it sits at rack-top level.
            strap3.setPosition(vector[637].x, vector[637].y + column.getHeight() + rack.getHeight());
            // Triangle y stacks three heights: here it is vector[637].y + column.getHeight() +
            // rack.getHeight() + strap3.getHeight().
            triangle.setPosition(vector[637].x, vector[637].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            // The next two groups repeat the pattern. Each reuses the previous group's far column
            // (647, then 667) and adds one new column (667, then 685) with a strap between them
            // (657, then 677).
            column.setPosition(vector[667].x, vector[667].y);
            rack.setPosition(vector[667].x, vector[667].y + column.getHeight());
            strap3.setPosition(vector[657].x, vector[657].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[657].x, vector[657].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            column.setPosition(vector[685].x, vector[685].y);
            rack.setPosition(vector[685].x, vector[685].y + column.getHeight());
            strap3.setPosition(vector[677].x, vector[677].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[677].x, vector[677].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            // Extra triangles over the inner columns 647 and 667 use the same height sum as the
            // strap triangles, but take these columns' own ground points.
            triangle.setPosition(vector[647].x, vector[647].y + column.getHeight() + rack.getHeight() + strap3.getHeight());
            triangle.setPosition(vector[667].x, vector[667].y + column.getHeight() + rack.getHeight() + strap3.getHeight());


            // Add coins
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);

            // Add cactus
            cactus2.setPosition(vector[840].x, vector[840].y);
            cactus2.setPosition(vector[850].x, vector[850].y);
            cactus3.setPosition(vector[860].x, vector[860].y);
            cactus2.setPosition(vector[870].x, vector[870].y);
            cactus3.setPosition(vector[880].x, vector[880].y);
            cactus2.setPosition(vector[890].x, vector[890].y);
            cactus2.setPosition(vector[900].x, vector[900].y);
        } else if(count == 2) {
            // Add palm
            palm2.setPosition(vector[0].x, vector[0].y);

            // Add springboard
            springboard1.setPosition(vector[40].x, vector[40].y);

            // Add coins
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            coin.setPosition(vector[240].x, vector[240].y);

            // Add items for special item
            column.setPosition(vector[272].x, vector[272].y);
            rack.setPosition(vector[272].x, vector[272].y + column.getHeight());
            column.setPosition(vector[290].x, vector[290].y);
            rack.setPosition(vector[290].x, vector[290].y + column.getHeight());
            strap3.setPosition(vector[280].x, vector[280].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[280].x, vector[280].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            column.setPosition(vector[310].x, vector[310].y);
            rack.setPosition(vector[310].x, vector[310].y + column.getHeight());
            strap3.setPosition(vector[300].x, vector[300].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[300].x, vector[300].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            column.setPosition(vector[328].x, vector[328].y);
            rack.setPosition(vector[328].x, vector[328].y + column.getHeight());
            strap3.setPosition(vector[320].x, vector[320].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[320].x, vector[320].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            // Add house 2
            house2.setPosition(vector[450].x, vector[450].y);

            // Add pots
            pot.setPosition(vector[500].x, vector[500].y);
            pot.setPosition(vector[506].x, vector[506].y);
            pot.setPosition(vector[512].x, vector[512].y);
            // Pots form a three-by-three stack: columns at indices 500, 506 and 512, and rows at
            // the road y, then one and two pot heights higher. The bottom row is positioned first.
            pot.setPosition(vector[500].x, vector[500].y + pot.getHeight());
            pot.setPosition(vector[506].x, vector[506].y + pot.getHeight());
            pot.setPosition(vector[512].x, vector[512].y + pot.getHeight());
            pot.setPosition(vector[500].x, vector[500].y + pot.getHeight() * 2);
            pot.setPosition(vector[506].x, vector[506].y + pot.getHeight() * 2);
            pot.setPosition(vector[512].x, vector[512].y + pot.getHeight() * 2);

            // Add coins
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);

            // In this group the straps alternate: strap2 over 847 between columns 842 and 855,
            // strap3 over 865 between 855 and 875, and strap2 again over 882 between 875 and 888.
            column.setPosition(vector[842].x, vector[842].y);
            rack.setPosition(vector[842].x, vector[842].y + column.getHeight());
            column.setPosition(vector[855].x, vector[855].y);
            rack.setPosition(vector[855].x, vector[855].y + column.getHeight());
            // strap2 and its triangle are shifted 0.1 along x from the road point. The triangle's
            // height sum uses strap2.getHeight() in place of strap3's.
            strap2.setPosition(vector[847].x + 0.1f, vector[847].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[847].x + 0.1f, vector[847].y + column.getHeight() + rack.getHeight() + strap2.getHeight());

            column.setPosition(vector[875].x, vector[875].y);
            rack.setPosition(vector[875].x, vector[875].y + column.getHeight());
            strap3.setPosition(vector[865].x, vector[865].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[865].x, vector[865].y + column.getHeight() + rack.getHeight() + strap3.getHeight());

            column.setPosition(vector[888].x, vector[888].y);
            rack.setPosition(vector[888].x, vector[888].y + column.getHeight());
            strap2.setPosition(vector[882].x + 0.1f, vector[882].y + column.getHeight() + rack.getHeight());
            triangle.setPosition(vector[882].x + 0.1f, vector[882].y + column.getHeight() + rack.getHeight() + strap2.getHeight());

            // Add coins
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);
            coin.setPosition(vector[970].x, vector[970].y);
            coin.setPosition(vector[980].x, vector[980].y);
            coin.setPosition(vector[990].x, vector[990].y);
        } else if(count > 2 && count % 2 != 0) {
            // Add palm
            palm2.setPosition(vector[0].x, vector[0].y);

            // Add oil
            oil.setPosition(vector[40].x, vector[40].y, 150.0f);
            oil.setPosition(vector[90].x, vector[90].y, 150.0f);
            oil.setPosition(vector[140].x, vector[140].y, 150.0f);

            // Add coins
            for(int i = 0; i < 10; i++) {
                // With i running from 0 to 9, coins go at points 180, 190 and so on up to 270; the
                // other loops step the same way from their own start index.
                coin.setPosition(vector[(i * 10) + 180].x, vector[(i * 10) + 180].y);
            }

            // Add barrel
            barrel.setPosition(vector[365].x, vector[365].y);
            barrel.setPosition(vector[370].x, vector[370].y);
            barrel.setPosition(vector[375].x, vector[375].y);
            barrel.setPosition(vector[380].x, vector[380].y);

            // Add coins
            for(int i = 0; i < 10; i++) {
                coin.setPosition(vector[(i * 10) + 450].x, vector[(i * 10) + 450].y);
            }

            oil.setPosition(vector[625].x, vector[625].y, 150.0f);

            // Barrels are spaced five points apart along the road, as in the earlier group at 365
            // to 380.
            barrel.setPosition(vector[720].x, vector[720].y);
            barrel.setPosition(vector[725].x, vector[725].y);
            barrel.setPosition(vector[730].x, vector[730].y);

            // Add coins
            for(int i = 0; i < 10; i++) {
                coin.setPosition(vector[(i * 10) + 750].x, vector[(i * 10) + 750].y);
            }

            // Add oil
            oil.setPosition(vector[860].x, vector[860].y, 150.0f);
        } else {
            // Add palm
            palm2.setPosition(vector[0].x, vector[0].y);

            // Add oil
            oil.setPosition(vector[140].x, vector[140].y, 150.0f);

            // Add coins
            for(int i = 0; i < 10; i++) {
                coin.setPosition(vector[(i * 10) + 160].x, vector[(i * 10) + 160].y);
            }

            // Add barrel
            barrel.setPosition(vector[270].x, vector[270].y);
            barrel.setPosition(vector[275].x, vector[275].y);
            barrel.setPosition(vector[280].x, vector[280].y);

            // Add oil
            oil.setPosition(vector[375].x, vector[375].y, 150.0f);

            // Add coins
            for(int i = 0; i < 10; i++) {
                coin.setPosition(vector[(i * 10) + 430].x, vector[(i * 10) + 430].y);
            }

            barrel.setPosition(vector[620].x, vector[620].y);
            barrel.setPosition(vector[625].x, vector[625].y);
            barrel.setPosition(vector[630].x, vector[630].y);
            barrel.setPosition(vector[635].x, vector[635].y);

            // Add coins
            for(int i = 0; i < 10; i++) {
                coin.setPosition(vector[(i * 10) + 710].x, vector[(i * 10) + 710].y);
            }

            // Add oil
            oil.setPosition(vector[860].x, vector[860].y, 150.0f);
            oil.setPosition(vector[910].x, vector[910].y, 150.0f);
            oil.setPosition(vector[960].x, vector[960].y, 150.0f);
        }
    }

    /**
     * Builds the segment from (startX, startY) and returns its body. Count 1 uses map part 8 and
     * count 2 uses map part 18. Every later count uses map part 28, with the boolean argument true
     * for odd counts and false for even ones. So counts 3 and 4 share a map part but differ in
     * that flag and in item layout.
     */
    public Body create(Level_03 level, float startX, float startY) {
        if(count == 1) roadBuilder.create(level, level.getMapPart(8), true, 0.2f, ratioY, startX, startY);
        else if(count == 2) roadBuilder.create(level, level.getMapPart(18), true, 0.2f, ratioY, startX, startY);
        else if(count > 2 && count % 2 != 0) roadBuilder.create(level, level.getMapPart(28), true, 0.2f, ratioY, startX, startY);
        else roadBuilder.create(level, level.getMapPart(28), false, 0.2f, ratioY, startX, startY);

        // Variables for creating items
        vector = roadBuilder.getVector();

        // Variables for creating road
        roadBody = roadBuilder.getRoadBody();
        // The builder's outputs are read right after its create call and before createItems, which
        // needs vector. They are kept here so destroy can release this segment's body and meshes.
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are positioned last, once vector holds this build's points.
        createItems();

        return roadBody;
    }

    /**
     * Releases this segment and advances to the next build. It must follow a create: before the
     * first create the mesh fields are null, and dispose would throw a NullPointerException.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // With the field cleared, getRoadBody returns null until the next create.
        roadBody = null;
        // count and ratioY advance here, not in create, so calling create twice without a destroy
        // in between rebuilds the same layout with the same ratioY.
        count++;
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
     * The end point is the last road point from the latest create. Before any create, vector is
     * null and this throws a NullPointerException. After destroy it still returns the last built
     * end point, because vector is not cleared.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same rule as getEndPointX, applied to the y coordinate of the last point.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
