/*
 * Builds one road segment of level 1 through the level's RoadBuilder and places that segment's
 * coins, bags, mills and birch at chosen indices of the resulting point array. The class is reused
 * across passes: create asks the builder for terrain, stores the builder's vector, body and meshes
 * in fields and then calls createItems; destroy frees the meshes and body, then advances count and
 * raises ratioY, so the next create picks a different map part and layout. Calls are expected to
 * alternate create then destroy, and the end-point getters read the vector from the latest create.
 */
package ru.brasalio.game.levels.level_01.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_01.Level_01;
import ru.brasalio.game.levels.level_01.items.Bag;
import ru.brasalio.game.levels.level_01.items.Birch1;
import ru.brasalio.game.levels.level_01.items.Birch2;
import ru.brasalio.game.levels.level_01.items.Board1;
import ru.brasalio.game.levels.level_01.items.Board2;
import ru.brasalio.game.levels.level_01.items.Board3;
import ru.brasalio.game.levels.level_01.items.Box;
import ru.brasalio.game.levels.level_01.items.Cart1;
import ru.brasalio.game.levels.level_01.items.Cart2;
import ru.brasalio.game.levels.level_01.items.Hay;
import ru.brasalio.game.levels.level_01.items.House1;
import ru.brasalio.game.levels.level_01.items.House2;
import ru.brasalio.game.levels.level_01.items.House3;
import ru.brasalio.game.levels.level_01.items.LimiterLeft;
import ru.brasalio.game.levels.level_01.items.LimiterRight;
import ru.brasalio.game.levels.level_01.items.Mill;
import ru.brasalio.game.levels.level_01.items.MillBig;
import ru.brasalio.game.levels.level_01.items.Tree1;
import ru.brasalio.game.levels.level_01.items.Tree2;

public class RoadPart4 {
	
	private Mesh groundMesh;
	private Mesh surfaceMesh;

	private World world;
	private RoadBuilder roadBuilder;
	
	/**
	 * Body of the current segment; create sets it and destroy resets it to null, so getRoadBody
	 * returns null between a destroy and the next create.
	 */
	private Body roadBody;
	
	private Coin coin;
	private Box box;
	private Mill mill;
	private MillBig millBig;
	private House1 house1;
	private House2 house2;
	private House3 house3;
	private Birch1 birch1;
	private Birch2 birch2;
	private Cart1 cart1;
	private Cart2 cart2;
	private Board1 board1;
	private Board2 board2;
	private Board3 board3;
	private Tree1 tree1;
	private Tree2 tree2;
	private Hay hay;
	private Bag bag;
	private LimiterLeft limiterLeft;
	private LimiterRight limiterRight;
	
	/**
	 * Road points from the latest create; createItems and the end-point getters index into it, and
	 * it stays null until the first create.
	 */
	private Vector2[] vector;
	
	/**
	 * Passed to RoadBuilder.create as its ratio argument; each destroy adds 0.25, so the first
	 * create uses 0.575, the second 0.825 and the third 1.075.
	 */
	private float ratioY = 0.575f;
	/**
	 * Number of the current pass, starting at 1 and raised only by destroy; create and createItems
	 * both branch on it, so within one create they pick matching branches.
	 */
	private int count = 1;
	
	/**
	 * Reads the world, the road builder and the items from the level once; create and destroy
	 * later work through these stored references instead of asking the level again.
	 */
	public RoadPart4(Level_01 level) {
		world = level.getWorld();
		
		roadBuilder = level.getRoadBuilder();
		
		coin = level.getCoin();
		box = level.getBox();
		mill = level.getMill();
		millBig = level.getMillBig();
		
		house1 = level.getHouse1();
		house2 = level.getHouse2();
		house3 = level.getHouse3();
		
		birch1 = level.getBirch1();
		birch2 = level.getBirch2();
		
		cart1 = level.getCart1();
		cart2 = level.getCart2();
		
		board1 = level.getBoard1();
		board2 = level.getBoard2();
		board3 = level.getBoard3();
		
		tree1 = level.getTree1();
		tree2 = level.getTree2();
		
		hay = level.getHay();
		bag = level.getBag();
		
		limiterLeft = level.getLimiterLeft();
		limiterRight = level.getLimiterRight();
	}

