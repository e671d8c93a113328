/*
 * Builds one repeatable stretch of road for the level and scatters the level's items along it. The
 * constructor takes the physics world, the shared road builder and every item object from the
 * level once. create has the builder lay terrain from a map part chosen by count, keeps the
 * resulting points, body and meshes, then places items at fixed indices of those points. destroy
 * frees the meshes and the body and advances count and ratioY, so the next create uses a different
 * map part, flag and item layout. Calls must alternate create then destroy; the getters are
 * meaningful only after a create.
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

public class RoadPart7 {

    /**
     * Passed to the road builder as its ratio argument and raised by 0.25 in destroy, so the first
     * build uses 0.65, the second 0.9, the third 1.15 and the fourth 1.4, growing without limit.
     */
    private float ratioY = 0.65f;
    /**
     * One-based number of the current build; create and createItems both branch on it, and only
     * destroy advances it, so two creates without a destroy repeat the same layout.
     */
    private int count = 1;

    /**
     * Used only by destroy to remove the road body from the physics simulation.
     */
    private World world;

    /**
     * Shared builder owned by the level; create reads its getters immediately after building,
     * before anything else can rebuild with it.
     */
    private RoadBuilder roadBuilder;
    /**
     * Item references are read once in the constructor and then reused; each layout calls
     * setPosition on the same object many times at different road points.
     */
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
     * Set by create and cleared to null by destroy, so getRoadBody returns null between a destroy
     * and the next create.
     */
    private Body roadBody;
    /**
     * Disposed in destroy; after that the mesh must not be drawn until create assigns a fresh one.
     */
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road points returned by the builder; createItems indexes directly into it and the end-point
     * getters read its last element. destroy leaves it in place, so the end point of the previous
     * build stays readable after destroy.
     */
    private Vector2[] vector;

    /**
     * Only copies references out of the level; nothing is built here, so the part has no body,
     * meshes or points until create runs. Items swapped in the level later are not seen here.
     */
    public RoadPart7(Level_02 level) {

        this.world = level.getWorld();

        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.box = level.getBox();
        this.board1 = level.getBoard1();
        this.board2 = level.getBoard2();
        this.board3 = level.getBoard3();
        this.stone1 = level.getStone1();
        this.stone2 = level.getStone2();
        this.stone3 = level.getStone3();
        this.trolley = level.getTrolley();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.sign1 = level.getSign1();
        this.sign2 = level.getSign2();
        this.sign3 = level.getSign3();
        this.booth = level.getBooth();
        this.gear1_1 = level.getGear1_1();
        this.gear1_2 = level.getGear1_2();
        this.gear1_3 = level.getGear1_3();
        this.gear1_4 = level.getGear1_4();
        this.gear1_5 = level.getGear1_5();
        this.gear2 = level.getGear2();
        this.gear3 = level.getGear3();
        this.gear4 = level.getGear4();
        this.drill = level.getDrill();
        this.dynamite = level.getDynamite();

    }

    /**
     * Places items by indexing the point array that create has just assigned, using the same count
     * branches as create so each layout matches its map part. The array must be long enough for
     * the highest index used: 891 points for count 1, 915 for count 2 and 961 for every later
     * count; otherwise Java throws ArrayIndexOutOfBoundsException partway through and leaves
     * earlier items already placed.
     */
    private void createItems() {

        // First build: a booth, two rows of six coins spaced ten points apart, and gears whose
        // third argument differs per call.
        if (count == 1) {

            booth.setPosition(vector[42].x, vector[42].y);
            // Six calls ten indices apart (80 to 130) spread a coin row over that stretch of road.
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            // Gears receive a third argument beside the point coordinates; its value is passed
            // unchanged from here.
            gear2.setPosition(vector[230].x, vector[230].y, -2f);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            gear1_2.setPosition(vector[425].x, vector[425].y, -2f);
            gear1_2.setPosition(vector[445].x, vector[445].y, -3f);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            gear1_3.setPosition(vector[865].x, vector[865].y, -2f);
            gear1_3.setPosition(vector[890].x, vector[890].y, -3f);

        } else if (count == 2) {

            sign3.setPosition(vector[0].x, vector[0].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            // Each stone cluster uses fifteen consecutive points, five per stone type, each lifted
            // above the road surface by an offset between 1 and 15; for example index 300 gets y
            // plus 1 and index 314 gets y plus 15.
            stone1.setPosition(vector[300].x, vector[300].y + 1f);
            stone1.setPosition(vector[301].x, vector[301].y + 4f);
            stone1.setPosition(vector[302].x, vector[302].y + 7f);
            stone1.setPosition(vector[303].x, vector[303].y + 10f);
            stone1.setPosition(vector[304].x, vector[304].y + 13f);
            stone2.setPosition(vector[305].x, vector[305].y + 2f);
            stone2.setPosition(vector[306].x, vector[306].y + 5f);
            stone2.setPosition(vector[307].x, vector[307].y + 6f);
            stone2.setPosition(vector[308].x, vector[308].y + 11f);
            stone2.setPosition(vector[309].x, vector[309].y + 14f);
            stone3.setPosition(vector[310].x, vector[310].y + 3f);
            stone3.setPosition(vector[311].x, vector[311].y + 6f);
            stone3.setPosition(vector[312].x, vector[312].y + 9f);
            stone3.setPosition(vector[313].x, vector[313].y + 12f);
            stone3.setPosition(vector[314].x, vector[314].y + 15f);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            stone1.setPosition(vector[600].x, vector[600].y + 1f);
            stone1.setPosition(vector[601].x, vector[601].y + 4f);
            stone1.setPosition(vector[602].x, vector[602].y + 7f);
            stone1.setPosition(vector[603].x, vector[603].y + 10f);
            stone1.setPosition(vector[604].x, vector[604].y + 13f);
            stone2.setPosition(vector[605].x, vector[605].y + 2f);
            stone2.setPosition(vector[606].x, vector[606].y + 5f);
            stone2.setPosition(vector[607].x, vector[607].y + 6f);
            stone2.setPosition(vector[608].x, vector[608].y + 11f);
            stone2.setPosition(vector[609].x, vector[609].y + 14f);
            stone3.setPosition(vector[610].x, vector[610].y + 3f);
            stone3.setPosition(vector[611].x, vector[611].y + 6f);
            stone3.setPosition(vector[612].x, vector[612].y + 9f);
            stone3.setPosition(vector[613].x, vector[613].y + 12f);
            stone3.setPosition(vector[614].x, vector[614].y + 15f);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            stone1.setPosition(vector[900].x, vector[900].y + 1f);
            stone1.setPosition(vector[901].x, vector[901].y + 4f);
            stone1.setPosition(vector[902].x, vector[902].y + 7f);
            stone1.setPosition(vector[903].x, vector[903].y + 10f);
            stone1.setPosition(vector[904].x, vector[904].y + 13f);
            stone2.setPosition(vector[905].x, vector[905].y + 2f);
            stone2.setPosition(vector[906].x, vector[906].y + 5f);
            stone2.setPosition(vector[907].x, vector[907].y + 6f);
            stone2.setPosition(vector[908].x, vector[908].y + 11f);
            stone2.setPosition(vector[909].x, vector[909].y + 14f);
            stone3.setPosition(vector[910].x, vector[910].y + 3f);
            stone3.setPosition(vector[911].x, vector[911].y + 6f);
            stone3.setPosition(vector[912].x, vector[912].y + 9f);
            stone3.setPosition(vector[913].x, vector[913].y + 12f);
            stone3.setPosition(vector[914].x, vector[914].y + 15f);

        } else if (count > 2 && count % 2 != 0) {

            sign3.setPosition(vector[0].x, vector[0].y);
            // Ten coins from index 140 to 230, one every ten points.
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);
            stone1.setPosition(vector[240].x, vector[240].y + 1f);
            stone1.setPosition(vector[241].x, vector[241].y + 4f);
            stone1.setPosition(vector[242].x, vector[242].y + 7f);
            stone1.setPosition(vector[243].x, vector[243].y + 10f);
            stone1.setPosition(vector[244].x, vector[244].y + 13f);
            stone2.setPosition(vector[245].x, vector[245].y + 2f);
            stone2.setPosition(vector[246].x, vector[246].y + 5f);
            stone2.setPosition(vector[247].x, vector[247].y + 6f);
            stone2.setPosition(vector[248].x, vector[248].y + 11f);
            stone2.setPosition(vector[249].x, vector[249].y + 14f);
            stone3.setPosition(vector[250].x, vector[250].y + 3f);
            stone3.setPosition(vector[251].x, vector[251].y + 6f);
            stone3.setPosition(vector[252].x, vector[252].y + 9f);
            stone3.setPosition(vector[253].x, vector[253].y + 12f);
            stone3.setPosition(vector[254].x, vector[254].y + 15f);
            stone1.setPosition(vector[400].x, vector[400].y + 1f);
            stone1.setPosition(vector[401].x, vector[401].y + 4f);
            stone1.setPosition(vector[402].x, vector[402].y + 7f);
            stone1.setPosition(vector[403].x, vector[403].y + 10f);
            stone1.setPosition(vector[404].x, vector[404].y + 13f);
            stone2.setPosition(vector[405].x, vector[405].y + 2f);
            stone2.setPosition(vector[406].x, vector[406].y + 5f);
            stone2.setPosition(vector[407].x, vector[407].y + 6f);
            stone2.setPosition(vector[408].x, vector[408].y + 11f);
            stone2.setPosition(vector[409].x, vector[409].y + 14f);
            stone3.setPosition(vector[410].x, vector[410].y + 3f);
            stone3.setPosition(vector[411].x, vector[411].y + 6f);
            stone3.setPosition(vector[412].x, vector[412].y + 9f);
            stone3.setPosition(vector[413].x, vector[413].y + 12f);
            stone3.setPosition(vector[414].x, vector[414].y + 15f);
            // Booth and gear positions here sit at indices 500 to 820, between the stone clusters
            // and the final coin rows.
            booth.setPosition(vector[500].x, vector[500].y);
            gear1_3.setPosition(vector[545].x, vector[545].y, -5f);
            gear1_3.setPosition(vector[570].x, vector[570].y, -4f);
            gear1_3.setPosition(vector[595].x, vector[595].y, -3f);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            gear1_4.setPosition(vector[740].x, vector[740].y, -2f);
            gear1_4.setPosition(vector[780].x, vector[780].y, -2f);
            gear1_4.setPosition(vector[820].x, vector[820].y, -2f);
            // Last coin row ends at index 960, the highest index this branch reads.
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);

        } else {

            sign3.setPosition(vector[0].x, vector[0].y);
            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            stone1.setPosition(vector[400].x, vector[400].y + 1f);
            stone1.setPosition(vector[401].x, vector[401].y + 4f);
            stone1.setPosition(vector[402].x, vector[402].y + 7f);
            stone1.setPosition(vector[403].x, vector[403].y + 10f);
            stone1.setPosition(vector[404].x, vector[404].y + 13f);
            stone2.setPosition(vector[405].x, vector[405].y + 2f);
            stone2.setPosition(vector[406].x, vector[406].y + 5f);
            stone2.setPosition(vector[407].x, vector[407].y + 6f);
            stone2.setPosition(vector[408].x, vector[408].y + 11f);
            stone2.setPosition(vector[409].x, vector[409].y + 14f);
            stone3.setPosition(vector[410].x, vector[410].y + 3f);
            stone3.setPosition(vector[411].x, vector[411].y + 6f);
            stone3.setPosition(vector[412].x, vector[412].y + 9f);
            stone3.setPosition(vector[413].x, vector[413].y + 12f);
            stone3.setPosition(vector[414].x, vector[414].y + 15f);
            // Second stone cluster starts at index 440, so it follows the cluster at 400 to 414
            // with a gap of 25 points.
            stone1.setPosition(vector[440].x, vector[440].y + 1f);
            stone1.setPosition(vector[441].x, vector[441].y + 4f);
            stone1.setPosition(vector[442].x, vector[442].y + 7f);
            stone1.setPosition(vector[443].x, vector[443].y + 10f);
            stone1.setPosition(vector[444].x, vector[444].y + 13f);
            stone2.setPosition(vector[445].x, vector[445].y + 2f);
            stone2.setPosition(vector[446].x, vector[446].y + 5f);
            stone2.setPosition(vector[447].x, vector[447].y + 6f);
            stone2.setPosition(vector[448].x, vector[448].y + 11f);
            stone2.setPosition(vector[449].x, vector[449].y + 14f);
            stone3.setPosition(vector[450].x, vector[450].y + 3f);
            stone3.setPosition(vector[451].x, vector[451].y + 6f);
            stone3.setPosition(vector[452].x, vector[452].y + 9f);
            stone3.setPosition(vector[453].x, vector[453].y + 12f);
            stone3.setPosition(vector[454].x, vector[454].y + 15f);
            booth.setPosition(vector[500].x, vector[500].y);
            gear1_3.setPosition(vector[530].x, vector[530].y, -5f);
            gear1_3.setPosition(vector[560].x, vector[560].y, -4f);
            gear1_3.setPosition(vector[590].x, vector[590].y, -3f);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            // A single gear here, unlike the three gears of the odd layout.
            gear1_5.setPosition(vector[830].x, vector[830].y, -3f);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
            coin.setPosition(vector[940].x, vector[940].y);
            coin.setPosition(vector[950].x, vector[950].y);
            coin.setPosition(vector[960].x, vector[960].y);

        }

    }

    /**
     * Builds the road starting at x, y and returns its body. The map part index, the boolean flag
     * and ratioY all depend on count; afterwards the builder's outputs are copied into fields and
     * items are placed on the new points.
     */
    public Body create(Level_02 level, float x, float y) {

        // Trace of the choices: count 1 uses map part 7 with flag true, count 2 uses part 17 with
        // true, counts 3, 5, 7 use part 12 with false, and counts 4, 6, 8 use part 12 with true.
        // The 0.2f argument is the same in every branch.
        if (count == 1) {

            roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, x, y);

        } else if (count == 2) {

            roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, x, y);

        } else if (count > 2 && count % 2 != 0) {

            roadBuilder.create(level, level.getMapPart(12), false, 0.2f, ratioY, x, y);

        } else {

            roadBuilder.create(level, level.getMapPart(12), true, 0.2f, ratioY, x, y);

        }

        // Must run before createItems, which reads vector; reading the builder before
        // roadBuilder.create would return the previous build's data.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed after the fields are set, so a failure here leaves the body and meshes
        // stored and still releasable by destroy.
        createItems();

        // The same body is also kept in roadBody so destroy can remove it later.
        return roadBody;

    }

    /**
     * Releases what the last create produced and prepares the next build. It assumes create has
     * run since the previous destroy; the meshes and body it releases are the ones stored there.
     */
    public void destroy() {

        // Both meshes are disposed here, so renderers must stop using getGroundMesh and
        // getSurfaceMesh results once destroy has run.
        groundMesh.dispose();
        surfaceMesh.dispose();
        // The body is removed through the world it was created in; clearing the field afterwards
        // stops getRoadBody from handing out a destroyed body.
        world.destroyBody(roadBody);
        roadBody = null;

        // Advancing both values here means the next create picks the next layout and a ratio 0.25
        // higher, for example count 2 with ratioY 0.9 after the first destroy.
        count++;
        ratioY += 0.25f;

    }

    /**
     * Returns null after destroy and before the first create.
     */
    public Body getRoadBody() {
        return roadBody;
    }

    /**
     * Valid only between create and the following destroy, which disposes it.
     */
    public Mesh getGroundMesh() {
        return groundMesh;
    }

    /**
     * Same lifetime as the ground mesh: assigned in create, disposed in destroy.
     */
    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * x of the last road point; calling it before the first create throws NullPointerException
     * because vector is still null.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * y of the last road point, paired with getEndPointX; like it, it still returns the previous
     * build's end after destroy.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;

    }

}
