/*
 * Builds one recurring road segment of the second level and places items along it. create asks the
 * level's shared RoadBuilder for a road made from a map part chosen by count. It keeps the
 * resulting body, meshes and point array, then createItems puts coins, boxes, gears and other
 * level items at fixed indices of those points. destroy frees the meshes and the body and advances
 * count and ratioY, so the next create picks the next layout and a larger ratio. Calls must
 * alternate create then destroy, and the getters and end points are meaningful only after a
 * create.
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

public class RoadPart4 {
    private Mesh groundMesh;
    private Body roadBody;
    private Mesh surfaceMesh;
    /**
     * Road points returned by the builder for the current build. createItems indexes into it, and
     * the end-point getters read its last entry.
     */
    private Vector2[] vector;
    /**
     * Passed to the builder on every create and raised by 0.25 in each destroy: 0.575 for the
     * first build, 0.825 for the second, 1.075 for the third.
     */
    private float ratioY = 0.575f;
    /**
     * 1-based number of the current build. It only grows, by one per destroy, and selects both the
     * map part and the item layout, so create and createItems must test it with the same branches.
     */
    private int count = 1;
    private World world;
    private RoadBuilder roadBuilder;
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
     * Takes the world, the builder and every item object from the level once. All later placements
     * go through these level instances rather than objects owned by this part.
     */
    public RoadPart4(Level_02 level)
    {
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
     * Places the items for the layout that matches count, using the same four-way split as create:
     * 1, 2, odd above 2, even above 2. Every index must exist in vector for the map part just
     * built. The largest indices are 840, 850, 850 and 910 for the four branches, so a shorter
     * point array would throw ArrayIndexOutOfBoundsException. It must run only after create has
     * assigned vector.
     */
    private void createItems()
    {
        if (count == 1)
        {
            // First build: springboard1 and springboard2 near the start and middle, dynamite pairs
            // at 83, 88 and 93, and coin runs of five spaced ten points apart.
            springboard1.setPosition(vector[50].x,vector[50].y);
            dynamite.setPosition(vector[83].x,vector[83].y);
            // The second dynamite of each pair is lifted by one dynamite height so it sits on the
            // first. The same pattern repeats at 88, 93 and 725.
            dynamite.setPosition(vector[83].x,vector[83].y+dynamite.getHeight());
            dynamite.setPosition(vector[88].x,vector[88].y);
            dynamite.setPosition(vector[88].x,vector[88].y+dynamite.getHeight());
            dynamite.setPosition(vector[93].x,vector[93].y);
            dynamite.setPosition(vector[93].x,vector[93].y+dynamite.getHeight());
            coin.setPosition(vector[180].x,vector[180].y);
            coin.setPosition(vector[190].x,vector[190].y);
            coin.setPosition(vector[200].x,vector[200].y);
            coin.setPosition(vector[210].x,vector[210].y);
            coin.setPosition(vector[220].x,vector[220].y);
            springboard2.setPosition(vector[334].x,vector[334].y);
            coin.setPosition(vector[550].x,vector[550].y);
            coin.setPosition(vector[560].x,vector[560].y);
            coin.setPosition(vector[570].x,vector[570].y);
            coin.setPosition(vector[580].x,vector[580].y);
            coin.setPosition(vector[590].x,vector[590].y);
            dynamite.setPosition(vector[725].x,vector[725].y);
            dynamite.setPosition(vector[725].x,vector[725].y+dynamite.getHeight());
            // A small stack around index 725. Boxes sit at 717 and 733, and board2 goes over 725
            // raised by one box height. Two more boxes go over the first two, raised by box height
            // plus board2 height, so each layer rests on the one below.
            box.setPosition(vector[717].x,vector[717].y);
            box.setPosition(vector[733].x,vector[733].y);
            board2.setPosition(vector[725].x,vector[725].y+box.getHeight());
            box.setPosition(vector[717].x,vector[717].y+box.getHeight()+board2.getHeight());
            box.setPosition(vector[733].x,vector[733].y+box.getHeight()+board2.getHeight());
            coin.setPosition(vector[800].x,vector[800].y);
            coin.setPosition(vector[810].x,vector[810].y);
            coin.setPosition(vector[820].x,vector[820].y);
            coin.setPosition(vector[830].x,vector[830].y);
            coin.setPosition(vector[840].x,vector[840].y);
        }
        else if (count == 2)
        {
            // Second build: two trolleys at 63 and 185, each followed by a run of eight coins
            // spaced ten points apart, and springboard2 at 435.
            trolley.setPosition(vector[63].x,vector[63].y);
            coin.setPosition(vector[90].x,vector[90].y);
            coin.setPosition(vector[100].x,vector[100].y);
            coin.setPosition(vector[110].x,vector[110].y);
            coin.setPosition(vector[120].x,vector[120].y);
            coin.setPosition(vector[130].x,vector[130].y);
            coin.setPosition(vector[140].x,vector[140].y);
            coin.setPosition(vector[150].x,vector[150].y);
            coin.setPosition(vector[160].x,vector[160].y);
            trolley.setPosition(vector[185].x,vector[185].y);
            coin.setPosition(vector[270].x,vector[270].y);
            coin.setPosition(vector[280].x,vector[280].y);
            coin.setPosition(vector[290].x,vector[290].y);
            coin.setPosition(vector[300].x,vector[300].y);
            coin.setPosition(vector[310].x,vector[310].y);
            coin.setPosition(vector[320].x,vector[320].y);
            coin.setPosition(vector[330].x,vector[330].y);
            coin.setPosition(vector[340].x,vector[340].y);
            springboard2.setPosition(vector[435].x,vector[435].y);
            coin.setPosition(vector[780].x,vector[780].y);
            coin.setPosition(vector[790].x,vector[790].y);
            coin.setPosition(vector[800].x,vector[800].y);
            coin.setPosition(vector[810].x,vector[810].y);
            coin.setPosition(vector[820].x,vector[820].y);
            coin.setPosition(vector[830].x,vector[830].y);
            coin.setPosition(vector[840].x,vector[840].y);
            coin.setPosition(vector[850].x,vector[850].y);
        }
        else if (count > 2 && count%2 != 0)
        {
            // Reached for count 3, 5, 7 and so on. Because count starts at 1 and only increments,
            // the final else covers exactly the even counts 4, 6, 8.
            coin.setPosition(vector[80].x,vector[80].y);
            coin.setPosition(vector[90].x,vector[90].y);
            coin.setPosition(vector[100].x,vector[100].y);
            coin.setPosition(vector[110].x,vector[110].y);
            coin.setPosition(vector[120].x,vector[120].y);
            coin.setPosition(vector[130].x,vector[130].y);
            coin.setPosition(vector[140].x,vector[140].y);
            coin.setPosition(vector[150].x,vector[150].y);
            coin.setPosition(vector[160].x,vector[160].y);
            coin.setPosition(vector[170].x,vector[170].y);
            booth.setPosition(vector[225].x,vector[225].y);
            // Unlike the other items, gear placements take a third argument, and it differs
            // between calls in this method.
            gear3.setPosition(vector[310].x, vector[310].y, -2f);
            coin.setPosition(vector[350].x,vector[350].y);
            coin.setPosition(vector[360].x,vector[360].y);
            coin.setPosition(vector[370].x,vector[370].y);
            coin.setPosition(vector[380].x,vector[380].y);
            coin.setPosition(vector[390].x,vector[390].y);
            coin.setPosition(vector[400].x,vector[400].y);
            coin.setPosition(vector[410].x,vector[410].y);
            coin.setPosition(vector[420].x,vector[420].y);
            coin.setPosition(vector[430].x,vector[430].y);
            coin.setPosition(vector[440].x,vector[440].y);
            gear1_3.setPosition(vector[490].x,vector[490].y, -3f);
            gear1_3.setPosition(vector[525].x,vector[525].y, -4f);
            gear1_4.setPosition(vector[620].x,vector[620].y, -5f);
            coin.setPosition(vector[660].x,vector[660].y);
            coin.setPosition(vector[670].x,vector[670].y);
            coin.setPosition(vector[680].x,vector[680].y);
            coin.setPosition(vector[690].x,vector[690].y);
            coin.setPosition(vector[700].x,vector[700].y);
            coin.setPosition(vector[710].x,vector[710].y);
            coin.setPosition(vector[720].x,vector[720].y);
            coin.setPosition(vector[730].x,vector[730].y);
            coin.setPosition(vector[740].x,vector[740].y);
            coin.setPosition(vector[750].x,vector[750].y);
            gear2.setPosition(vector[850].x,vector[850].y,-3f);
        }
        else
        {
            // Even builds from 4 on. The coin runs at 80 to 170 and 660 to 750 match the odd
            // layout, but the booth moves to the start and gear1_5 is used for all three gear
            // placements.
            booth.setPosition(vector[42].x,vector[42].y);
            coin.setPosition(vector[80].x,vector[80].y);
            coin.setPosition(vector[90].x,vector[90].y);
            coin.setPosition(vector[100].x,vector[100].y);
            coin.setPosition(vector[110].x,vector[110].y);
            coin.setPosition(vector[120].x,vector[120].y);
            coin.setPosition(vector[130].x,vector[130].y);
            coin.setPosition(vector[140].x,vector[140].y);
            coin.setPosition(vector[150].x,vector[150].y);
            coin.setPosition(vector[160].x,vector[160].y);
            coin.setPosition(vector[170].x,vector[170].y);
            gear1_5.setPosition(vector[230].x,vector[230].y, -2f);
            coin.setPosition(vector[310].x,vector[310].y);
            coin.setPosition(vector[320].x,vector[320].y);
            coin.setPosition(vector[330].x,vector[330].y);
            coin.setPosition(vector[340].x,vector[340].y);
            coin.setPosition(vector[350].x,vector[350].y);
            coin.setPosition(vector[360].x,vector[360].y);
            coin.setPosition(vector[370].x,vector[370].y);
            coin.setPosition(vector[380].x,vector[380].y);
            coin.setPosition(vector[390].x,vector[390].y);
            coin.setPosition(vector[400].x,vector[400].y);
            gear1_5.setPosition(vector[480].x,vector[480].y, -3f);
            coin.setPosition(vector[660].x,vector[660].y);
            coin.setPosition(vector[670].x,vector[670].y);
            coin.setPosition(vector[680].x,vector[680].y);
            coin.setPosition(vector[690].x,vector[690].y);
            coin.setPosition(vector[700].x,vector[700].y);
            coin.setPosition(vector[710].x,vector[710].y);
            coin.setPosition(vector[720].x,vector[720].y);
            coin.setPosition(vector[730].x,vector[730].y);
            coin.setPosition(vector[740].x,vector[740].y);
            coin.setPosition(vector[750].x,vector[750].y);
            gear1_5.setPosition(vector[910].x,vector[910].y, -3f);
        }

    }

    /**
     * Builds the segment starting at x,y and returns its physics body. The map part and the
     * boolean flag follow count: build 1 uses part 4 and build 2 uses part 14. Later builds use
     * part 7, with the flag false on odd counts and true on even ones. 0.2f and the current ratioY
     * are passed the same way in every branch.
     */
    public Body create(Level_02 level,float x,float y)
    {
        if (count == 1)
        {
            roadBuilder.create(level,level.getMapPart(4),true,0.2f,ratioY,x,y);
        }
        else if (count == 2)
        {
            roadBuilder.create(level,level.getMapPart(14),true,0.2f,ratioY,x,y);
        }
        else if (count > 2 && count%2 !=0)
        {
            roadBuilder.create(level,level.getMapPart(7),false,0.2f,ratioY,x,y);
        }
        else
        {
            roadBuilder.create(level,level.getMapPart(7),true,0.2f,ratioY,x,y);
        }

        // Results are copied from the shared builder right after the build, so destroy and the
        // getters work on this segment's body and meshes. createItems must run after vector is
        // assigned here.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        createItems();
        return roadBody;
    }

    /**
     * Releases the current build and prepares the next one. It needs a prior create, because
     * groundMesh, surfaceMesh and roadBody are null before that.
     */
    public void destroy()
    {
        groundMesh.dispose();
        surfaceMesh.dispose();
        // The body is removed through the world that owns it. Clearing the field afterwards makes
        // getRoadBody return null until the next create.
        world.destroyBody(roadBody);
        roadBody = null;
        // Advancing count and ratioY here, not in create, means the layout changes once per
        // finished build. After the first destroy, count is 2 and ratioY is 0.825, so the next
        // create uses map part 14.
        count++;
        ratioY+=0.25f;
    }

    /**
     * Returns the body of the latest create, or null after destroy and before the first create.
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
     * X of the last road point, where this segment ends. It reads vector, so it is valid only
     * after create has set it.
     */
    public float getEndPointX() {
        return vector[vector.length-1].x;
    }

    /**
     * Y of the same last point, with the same precondition as getEndPointX.
     */
    public float getEndPointY() {
        return vector[vector.length-1].y;
    }
}