	/**
	 * Places this pass's items by road point index, using the same four-way split as create: pass
	 * 1, pass 2, odd passes from 3, and even passes from 4. The highest indices used are 840, 830,
	 * 920 and 961, so the map part built for each pass needs at least 841, 831, 921 or 962 points;
	 * fewer points throw ArrayIndexOutOfBoundsException.
	 */
	private void createItems() {
		if (count == 1) {
			birch2.setPosition(vector[100].x, vector[100].y);
			
			// Coins are set ten points apart along the road, here five calls at indices 180
			// through 220.
			coin.setPosition(vector[180].x, vector[180].y);
			coin.setPosition(vector[190].x, vector[190].y);
			coin.setPosition(vector[200].x, vector[200].y);
			coin.setPosition(vector[210].x, vector[210].y);
			coin.setPosition(vector[220].x, vector[220].y);
			
			millBig.setPosition(vector[445].x, vector[445].y, 2f);
			
			// Two columns of seven bags, at points 530 and 535: each call keeps the same x and
			// raises y by one more bag height, so for a height h the seven y values run from the
			// point's y up to y plus 6h.
			bag.setPosition(vector[530].x, vector[530].y);
			bag.setPosition(vector[530].x, vector[530].y + bag.getHeight());
			bag.setPosition(vector[530].x, vector[530].y + bag.getHeight() * 2f);
			bag.setPosition(vector[530].x, vector[530].y + bag.getHeight() * 3f);
			bag.setPosition(vector[530].x, vector[530].y + bag.getHeight() * 4f);
			bag.setPosition(vector[530].x, vector[530].y + bag.getHeight() * 5f);
			bag.setPosition(vector[530].x, vector[530].y + bag.getHeight() * 6f);
			
			bag.setPosition(vector[535].x, vector[535].y);
			bag.setPosition(vector[535].x, vector[535].y + bag.getHeight());
			bag.setPosition(vector[535].x, vector[535].y + bag.getHeight() * 2f);
			bag.setPosition(vector[535].x, vector[535].y + bag.getHeight() * 3f);
			bag.setPosition(vector[535].x, vector[535].y + bag.getHeight() * 4f);
			bag.setPosition(vector[535].x, vector[535].y + bag.getHeight() * 5f);
			bag.setPosition(vector[535].x, vector[535].y + bag.getHeight() * 6f);
			
			coin.setPosition(vector[550].x, vector[550].y);
			coin.setPosition(vector[560].x, vector[560].y);
			coin.setPosition(vector[570].x, vector[570].y);
			coin.setPosition(vector[580].x, vector[580].y);
			coin.setPosition(vector[590].x, vector[590].y);
			
			mill.setPosition(vector[635].x, vector[635].y, 2f);
			
			coin.setPosition(vector[800].x, vector[800].y);
			coin.setPosition(vector[810].x, vector[810].y);
			coin.setPosition(vector[820].x, vector[820].y);
			coin.setPosition(vector[830].x, vector[830].y);
			coin.setPosition(vector[840].x, vector[840].y);
		} else if (count == 2) {
			birch2.setPosition(vector[10].x, vector[10].y);
			
			// Pass 2 starts its layout earlier on the road than pass 1, with the birch at point 10
			// and a mill at 111.
			mill.setPosition(vector[111].x, vector[111].y, 3f);
			
			coin.setPosition(vector[150].x, vector[150].y);
			coin.setPosition(vector[160].x, vector[160].y);
			coin.setPosition(vector[170].x, vector[170].y);
			coin.setPosition(vector[180].x, vector[180].y);
			coin.setPosition(vector[190].x, vector[190].y);
			coin.setPosition(vector[200].x, vector[200].y);
			coin.setPosition(vector[210].x, vector[210].y);
			coin.setPosition(vector[220].x, vector[220].y);
			
			// A four-row pile at point 237: the two bottom rows hold four bags one unit apart at x
			// offsets 0 to 3, and the two upper rows hold three bags at offsets 0.5, 1.5 and 2.5,
			// each midway between two bags of the row below; row n sits n bag heights above the
			// point.
			bag.setPosition(vector[237].x, vector[237].y);
			bag.setPosition(vector[237].x + 1, vector[237].y);
			bag.setPosition(vector[237].x + 2, vector[237].y);
			bag.setPosition(vector[237].x + 3, vector[237].y);
			
			bag.setPosition(vector[237].x, vector[237].y + bag.getHeight());
			bag.setPosition(vector[237].x + 1, vector[237].y + bag.getHeight());
			bag.setPosition(vector[237].x + 2, vector[237].y + bag.getHeight());
			bag.setPosition(vector[237].x + 3, vector[237].y + bag.getHeight());
			
			bag.setPosition(vector[237].x + 0.5f, vector[237].y + bag.getHeight() * 2);
			bag.setPosition(vector[237].x + 1.5f, vector[237].y + bag.getHeight() * 2);
			bag.setPosition(vector[237].x + 2.5f, vector[237].y + bag.getHeight() * 2);
			bag.setPosition(vector[237].x + 0.5f, vector[237].y + bag.getHeight() * 3);
			bag.setPosition(vector[237].x + 1.5f, vector[237].y + bag.getHeight() * 3);
			bag.setPosition(vector[237].x + 2.5f, vector[237].y + bag.getHeight() * 3);
			
			coin.setPosition(vector[270].x, vector[270].y);
			coin.setPosition(vector[280].x, vector[280].y);
			coin.setPosition(vector[290].x, vector[290].y);
			coin.setPosition(vector[300].x, vector[300].y);
			coin.setPosition(vector[310].x, vector[310].y);
			coin.setPosition(vector[320].x, vector[320].y);
			coin.setPosition(vector[330].x, vector[330].y);
			coin.setPosition(vector[340].x, vector[340].y);
			
			millBig.setPosition(vector[383].x, vector[383].y, 5f);
			
			// The same pair of seven-bag columns as in pass 1, moved to points 473 and 478.
			bag.setPosition(vector[473].x, vector[473].y);
			bag.setPosition(vector[473].x, vector[473].y + bag.getHeight());
			bag.setPosition(vector[473].x, vector[473].y + bag.getHeight() * 2f);
			bag.setPosition(vector[473].x, vector[473].y + bag.getHeight() * 3f);
			bag.setPosition(vector[473].x, vector[473].y + bag.getHeight() * 4f);
			bag.setPosition(vector[473].x, vector[473].y + bag.getHeight() * 5f);
			bag.setPosition(vector[473].x, vector[473].y + bag.getHeight() * 6f);
			
			bag.setPosition(vector[478].x, vector[478].y);
			bag.setPosition(vector[478].x, vector[478].y + bag.getHeight());
			bag.setPosition(vector[478].x, vector[478].y + bag.getHeight() * 2f);
			bag.setPosition(vector[478].x, vector[478].y + bag.getHeight() * 3f);
			bag.setPosition(vector[478].x, vector[478].y + bag.getHeight() * 4f);
			bag.setPosition(vector[478].x, vector[478].y + bag.getHeight() * 5f);
			bag.setPosition(vector[478].x, vector[478].y + bag.getHeight() * 6f);
			
			mill.setPosition(vector[586].x, vector[586].y, 3f);
			
			coin.setPosition(vector[760].x, vector[760].y);
			coin.setPosition(vector[770].x, vector[770].y);
			coin.setPosition(vector[780].x, vector[780].y);
			coin.setPosition(vector[790].x, vector[790].y);
			coin.setPosition(vector[800].x, vector[800].y);
			coin.setPosition(vector[810].x, vector[810].y);
			coin.setPosition(vector[820].x, vector[820].y);
			coin.setPosition(vector[830].x, vector[830].y);
		} else if (count > 2 && count % 2 != 0) {
			birch2.setPosition(vector[0].x, vector[0].y);
			
			// The third argument goes 3, 4, 5 in these calls and 5, 4, 3, 2 in the next group,
			// mirrored around the coin run at points 200 to 290.
			mill.setPosition(vector[39].x, vector[39].y, 3f);
			mill.setPosition(vector[105].x, vector[105].y, 4f);
			mill.setPosition(vector[181].x, vector[181].y, 5f);
			
			coin.setPosition(vector[200].x, vector[200].y);
			coin.setPosition(vector[210].x, vector[210].y);
			coin.setPosition(vector[220].x, vector[220].y);
			coin.setPosition(vector[230].x, vector[230].y);
			coin.setPosition(vector[240].x, vector[240].y);
			coin.setPosition(vector[250].x, vector[250].y);
			coin.setPosition(vector[260].x, vector[260].y);
			coin.setPosition(vector[270].x, vector[270].y);
			coin.setPosition(vector[280].x, vector[280].y);
			coin.setPosition(vector[290].x, vector[290].y);
			
			mill.setPosition(vector[368].x, vector[368].y, 5f);
			mill.setPosition(vector[424].x, vector[424].y, 4f);
			mill.setPosition(vector[483].x, vector[483].y, 3f);
			mill.setPosition(vector[538].x, vector[538].y, 2f);
			
			coin.setPosition(vector[560].x, vector[560].y);
			coin.setPosition(vector[570].x, vector[570].y);
			coin.setPosition(vector[580].x, vector[580].y);
			coin.setPosition(vector[590].x, vector[590].y);
			coin.setPosition(vector[600].x, vector[600].y);
			coin.setPosition(vector[610].x, vector[610].y);
			coin.setPosition(vector[620].x, vector[620].y);
			coin.setPosition(vector[630].x, vector[630].y);
			coin.setPosition(vector[640].x, vector[640].y);
			coin.setPosition(vector[650].x, vector[650].y);
			
			mill.setPosition(vector[745].x, vector[745].y, 3f);
			mill.setPosition(vector[795].x, vector[795].y, 3f);
			
			// Last coin run of odd passes, ending at index 920, the highest index this branch
			// reads.
			coin.setPosition(vector[830].x, vector[830].y);
			coin.setPosition(vector[840].x, vector[840].y);
			coin.setPosition(vector[850].x, vector[850].y);
			coin.setPosition(vector[860].x, vector[860].y);
			coin.setPosition(vector[870].x, vector[870].y);
			coin.setPosition(vector[880].x, vector[880].y);
			coin.setPosition(vector[890].x, vector[890].y);
			coin.setPosition(vector[900].x, vector[900].y);
			coin.setPosition(vector[910].x, vector[910].y);
			coin.setPosition(vector[920].x, vector[920].y);
		} else {
			// Even passes from 4 build from the same map part as odd ones but with the flag false;
			// their last mill at index 961 is the largest index read anywhere in this method.
			birch2.setPosition(vector[0].x, vector[0].y);
			
			coin.setPosition(vector[80].x, vector[80].y);
			coin.setPosition(vector[90].x, vector[90].y);
			coin.setPosition(vector[100].x, vector[100].y);
			coin.setPosition(vector[110].x, vector[110].y);
			coin.setPosition(vector[120].x, vector[120].y);
			coin.setPosition(vector[130].x, vector[130].y);
			coin.setPosition(vector[140].x, vector[140].y);
			coin.setPosition(vector[150].x, vector[150].y);
			coin.setPosition(vector[160].x, vector[160].y);
			coin.setPosition(vector[170].x, vector[170].y);
			
			mill.setPosition(vector[205].x, vector[205].y, 3f);
			
			mill.setPosition(vector[255].x, vector[255].y, 3f);
			
			coin.setPosition(vector[350].x, vector[350].y);
			coin.setPosition(vector[360].x, vector[360].y);
			coin.setPosition(vector[370].x, vector[370].y);
			coin.setPosition(vector[380].x, vector[380].y);
			coin.setPosition(vector[390].x, vector[390].y);
			coin.setPosition(vector[400].x, vector[400].y);
			coin.setPosition(vector[410].x, vector[410].y);
			coin.setPosition(vector[420].x, vector[420].y);
			coin.setPosition(vector[430].x, vector[430].y);
			coin.setPosition(vector[440].x, vector[440].y);
			
			mill.setPosition(vector[462].x, vector[462].y, 2f);
			mill.setPosition(vector[517].x, vector[517].y, 3f);
			
			mill.setPosition(vector[576].x, vector[576].y, 4f);
			mill.setPosition(vector[632].x, vector[632].y, 5f);
			
			coin.setPosition(vector[710].x, vector[710].y);
			coin.setPosition(vector[720].x, vector[720].y);
			coin.setPosition(vector[730].x, vector[730].y);
			coin.setPosition(vector[740].x, vector[740].y);
			coin.setPosition(vector[750].x, vector[750].y);
			coin.setPosition(vector[760].x, vector[760].y);
			coin.setPosition(vector[770].x, vector[770].y);
			coin.setPosition(vector[780].x, vector[780].y);
			coin.setPosition(vector[790].x, vector[790].y);
			coin.setPosition(vector[800].x, vector[800].y);
			
			mill.setPosition(vector[819].x, vector[819].y, 5f);
			mill.setPosition(vector[895].x, vector[895].y, 4f);
			mill.setPosition(vector[961].x, vector[961].y, 3f);
		}
	}

