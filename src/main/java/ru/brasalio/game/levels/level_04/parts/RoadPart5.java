/*
 * Builds one repeating stretch of the level's road and places coins, obstacles and decorations
 * along it. create asks the shared RoadBuilder to build from a map part chosen by count, then
 * copies out the point array, physics body and two meshes it produced. createItems then positions
 * items at fixed indices of that point array. destroy frees the meshes and body, then advances
 * count and raises ratioY, so the next create gives a different layout; create must run before
 * destroy or any getter.
 */
package ru.brasalio.game.levels.level_04.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_04.Level_04;
import ru.brasalio.game.levels.level_04.items.Bicycle;
import ru.brasalio.game.levels.level_04.items.Board1;
import ru.brasalio.game.levels.level_04.items.Board2;
import ru.brasalio.game.levels.level_04.items.Cardboard;
import ru.brasalio.game.levels.level_04.items.Concrete;
import ru.brasalio.game.levels.level_04.items.Cone;
import ru.brasalio.game.levels.level_04.items.Hedgehog;
import ru.brasalio.game.levels.level_04.items.Police;
import ru.brasalio.game.levels.level_04.items.Rubble1;
import ru.brasalio.game.levels.level_04.items.Rubble2;
import ru.brasalio.game.levels.level_04.items.Rubble3;
import ru.brasalio.game.levels.level_04.items.Sign1;
import ru.brasalio.game.levels.level_04.items.Sign2;
import ru.brasalio.game.levels.level_04.items.Sign3;
import ru.brasalio.game.levels.level_04.items.Sign4;
import ru.brasalio.game.levels.level_04.items.Springboard1;
import ru.brasalio.game.levels.level_04.items.Springboard2;
import ru.brasalio.game.levels.level_04.items.Stand;
import ru.brasalio.game.levels.level_04.items.Tree1;
import ru.brasalio.game.levels.level_04.items.Tree2;
import ru.brasalio.game.levels.level_04.items.Watermelon;

public class RoadPart5
{
    /**
     * Passed to RoadBuilder.create on every build; it starts at 0.6 and grows by 0.25 per destroy,
     * so the first three builds use 0.6, 0.85 and 1.1.
     */
    private       float    ratioY       = 0.6f;
    /**
     * Counts builds of this stretch, starting at 1; it chooses both the map part in create and the
     * item layout in createItems.
     */
    private       int      count        = 1;
    /**
     * Points of the last built road, taken from RoadBuilder in create; createItems indexes it
     * directly, so every index used must be below its length.
     */
    private       Vector2[] vector;
    private       World    world;
    private       Body     roadBody;
    private       Mesh     groundMesh;
    private       Mesh     surfaceMesh;


    private       RoadBuilder roadBuilder;
    private       Coin coin;
    private       Tree1 tree1;
    private       Tree2 tree2;
    private       Stand stand;
    private       Sign1 sign1;
    private       Sign2 sign2;
    private       Sign3 sign3;
    private       Sign4 sign4;
    private       Springboard1 springboard1;
    private       Springboard2 springboard2;
    private       Rubble1 rubble1;
    private       Rubble2 rubble2;
    private       Rubble3 rubble3;
    private       Police police;
    private       Concrete concrete;
    private       Cardboard cardboard;
    private       Cone cone;
    private       Board1 board1;
    private       Board2 board2;
    private       Watermelon watermelon;
    private       Hedgehog hedgehog;
    private       Bicycle bicycle;


    /**
     * Only caches the level's world, road builder and item objects, which are shared with the
     * level; no road exists until create is called.
     */
    public RoadPart5( Level_04 level )
    {
        this.world = level.getWorld();

        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.stand = level.getStand();
        this.sign1 = level.getSign1();
        this.sign2 = level.getSign2();
        this.sign3 = level.getSign3();
        this.sign4 = level.getSign4();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.rubble1 = level.getRubble1();
        this.rubble2 = level.getRubble2();
        this.rubble3 = level.getRubble3();
        this.police = level.getPolice();
        this.concrete = level.getConcrete();
        this.cardboard = level.getCardboard();
        this.cone = level.getCone();
        this.board1 = level.getBoard1();
        this.board2 = level.getBoard2();
        this.watermelon = level.getWatermelon();
        this.hedgehog = level.getHedgehog();
        this.bicycle = level.getBicycle();
    }



