/*
 * Builds one repeating stretch of level-two road and fills it with coins, gears, drills and other
 * items. Each create call hands a map part, a vertical ratio and a start point to the shared
 * RoadBuilder, then copies back the resulting point array, body and two meshes. It then places
 * items at fixed indices of that point array. destroy frees the meshes and body and advances a
 * counter and the ratio, so the next create picks another map part, flag and item layout. destroy
 * must follow a create, since it disposes what create stored.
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

public class RoadPart8 {

    /**
     * Used only by destroy, to remove the road body from the physics world.
     */
    private World world;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Points produced by the road builder. Every index used in createItems must exist here, so
     * when count is odd and above 2 the map part must yield at least 946 points, since the highest
     * index used is 945.
     */
    private Vector2[] vector;

    private RoadBuilder roadBuilder;

    /**
     * Passed to roadBuilder.create and raised by 0.25 on each destroy, giving 0.675, 0.925, 1.175
     * and so on for successive builds.
     */
    private float ratioY = 0.675f;
    /**
     * Starts at 1 and is incremented only in destroy. It selects both the map part in create and
     * the item layout in createItems, and is never reset here.
     */
    private int count = 1;

    /**
     * Each item field holds one instance fetched from the level. The placement code calls the same
     * instance many times with different points, so how repeated calls behave is decided by that
     * item's class.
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
     * Only captures references from the level; no road exists until create is called.
     */
    public RoadPart8(Level_02 level){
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
     * Reads vector, so it is only valid after create has refreshed it. Its four branches use the
     * same count tests as create, which keeps each item layout paired with the map part it was
     * tuned for.
     */
    private void createItems(){
        // First pass, built from map part 8.
        if (count == 1) {

            // Three gear4 placements, 20 points apart, all with the same third argument.
            gear4.setPosition(vector[25].x, vector[25].y, -3.0f);
            gear4.setPosition(vector[45].x, vector[45].y, -3.0f);
            gear4.setPosition(vector[65].x, vector[65].y, -3.0f);

            booth.setPosition(vector[98].x, vector[98].y);

            gear1_3.setPosition(vector[185].x, vector[185].y, -1.0f);

            // Six coins on every tenth point from 210 to 260.
            coin.setPosition(vector[210].x,vector[210].y);
            coin.setPosition(vector[220].x,vector[220].y);
            coin.setPosition(vector[230].x,vector[230].y);
            coin.setPosition(vector[240].x,vector[240].y);
            coin.setPosition(vector[250].x,vector[250].y);
            coin.setPosition(vector[260].x,vector[260].y);

            gear3.setPosition(vector[300].x, vector[300].y, -2.0f);

            coin.setPosition(vector[450].x,vector[450].y);
            coin.setPosition(vector[460].x,vector[460].y);
            coin.setPosition(vector[470].x,vector[470].y);
            coin.setPosition(vector[480].x,vector[480].y);
            coin.setPosition(vector[490].x,vector[490].y);
            coin.setPosition(vector[500].x,vector[500].y);

            // Six gear4 placements every 20 points from 525 to 625, with the third argument
            // cycling through -4, -5 and -6 twice.
            gear4.setPosition(vector[525].x, vector[525].y, -4.0f);
            gear4.setPosition(vector[545].x, vector[545].y, -5.0f);
            gear4.setPosition(vector[565].x, vector[565].y, -6.0f);
            gear4.setPosition(vector[585].x, vector[585].y, -4.0f);
            gear4.setPosition(vector[605].x, vector[605].y, -5.0f);
            gear4.setPosition(vector[625].x, vector[625].y, -6.0f);

            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);
            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);

            // Five placements every 10 points from 860 to 900; the third argument falls to -6 in
            // the middle and rises back to -4.
            gear1_1.setPosition(vector[860].x, vector[860].y, -4.0f);
            gear1_1.setPosition(vector[870].x, vector[870].y, -5.0f);
            gear1_1.setPosition(vector[880].x, vector[880].y, -6.0f);
            gear1_1.setPosition(vector[890].x, vector[890].y, -5.0f);
            gear1_1.setPosition(vector[900].x, vector[900].y, -4.0f);

        } else if (count == 2) {

            // Second pass, built from map part 18, opening with nine coins every 10 points from 40
            // to 120.
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);

            gear2.setPosition(vector[130].x, vector[130].y, -2.0f);

            gear3.setPosition(vector[235].x, vector[235].y, -2.0f);

            gear1_5.setPosition(vector[290].x, vector[290].y, -3.0f);

            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);

            gear1_4.setPosition(vector[475].x, vector[475].y, -4.0f);

            gear3.setPosition(vector[545].x, vector[545].y, -3.0f);

            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);


            // Seven gear4 placements every 15 points from 725 to 815, with the third argument
            // going from -3 down to -6 and back to -3.
            gear4.setPosition(vector[725].x, vector[725].y, -3.0f);
            gear4.setPosition(vector[740].x, vector[740].y, -4.0f);
            gear4.setPosition(vector[755].x, vector[755].y, -5.0f);
            gear4.setPosition(vector[770].x, vector[770].y, -6.0f);
            gear4.setPosition(vector[785].x, vector[785].y, -5.0f);
            gear4.setPosition(vector[800].x, vector[800].y, -4.0f);
            gear4.setPosition(vector[815].x, vector[815].y, -3.0f);

        } else if (count > 2 && count % 2 != 0) {

            // Passes 3, 5, 7 and onward, built from map part 13 with the flag false. In this run
            // of drills the third and fourth arguments grow together: 5 and 0.5, then 10 and 1.0,
            // then 15 and 1.5.
            drill.setPosition(vector[215].x, vector[215].y, 5, 0.5f);

            coin.setPosition(vector[255].x, vector[255].y);
            coin.setPosition(vector[265].x, vector[265].y);
            coin.setPosition(vector[275].x, vector[275].y);
            coin.setPosition(vector[285].x, vector[285].y);
            coin.setPosition(vector[295].x, vector[295].y);
            coin.setPosition(vector[305].x, vector[305].y);
            coin.setPosition(vector[315].x, vector[315].y);
            coin.setPosition(vector[325].x, vector[325].y);
            coin.setPosition(vector[335].x, vector[335].y);
            coin.setPosition(vector[345].x, vector[345].y);

            drill.setPosition(vector[405].x, vector[405].y, 10, 1.0f);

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

            drill.setPosition(vector[595].x, vector[595].y, 15, 1.5f);

            coin.setPosition(vector[665].x, vector[665].y);
            coin.setPosition(vector[675].x, vector[675].y);
            coin.setPosition(vector[685].x, vector[685].y);
            coin.setPosition(vector[695].x, vector[695].y);
            coin.setPosition(vector[705].x, vector[705].y);
            coin.setPosition(vector[715].x, vector[715].y);
            coin.setPosition(vector[725].x, vector[725].y);
            coin.setPosition(vector[735].x, vector[735].y);
            coin.setPosition(vector[745].x, vector[745].y);
            coin.setPosition(vector[755].x, vector[755].y);

            // These last two drills sit at 870 and 945; 945 is the highest index used by any
            // branch.
            drill.setPosition(vector[870].x, vector[870].y, 15, 1.5f);

            drill.setPosition(vector[945].x, vector[945].y, 15, 1.0f);

        } else {

            // Passes 4, 6 and onward, also from map part 13 but with the flag true, so the drills
            // and coin runs sit at other indices than in the odd layout.
            drill.setPosition(vector[60].x, vector[60].y, 10, 1.0f);

            drill.setPosition(vector[136].x, vector[136].y, 15, 1.5f);

            coin.setPosition(vector[245].x, vector[245].y);
            coin.setPosition(vector[255].x, vector[255].y);
            coin.setPosition(vector[265].x, vector[265].y);
            coin.setPosition(vector[275].x, vector[275].y);
            coin.setPosition(vector[285].x, vector[285].y);
            coin.setPosition(vector[295].x, vector[295].y);
            coin.setPosition(vector[305].x, vector[305].y);
            coin.setPosition(vector[315].x, vector[315].y);
            coin.setPosition(vector[325].x, vector[325].y);
            coin.setPosition(vector[335].x, vector[335].y);

            drill.setPosition(vector[405].x, vector[405].y, 10, 1.0f);

            coin.setPosition(vector[490].x, vector[490].y);
            coin.setPosition(vector[500].x, vector[500].y);
            coin.setPosition(vector[510].x, vector[510].y);
            coin.setPosition(vector[520].x, vector[520].y);
            coin.setPosition(vector[530].x, vector[530].y);
            coin.setPosition(vector[540].x, vector[540].y);
            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);

            drill.setPosition(vector[605].x, vector[605].y, 15, 1.5f);

            coin.setPosition(vector[675].x, vector[675].y);
            coin.setPosition(vector[685].x, vector[685].y);
            coin.setPosition(vector[695].x, vector[695].y);
            coin.setPosition(vector[705].x, vector[705].y);
            coin.setPosition(vector[715].x, vector[715].y);
            coin.setPosition(vector[725].x, vector[725].y);
            coin.setPosition(vector[735].x, vector[735].y);
            coin.setPosition(vector[745].x, vector[745].y);
            coin.setPosition(vector[755].x, vector[755].y);
            coin.setPosition(vector[765].x, vector[765].y);

            drill.setPosition(vector[790].x, vector[790].y, 15, 1.5f);

        }
    }

    /**
     * Chooses the map part and flag from count, builds the road at the given start point with 0.2f
     * and the current ratioY, and keeps the builder's results. Items are placed only after the new
     * points are stored.
     */
    public Body create(Level_02 level, float x, float y){

        // For example, count 3 fails the first two tests and passes 3 > 2 with 3 % 2 = 1, giving
        // map part 13 with false. Count 4 falls to the final branch: map part 13 with true.
        if (count == 1){
            roadBuilder.create(level, level.getMapPart(8), true, 0.2f, ratioY, x, y);
        } else if (count == 2){
            roadBuilder.create(level, level.getMapPart(18), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0){
            roadBuilder.create(level, level.getMapPart(13), false, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(13), true, 0.2f, ratioY, x, y);
        }

        // These reads must come before createItems, which indexes vector, and before destroy,
        // which disposes these meshes and this body.
        this.vector = roadBuilder.getVector();
        this.roadBody = roadBuilder.getRoadBody();
        this.groundMesh = roadBuilder.getGroundMesh();
        this.surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        // The same body stays in roadBody, so destroy can remove it later.
        return roadBody;
    }

    /**
     * Releases what the last create built and moves on to the next configuration. After it runs,
     * roadBody is null, but vector still holds the old points until the next create.
     */
    public void destroy(){
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        // For example, after the first destroy count is 2 and ratioY is 0.925, so the next create
        // uses map part 18 and the second item layout.
        count++;
        ratioY = ratioY + 0.25f;
    }

    /**
     * Returns null after destroy until create runs again.
     */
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
     * x of the final road point, where a following piece can start. It needs create to have set
     * vector at least once.
     */
    public float getEndPointX(){
        return vector[vector.length - 1].x;
    }

    /**
     * y of that same final point, with the same need for a prior create.
     */
    public float getEndPointY(){
        return vector[vector.length - 1].y;
    }
}
