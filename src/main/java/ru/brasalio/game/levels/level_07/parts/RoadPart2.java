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
 * One road segment of level 7 that is rebuilt pass after pass. Each create builds the road for the
 * current pass and places items on its points, and each destroy frees it and advances to the next
 * pass.
 */
public class RoadPart2 {

    private RoadBuilder roadBuilder;
    private Body roadBody;
    private Mesh groundMesh, surfaceMesh;

    private float ratioY = 0.525f;
    private Vector2[] vector;
    /**
     * Pass number, starting at 1 and advanced only by destroy.
     */
    private int count = 1;

    private World world;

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
     * Caches the world, the builder and the level's item objects once. Every pass places items
     * through these same objects.
     */
    public RoadPart2(Level_07 level) {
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

    // places the items along the road; the layout depends on how many times this part has been built
    private void createItems() {
        // Item positions are given as indices into vector, the road points of this pass, so
        // changing the map part changes where every item lands.
        if(count == 1) { // first pass
            house1.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[50].x, vector[50].y); //add coin
            coin.setPosition(vector[60].x, vector[60].y); //add coin
            coin.setPosition(vector[70].x, vector[70].y); //add coin
            coin.setPosition(vector[80].x, vector[80].y); //add coin
            coin.setPosition(vector[90].x, vector[90].y); //add coin
            donut.setPosition(vector[130].x, vector[130].y);
            sweet1.setPosition(vector[245].x, vector[245].y); //add sweet1
            // Stacked on sweet1 at the same x and raised by sweet1's height, so sweet2 starts
            // where sweet1 ends.
            sweet2.setPosition(vector[245].x, vector[245].y + sweet1.getHeight()); //add sweet2
            donut.setPosition(vector[308].x, vector[308].y);
            coin.setPosition(vector[350].x, vector[350].y); //add coin
            coin.setPosition(vector[360].x, vector[360].y); //add coin
            coin.setPosition(vector[370].x, vector[370].y); //add coin
            coin.setPosition(vector[380].x, vector[380].y); //add coin
            coin.setPosition(vector[390].x, vector[390].y); //add coin
            sweet2.setPosition(vector[493].x, vector[493].y); //add sweet2
            sweet2.setPosition(vector[493].x, vector[493].y + sweet2.getHeight()); //add sweet2
            // Column at vector[493] with offsets 0, h and 2h, where h is sweet2's height, puts
            // sweet3 on top of two sweet2.
            sweet3.setPosition(vector[493].x, vector[493].y + sweet2.getHeight() * 2f); //add sweet3
            candy2.setPosition(vector[566].x, vector[566].y); //add candy2
            candy2.setPosition(vector[631].x, vector[631].y); //add candy2
            coin.setPosition(vector[710].x, vector[710].y); //add coin
            coin.setPosition(vector[720].x, vector[720].y); //add coin
            coin.setPosition(vector[730].x, vector[730].y); //add coin
            coin.setPosition(vector[740].x, vector[740].y); //add coin
            coin.setPosition(vector[750].x, vector[750].y); //add coin
            donut.setPosition(vector[828].x, vector[828].y);
            donut.setPosition(vector[891].x, vector[891].y);
        }

        else if(count == 2) { // second pass
            house1.setPosition(vector[0].x, vector[0].y);
            coin.setPosition(vector[20].x, vector[20].y); //add coin
            coin.setPosition(vector[30].x, vector[30].y); //add coin
            coin.setPosition(vector[40].x, vector[40].y); //add coin
            coin.setPosition(vector[50].x, vector[50].y); //add coin
            coin.setPosition(vector[60].x, vector[60].y); //add coin
            coin.setPosition(vector[70].x, vector[70].y); //add coin
            coin.setPosition(vector[80].x, vector[80].y); //add coin
            mill.setPosition(vector[105].x, vector[105].y, 4);
            mill.setPosition(vector[175].x, vector[175].y, 6);
            mill.setPosition(vector[260].x, vector[260].y, 5);
            coin.setPosition(vector[300].x, vector[300].y); //add coin
            coin.setPosition(vector[310].x, vector[310].y); //add coin
            coin.setPosition(vector[320].x, vector[320].y); //add coin
            coin.setPosition(vector[330].x, vector[330].y); //add coin
            coin.setPosition(vector[340].x, vector[340].y); //add coin
            coin.setPosition(vector[350].x, vector[350].y); //add coin
            coin.setPosition(vector[360].x, vector[360].y); //add coin
            bear.setPosition(vector[390].x, vector[390].y);
            bear.setPosition(vector[400].x, vector[400].y);
            bear.setPosition(vector[410].x, vector[410].y);
            bear.setPosition(vector[420].x, vector[420].y);
            // Column of four sweet3 at vector[560] with offsets 0, h, 2h and 3h, followed by six
            // sweet2 at vector[580] reaching up to 5h.
            sweet3.setPosition(vector[560].x, vector[560].y); //add sweet3
            sweet3.setPosition(vector[560].x, vector[560].y + sweet3.getHeight()); //add sweet3
            sweet3.setPosition(vector[560].x, vector[560].y + sweet3.getHeight() * 2f); //add sweet3
            sweet3.setPosition(vector[560].x, vector[560].y + sweet3.getHeight() * 3f); //add sweet3
            sweet2.setPosition(vector[580].x, vector[580].y); //add sweet2
            sweet2.setPosition(vector[580].x, vector[580].y + sweet2.getHeight()); //add sweet2
            sweet2.setPosition(vector[580].x, vector[580].y + sweet2.getHeight() * 2f); //add sweet2
            sweet2.setPosition(vector[580].x, vector[580].y + sweet2.getHeight() * 3f); //add sweet2
            sweet2.setPosition(vector[580].x, vector[580].y + sweet2.getHeight() * 4f); //add sweet2
            sweet2.setPosition(vector[580].x, vector[580].y + sweet2.getHeight() * 5f); //add sweet2
            coin.setPosition(vector[710].x, vector[710].y); //add coin
            coin.setPosition(vector[720].x, vector[720].y); //add coin
            coin.setPosition(vector[730].x, vector[730].y); //add coin
            coin.setPosition(vector[740].x, vector[740].y); //add coin
            coin.setPosition(vector[750].x, vector[750].y); //add coin
            coin.setPosition(vector[760].x, vector[760].y); //add coin
            coin.setPosition(vector[770].x, vector[770].y); //add coin
            mill.setPosition(vector[815].x, vector[815].y, 5);
            mill.setPosition(vector[870].x, vector[870].y, 6);
        }
        else {
            // This is reached only when count is 3 or more, so the count > 2 test always holds
            // here and parity alone picks the layout. Passes 3, 5, 7... take this branch and 4, 6,
            // 8... the else.
            if(count > 2 && count % 2 != 0) { // later odd passes
                house2.setPosition(vector[0].x, vector[0].y);
                coin.setPosition(vector[20].x, vector[20].y); //add coin
                coin.setPosition(vector[30].x, vector[30].y); //add coin
                coin.setPosition(vector[40].x, vector[40].y); //add coin
                coin.setPosition(vector[50].x, vector[50].y); //add coin
                coin.setPosition(vector[60].x, vector[60].y); //add coin
                coin.setPosition(vector[70].x, vector[70].y); //add coin
                coin.setPosition(vector[80].x, vector[80].y); //add coin
                coin.setPosition(vector[90].x, vector[90].y); //add coin
                coin.setPosition(vector[100].x, vector[100].y); //add coin
                coin.setPosition(vector[110].x, vector[110].y); //add coin
                mill.setPosition(vector[130].x, vector[130].y, 6);
                mill.setPosition(vector[180].x, vector[180].y, 7);
                halls.setPosition(vector[248].x, vector[248].y); //add halls
                halls.setPosition(vector[252].x, vector[252].y); //add halls
                halls.setPosition(vector[256].x, vector[256].y); //add halls
                // The second row rests on the first. y plus the halls height puts it directly
                // above the piece at vector[252].
                halls.setPosition(vector[252].x, vector[252].y + halls.getHeight()); //add halls
                halls.setPosition(vector[304].x, vector[304].y); //add halls
                halls.setPosition(vector[309].x, vector[309].y); //add halls
                halls.setPosition(vector[304].x, vector[304].y + halls.getHeight()); //add halls
                halls.setPosition(vector[309].x, vector[309].y + halls.getHeight()); //add halls
                coin.setPosition(vector[370].x, vector[370].y); //add coin
                coin.setPosition(vector[380].x, vector[380].y); //add coin
                coin.setPosition(vector[390].x, vector[390].y); //add coin
                coin.setPosition(vector[400].x, vector[400].y); //add coin
                coin.setPosition(vector[410].x, vector[410].y); //add coin
                coin.setPosition(vector[420].x, vector[420].y); //add coin
                coin.setPosition(vector[430].x, vector[430].y); //add coin
                coin.setPosition(vector[440].x, vector[440].y); //add coin
                coin.setPosition(vector[450].x, vector[450].y); //add coin
                coin.setPosition(vector[460].x, vector[460].y); //add coin
                mill.setPosition(vector[510].x, vector[510].y, 5);
                mill.setPosition(vector[560].x, vector[560].y, 6);
                coin.setPosition(vector[600].x, vector[600].y); //add coin
                coin.setPosition(vector[610].x, vector[610].y); //add coin
                coin.setPosition(vector[620].x, vector[620].y); //add coin
                coin.setPosition(vector[630].x, vector[630].y); //add coin
                coin.setPosition(vector[640].x, vector[640].y); //add coin
                coin.setPosition(vector[650].x, vector[650].y); //add coin
                coin.setPosition(vector[660].x, vector[660].y); //add coin
                coin.setPosition(vector[670].x, vector[670].y); //add coin
                coin.setPosition(vector[680].x, vector[680].y); //add coin
                coin.setPosition(vector[690].x, vector[690].y); //add coin
                halls.setPosition(vector[720].x, vector[720].y); //add halls
                halls.setPosition(vector[725].x, vector[725].y); //add halls
                halls.setPosition(vector[730].x, vector[730].y); //add halls
                halls.setPosition(vector[735].x, vector[735].y); //add halls
                halls.setPosition(vector[740].x, vector[740].y); //add halls
                halls.setPosition(vector[720].x, vector[720].y + halls.getHeight()); //add halls
                halls.setPosition(vector[725].x, vector[725].y + halls.getHeight()); //add halls
                halls.setPosition(vector[730].x, vector[730].y + halls.getHeight()); //add halls
                halls.setPosition(vector[735].x, vector[735].y + halls.getHeight()); //add halls
                halls.setPosition(vector[740].x, vector[740].y + halls.getHeight()); //add halls
                bear.setPosition(vector[784].x, vector[784].y);
                bear.setPosition(vector[872].x, vector[872].y);
            }else{ // later even passes
                house2.setPosition(vector[0].x, vector[0].y);
                coin.setPosition(vector[20].x, vector[20].y); //add coin
                coin.setPosition(vector[30].x, vector[30].y); //add coin
                coin.setPosition(vector[40].x, vector[40].y); //add coin
                coin.setPosition(vector[50].x, vector[50].y); //add coin
                coin.setPosition(vector[60].x, vector[60].y); //add coin
                coin.setPosition(vector[70].x, vector[70].y); //add coin
                coin.setPosition(vector[80].x, vector[80].y); //add coin
                coin.setPosition(vector[90].x, vector[90].y); //add coin
                coin.setPosition(vector[100].x, vector[100].y); //add coin
                coin.setPosition(vector[110].x, vector[110].y); //add coin
                mill.setPosition(vector[820].x, vector[820].y, 6); //MILL
                mill.setPosition(vector[870].x, vector[870].y, 7); //MILL
                marshmallow.setPosition(vector[745].x, vector[745].y); //add marshmallow
                marshmallow.setPosition(vector[749].x, vector[749].y); //add marshmallow
                marshmallow.setPosition(vector[753].x, vector[753].y); //add marshmallow
                marshmallow.setPosition(vector[745].x, vector[745].y + marshmallow.getHeight()); //add marshmallow
                marshmallow.setPosition(vector[749].x, vector[749].y + marshmallow.getHeight()); //add marshmallow
                marshmallow.setPosition(vector[753].x, vector[753].y + marshmallow.getHeight()); //add marshmallow
                marshmallow.setPosition(vector[692].x, vector[692].y); //add marshmallow
                marshmallow.setPosition(vector[696].x, vector[696].y); //add marshmallow
                // Sits over index 694, between vector[692] and vector[696], one marshmallow height
                // up, topping a pyramid of three.
                marshmallow.setPosition(vector[694].x, vector[694].y + marshmallow.getHeight()); //add marshmallow
                coin.setPosition(vector[320].x, vector[320].y); //add coin
                coin.setPosition(vector[330].x, vector[330].y); //add coin
                coin.setPosition(vector[340].x, vector[340].y); //add coin
                coin.setPosition(vector[350].x, vector[350].y); //add coin
                coin.setPosition(vector[360].x, vector[360].y); //add coin
                coin.setPosition(vector[370].x, vector[370].y); //add coin
                coin.setPosition(vector[380].x, vector[380].y); //add coin
                coin.setPosition(vector[390].x, vector[390].y); //add coin
                coin.setPosition(vector[400].x, vector[400].y); //add coin
                coin.setPosition(vector[410].x, vector[410].y); //add coin
                mill.setPosition(vector[440].x, vector[440].y, 5); //MILL
                mill.setPosition(vector[490].x, vector[490].y, 6); //MILL
                coin.setPosition(vector[560].x, vector[560].y); //add coin
                coin.setPosition(vector[570].x, vector[570].y); //add coin
                coin.setPosition(vector[580].x, vector[580].y); //add coin
                coin.setPosition(vector[590].x, vector[590].y); //add coin
                coin.setPosition(vector[600].x, vector[600].y); //add coin
                coin.setPosition(vector[610].x, vector[610].y); //add coin
                coin.setPosition(vector[620].x, vector[620].y); //add coin
                coin.setPosition(vector[630].x, vector[630].y); //add coin
                coin.setPosition(vector[640].x, vector[640].y); //add coin
                coin.setPosition(vector[650].x, vector[650].y); //add coin
                donut.setPosition(vector[128].x, vector[128].y); //add donut
                donut.setPosition(vector[216].x, vector[216].y); //add donut
                halls.setPosition(vector[270].x, vector[270].y); //add halls
                halls.setPosition(vector[275].x, vector[275].y); //add halls
                halls.setPosition(vector[280].x, vector[280].y); //add halls
                halls.setPosition(vector[285].x, vector[285].y); //add halls
                halls.setPosition(vector[290].x, vector[290].y); //add halls
                halls.setPosition(vector[275].x, vector[275].y + halls.getHeight()); //add halls
                halls.setPosition(vector[280].x, vector[280].y + halls.getHeight()); //add halls
                halls.setPosition(vector[285].x, vector[285].y + halls.getHeight()); //add halls
                // Top of a three-row pyramid: five on the ground from 270 to 290, three at height
                // h over 275 to 285, and one at 2h over 280.
                halls.setPosition(vector[280].x, vector[280].y + halls.getHeight() * 2f); //add halls
            }
        }
    }