    /**
     * Places items for the current count at fixed indices of vector, using each point's x and y
     * unchanged. Counts 1 and 2 each have their own layout, odd counts from 3 on share one, and
     * even counts from 4 on share another. The highest indices used are 819, 970 and 990
     * respectively, so the map part built for that count must yield at least one more point than
     * that.
     */
    private void createItems()
    {
        if( count == 1 )
        {
            tree1.setPosition( vector[0].x, vector[0].y );

            // monetki, 70-120
            for( int i = 0; i < 6; i++ )   coin.setPosition( vector[70 + i*10].x, vector[70 + i*10].y );

            // ezhiki, 158-168
            hedgehog.setPosition( vector[158].x, vector[158].y );
            // The same hedgehog object is positioned again at the next points, five indices apart:
            // 158, then 163, then 168.
            hedgehog.setPosition( vector[163].x, vector[163].y );
            hedgehog.setPosition( vector[168].x, vector[168].y );

            // bruski, 295
            board2.setPosition( vector[295].x, vector[295].y );
            // A column of six board2 positions at index 295: each call raises y by one more board
            // height, so the offsets run from 0 to 5 heights.
            board2.setPosition( vector[295].x, vector[295].y + board2.getHeight() );
            board2.setPosition( vector[295].x, vector[295].y + board2.getHeight()*2 );
            board2.setPosition( vector[295].x, vector[295].y + board2.getHeight()*3 );
            board2.setPosition( vector[295].x, vector[295].y + board2.getHeight()*4 );
            board2.setPosition( vector[295].x, vector[295].y + board2.getHeight()*5 );

            // monetki, 350-400
            for( int i = 0; i < 6; i++ )   coin.setPosition( vector[350 + i*10].x, vector[350 + i*10].y );

            // tramplin, 535
            springboard1.setPosition( vector[535].x, vector[535].y );

            // monetki, 700-750
            for( int i = 0; i < 6; i++ )   coin.setPosition( vector[700 + i*10].x, vector[700 + i*10].y );

            // velosiped, 803, 819
            bicycle.setPosition( vector[803].x, vector[803].y );
            // A second bicycle position 16 points further along the road.
            bicycle.setPosition( vector[819].x, vector[819].y );
        }

        else

        if( count == 2 )
        {
            tree1.setPosition( vector[0].x, vector[0].y );

            // ZNAK, 20
            sign1.setPosition( vector[20].x, vector[20].y );

            // BORDYUR, 40
            concrete.setPosition( vector[40].x, vector[40].y );

            // BORDYUR, 80
            concrete.setPosition( vector[80].x, vector[80].y );

            // monetki, 120-190
            for( int i = 0; i < 8; i++ )   coin.setPosition( vector[120 + i*10].x, vector[120 + i*10].y );

            // tramplin, 350
            springboard2.setPosition( vector[350].x, vector[350].y );

            // monetki, 440-510
            for( int i = 0; i < 8; i++ )   coin.setPosition( vector[440 + i*10].x, vector[440 + i*10].y );

            // BORDYUR, 580
            concrete.setPosition( vector[580].x, vector[580].y );

            // GORA IZ BORDYURA
            // nizhnii yarus, 717
            concrete.setPosition( vector[717].x, vector[717].y );
            // The lower tier is two blocks high: the second block sits one concrete height above
            // the point at 717.
            concrete.setPosition( vector[717].x, vector[717].y + concrete.getHeight() );

            // verhnii yarus, 871
            concrete.setPosition( vector[871].x, vector[871].y );
            // The upper tier at 871 is three blocks high, with offsets of one and two concrete
            // heights.
            concrete.setPosition( vector[871].x, vector[871].y + concrete.getHeight() );
            concrete.setPosition( vector[871].x, vector[871].y + concrete.getHeight()*2 );

            // monetki, 900-970
            for( int i = 0; i < 8; i++ )   coin.setPosition( vector[900 + i*10].x, vector[900 + i*10].y );
        }

        else

        if( count > 2 && count % 2 != 0 )	// if count = 3 or 5 or 7 ...
        {
            // The coin loop runs 10 times, so i from 0 to 9 gives indices 20, 30, and so on up to
            // 110.
            tree1.setPosition( vector[0].x, vector[0].y );
            // monetki, 20-110
            for( int i = 0; i < 10; i++ )	coin.setPosition( vector[20 + i*10].x, vector[20 + i*10].y );
            // tramplin, 260
            springboard1.setPosition( vector[260].x, vector[260].y );
            // kubiki, 455
            concrete.setPosition( vector[455].x, vector[455].y );						// 1 kubik
            // Blocks at index 455 are stacked four high, with offsets of 1, 2 and 3 concrete
            // heights above the point.
            concrete.setPosition( vector[455].x, vector[455].y + concrete.getHeight() );	// 2
            concrete.setPosition( vector[455].x, vector[455].y + concrete.getHeight()*2 );	// 3
            concrete.setPosition( vector[455].x, vector[455].y + concrete.getHeight()*3 );	// 4
            // monetki, 590-680
            for( int i = 0; i < 10; i++ )	coin.setPosition( vector[590 + i*10].x, vector[590 + i*10].y );
            // konusy, 710-790
            for( int i = 0; i < 9; i++ )	cone.setPosition( vector[710 + i*10].x, vector[710 + i*10].y );
            // monetki, 800-890
            for( int i = 0; i < 10; i++ )	coin.setPosition( vector[800 + i*10].x, vector[800 + i*10].y );
            // konusy, 900-990
            for( int i = 0; i < 10; i++ )	cone.setPosition( vector[900 + i*10].x, vector[900 + i*10].y );
        }

        else	// if count = 4, 6, 8, ...
        {
            // Compared with odd counts, this layout opens with a run of 20 cones instead of coins
            // and stacks five concrete blocks instead of four.
            tree1.setPosition( vector[0].x, vector[0].y );
            // konusy, 20-210
            for( int i = 0; i < 20; i++ )	cone.setPosition( vector[20 + i*10].x, vector[20 + i*10].y );
            // monetki, 220-310
            for( int i = 0; i < 10; i++ )	coin.setPosition( vector[220 + i*10].x, vector[220 + i*10].y );
            // tramplin, 370
            springboard1.setPosition( vector[370].x, vector[370].y );
            // kubiki, 545
            concrete.setPosition( vector[545].x, vector[545].y );							// 1 kubik
            // The five blocks at 545 rise from 0 to 4 concrete heights above the point.
            concrete.setPosition( vector[545].x, vector[545].y + concrete.getHeight() );		// 2
            concrete.setPosition( vector[545].x, vector[545].y + concrete.getHeight()*2 );	// 3 kubik
            concrete.setPosition( vector[545].x, vector[545].y + concrete.getHeight()*3 );	// 4
            concrete.setPosition( vector[545].x, vector[545].y + concrete.getHeight()*4 );	// 5
            // monetki, 700-790
            for( int i = 0; i < 10; i++ )	coin.setPosition( vector[700 + i*10].x, vector[700 + i*10].y );
            // konusy, 800-890
            for( int i = 0; i < 10; i++ )	cone.setPosition( vector[800 + i*10].x, vector[800 + i*10].y );
            // monetki, 900-990
            for( int i = 0; i < 10; i++ )	coin.setPosition( vector[900 + i*10].x, vector[900 + i*10].y );
        }
    }