	/**
	 * Builds the segment from (startX, startY), then copies the builder's results into fields
	 * before createItems runs, because createItems reads vector. Returns the new body, the same
	 * one getRoadBody returns until destroy. Worked case: the fourth call, after three destroys,
	 * has count 4 and ratioY 1.325, so it takes the else branch and builds map part 24 with the
	 * flag false.
	 */
	public Body create(Level_01 level, float startX, float startY) {
		// The first two passes use their own map parts; later passes reuse part 24, alternating its flag by parity
		if (count == 1) {
			roadBuilder.create(level, level.getMapPart(4), true, 0.2f, ratioY, startX, startY);
		} else if (count == 2) {
			roadBuilder.create(level, level.getMapPart(14), true, 0.2f, ratioY, startX, startY);
		} else if (count > 2 && count % 2 != 0) {
			roadBuilder.create(level, level.getMapPart(24), true, 0.2f, ratioY, startX, startY);
		} else {
			roadBuilder.create(level, level.getMapPart(24), false, 0.2f, ratioY, startX, startY);
		}
		
		// Read right after roadBuilder.create so that the fields hold the results of this call.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		createItems();
		
		return roadBody;
	}
	
	/**
	 * Frees this segment and readies the next pass; it has to follow a create, since it disposes
	 * the meshes and destroys the body that create stored. The body is removed from the level's
	 * world and the field cleared, and count and ratioY change only here, after the teardown, so
	 * the next create selects the following branch and ratio.
	 */
	public void destroy() {
		groundMesh.dispose();
		surfaceMesh.dispose();
		
		world.destroyBody(roadBody);
		roadBody = null;
		
		count++;
		ratioY += 0.25f;
	}

	public Body getRoadBody() {
		return roadBody;
	}
	
	/**
	 * Meshes of the latest create; destroy disposes them without clearing these fields.
	 */
	public Mesh getGroundMesh() {
		return groundMesh;
	}
	
	public Mesh getSurfaceMesh() {
		return surfaceMesh;
	}
	
	/**
	 * X of the last road point; it throws NullPointerException before the first create and still
	 * returns the latest segment's value after destroy, because destroy leaves vector unchanged.
	 */
	public float getEndPointX() {
		return vector[vector.length - 1].x;
	}
	
	/**
	 * Y of the last road point, under the same rules as getEndPointX.
	 */
	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}

}