    public Body create(Level_07 level, float coordX, float coordY) {
        // Pass 1 builds map part 2, pass 2 map part 12, and every later pass map part 22. The 0.2f
        // argument is the same on all passes.
        if(count == 1) {
            roadBuilder.create(level, level.getMapPart(2), true, 0.2f, ratioY, coordX, coordY);
        }
        else if(count == 2){
            roadBuilder.create(level, level.getMapPart(12), true, 0.2f, ratioY, coordX, coordY);
        }
        else if(count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(22), true, 0.2f, ratioY, coordX, coordY);
        }
        else{
            // Later even passes reuse map part 22 with the flag set to false, while odd passes
            // from 3 on use it with true. From pass 3 on, the road build differs between passes
            // only in that flag, while ratioY keeps rising.
            roadBuilder.create(level, level.getMapPart(22), false, 0.2f, ratioY, coordX, coordY);
        }
        // The builder's results are read only after create has run, so vector, body and meshes all
        // belong to the pass just built. createItems reads vector and would otherwise place items
        // on the previous pass's points.
        this.vector = this.roadBuilder.getVector();
        this.roadBody = roadBuilder.getRoadBody();
        this.groundMesh = roadBuilder.getGroundMesh();
        this.surfaceMesh = roadBuilder.getSurfaceMesh();