    /**
     * Builds the road for the current count starting at (x, y). Count 1 uses map part 5, count 2
     * uses part 15, and every later count uses part 25, with the boolean argument true for odd
     * counts and false for even ones. The builder's results must be stored before createItems
     * runs, because it indexes vector. Returns the new body, which is also kept for destroy.
     */
    public Body create( Level_04 level, float x, float y )
    {
        if( count == 1 )		roadBuilder.create( level, level.getMapPart(5), true, 0.2f, ratioY, x, y );

        else

        if( count == 2 )		roadBuilder.create( level, level.getMapPart(15), true, 0.2f, ratioY, x, y );

        else

        if( count > 2 && count % 2 != 0 )	roadBuilder.create( level, level.getMapPart(25), true, 0.2f, ratioY, x, y );
        else
        roadBuilder.create( level, level.getMapPart(25), false, 0.2f, ratioY, x, y );

        // Stored so that createItems, the getters and destroy all work on this build's point
        // array, body and meshes.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }


    /**
     * Frees the current road's two meshes and removes its body from the world, then moves on to
     * the next variant: count goes up by one and ratioY by 0.25. Each call expects a create before
     * it, since it uses the meshes and body that create stored.
     */
    public void destroy()
    {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody( roadBody );
        // Cleared so that getRoadBody returns null until the next create.
        roadBody = null;
        count++;
        ratioY += 0.25f;
    }


    public Body getRoadBody()			{ return roadBody;	}
    public Mesh getGroundMesh()			{ return groundMesh; }
    public Mesh getSurfaceMesh()		{ return surfaceMesh; }
    /**
     * Both end-point getters read the last entry of vector, so they depend on a prior create
     * having filled it.
     */
    public float getEndPointX()			{ return vector[vector.length-1].x; }
    public float getEndPointY()			{ return vector[vector.length-1].y; }

}