        // This must follow the vector assignment above. Pass 1 reads up to vector[891], pass 2 up
        // to vector[870], later odd passes up to vector[872] and later even passes up to
        // vector[870]. A shorter point array throws ArrayIndexOutOfBoundsException.
        createItems();

        return this.roadBody;
    }

    /**
     * Call this only after create. On a fresh instance the meshes and body are still null, and
     * dispose throws NullPointerException. It also advances the pass, so each create/destroy pair
     * moves the layout one step on.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();

        // Box2D does not allow destroying a body while the world is stepping, so this must run
        // outside world.step and its contact callbacks.
        world.destroyBody(roadBody);
        // After this, getRoadBody returns null until the next create, while getGroundMesh and
        // getSurfaceMesh still return the disposed meshes.
        roadBody = null;
        // count picks both the map part in create and the item layout in createItems, so it
        // advances only after the old body and meshes are gone. The next create call then builds
        // the following pass.
        count++;
        // ratioY grows by 0.25 per pass and is passed to every roadBuilder.create call. It is
        // 0.525 on pass 1, 0.775 on pass 2, 1.025 on pass 3 and 1.275 on pass 4, and it keeps
        // growing with no cap.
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
     * The road end is the last point of vector. An empty array throws
     * ArrayIndexOutOfBoundsException on index -1, and calling this before the first create throws
     * NullPointerException. The values stay those of the last create even after destroy.
     */
    public float getEndPointX() {
        return this.vector[this.vector.length - 1].x;
    }

    public float getEndPointY() {
        return this.vector[this.vector.length - 1].y;
    }
}
