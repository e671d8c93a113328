/*
 * Builds one repeating road segment of level 3 with the level's RoadBuilder and places palms,
 * houses, pots, boxes, barrels, oil, cacti and coins at fixed indices of the road's point array.
 * create picks a map part and a boolean flag from the pass counter, then builds the road. It
 * caches the points, body and meshes and then calls createItems, which reads those points. destroy
 * frees the meshes and body and advances the counter and vertical ratio, so the next create yields
 * a different layout. Calls are expected to alternate create, destroy, create.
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

public class RoadPart10 {

	/**
	 * Vertical ratio passed to RoadBuilder.create. Each destroy adds 0.25, so pass 1 uses 0.725,
	 * pass 2 uses 0.975 and pass 3 uses 1.225.
	 */
	private float ratioY = 0.725f;
	/**
	 * Number of the current pass, starting at 1. Passes 1 and 2 have their own map part and item
	 * layout. From pass 3 on, odd and even passes alternate between two layouts.
	 */
	private int count = 1;
	
	private World world;
	private RoadBuilder roadBuilder;
	/**
	 * Road points taken from the builder in create. This stays null until the first create, and
	 * destroy does not clear it.
	 */
	private Vector2[] vector; 
	
	private Body roadBody;
	private Mesh groundMesh, surfaceMesh;
	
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
	 * Only caches the level's world, builder and item objects. No road exists until create is
	 * called.
	 */
	public RoadPart10(Level_03 level) {
		this.world = level.getWorld();
		this.roadBuilder = level.getRoadBuilder();
		this.coin = level.getCoin();
		this.palm1 = level.getPalm1();
		this.palm2 = level.getPalm2();
		this.house1 = level.getHouse1();
		this.house2 = level.getHouse2();
		this.springboard1 = level.getSpringboard1();
		this.springboard2 = level.getSpringboard2();
		this.column = level.getColumn();
		this.rack = level.getRack();
		this.strap1 = level.getStrap1();
		this.strap2 = level.getStrap2();
		this.strap3 = level.getStrap3();
		this.triangle = level.getTriangle();
		this.pot = level.getPot();
		this.skull = level.getSkull();
		this.box = level.getBox();
		this.barrel = level.getBarrel();
		this.cactus = level.getCactus();
		this.cactus2 = level.getCactus2();
		this.cactus3 = level.getCactus3();
		this.oil = level.getOil();
	}
	
	/**
	 * Must run after vector is assigned in create, because every placement reads a point from it.
	 * The branch mirrors the count test in create, so each layout matches the map part that was
	 * built.
	 */
	private void createItems() {
		
		if(count == 1) {
			palm2.setPosition(vector[62].x, vector[62].y);
			coin.setPosition(vector[120].x, vector[120].y);
			coin.setPosition(vector[130].x, vector[130].y);
			coin.setPosition(vector[140].x, vector[140].y);
			coin.setPosition(vector[150].x, vector[150].y);
			coin.setPosition(vector[160].x, vector[160].y);
			coin.setPosition(vector[170].x, vector[170].y);
			coin.setPosition(vector[180].x, vector[180].y);
			oil.setPosition(vector[238].x, vector[238].y, 100);
			barrel.setPosition(vector[445].x, vector[445].y);
			coin.setPosition(vector[490].x, vector[490].y);
			coin.setPosition(vector[500].x, vector[500].y);
			coin.setPosition(vector[510].x, vector[510].y);
			coin.setPosition(vector[520].x, vector[520].y);
			coin.setPosition(vector[530].x, vector[530].y);
			coin.setPosition(vector[540].x, vector[540].y);
			coin.setPosition(vector[550].x, vector[550].y);
			oil.setPosition(vector[718].x, vector[718].y, 150);
			coin.setPosition(vector[750].x, vector[750].y);
			coin.setPosition(vector[760].x, vector[760].y);
			coin.setPosition(vector[770].x, vector[770].y);
			coin.setPosition(vector[780].x, vector[780].y);
			coin.setPosition(vector[790].x, vector[790].y);
			coin.setPosition(vector[800].x, vector[800].y);
			coin.setPosition(vector[810].x, vector[810].y);
			barrel.setPosition(vector[899].x, vector[899].y);
		} else if(count == 2) {
			palm2.setPosition(vector[0].x, vector[0].y);
			house1.setPosition(vector[40].x, vector[40].y);
			pot.setPosition(vector[65].x, vector[65].y);
			pot.setPosition(vector[71].x, vector[71].y);
			// Pots form two columns at points 65 and 71, four pots high. Each level is raised by
			// one more pot height, so the top pair sits at y + 3 × height.
			pot.setPosition(vector[65].x, vector[65].y + pot.getHeight());
			pot.setPosition(vector[71].x, vector[71].y + pot.getHeight());
			pot.setPosition(vector[65].x, vector[65].y + pot.getHeight() * 2);
			pot.setPosition(vector[71].x, vector[71].y + pot.getHeight() * 2);
			pot.setPosition(vector[65].x, vector[65].y + pot.getHeight() * 3);
			pot.setPosition(vector[71].x, vector[71].y + pot.getHeight() * 3);
			// Nine coins spaced ten points apart. i runs 0 to 8, giving indices 90, 100, up to
			// 170.
			for(int i = 0; i < 9; i++){
	    		coin.setPosition(vector[90 + i * 10].x, vector[90 + i * 10].y);
	    	}
			// Coins continue after the springboard with the same nine-coin, ten-point spacing,
			// covering 290 to 370.
			springboard2.setPosition(vector[220].x, vector[220].y);
			for(int i = 0; i < 9; i++){
	    		coin.setPosition(vector[290 + i * 10].x, vector[290 + i * 10].y);
	    	}
			box.setPosition(vector[422].x, vector[422].y);
			box.setPosition(vector[430].x, vector[430].y);
			box.setPosition(vector[438].x, vector[438].y);
			box.setPosition(vector[446].x, vector[446].y);
			box.setPosition(vector[454].x, vector[454].y);
			// Boxes make a pyramid. Five sit on the road at points 422 to 454 in steps of 8, three
			// sit one box height up at 430 to 446, and one sits two heights up at 438.
			box.setPosition(vector[430].x, vector[430].y + box.getHeight());
			box.setPosition(vector[438].x, vector[438].y + box.getHeight());
			box.setPosition(vector[446].x, vector[446].y + box.getHeight());
			box.setPosition(vector[438].x, vector[438].y + box.getHeight() * 2);
			for(int i = 0; i < 9; i++){
	    		coin.setPosition(vector[600 + i * 10].x, vector[600 + i * 10].y);
	    	}
		} else if(count > 2) {
			// Odd passes (3, 5, …) take this layout and even passes (4, 6, …) take the else
			// branch. This is the same split create uses to choose the boolean passed to the
			// builder.
			if(count % 2 != 0) {
				palm2.setPosition(vector[0].x, vector[0].y);
				// Ten coins, so i runs 0 to 9 and the indices span 70 to 160.
				for(int i = 0; i < 10; i++){
		    		coin.setPosition(vector[70 + i * 10].x, vector[70 + i * 10].y);
		    	}
				// Cactus groups are bracketed by cactus2 or cactus3 at the ends, with plain cacti
				// five points apart in between. Here that is points 230 to 250.
				cactus2.setPosition(vector[210].x, vector[210].y);
				cactus2.setPosition(vector[220].x, vector[220].y);
				cactus.setPosition(vector[230].x, vector[230].y);
				cactus.setPosition(vector[235].x, vector[235].y);
				cactus.setPosition(vector[240].x, vector[240].y);
				cactus.setPosition(vector[245].x, vector[245].y);
				cactus.setPosition(vector[250].x, vector[250].y);
				cactus3.setPosition(vector[260].x, vector[260].y);
				cactus3.setPosition(vector[270].x, vector[270].y);		
				for(int i = 0; i < 10; i++){
		    		coin.setPosition(vector[310 + i * 10].x, vector[310 + i * 10].y);
		    	}
				cactus2.setPosition(vector[410].x, vector[410].y);
				cactus3.setPosition(vector[420].x, vector[420].y);
				cactus3.setPosition(vector[430].x, vector[430].y);
				cactus3.setPosition(vector[440].x, vector[440].y);
				cactus3.setPosition(vector[450].x, vector[450].y);
				cactus2.setPosition(vector[553].x, vector[553].y);
				cactus.setPosition(vector[563].x, vector[563].y);
				cactus.setPosition(vector[568].x, vector[568].y);
				cactus.setPosition(vector[573].x, vector[573].y);
				cactus.setPosition(vector[578].x, vector[578].y);
				cactus.setPosition(vector[583].x, vector[583].y);
				cactus2.setPosition(vector[593].x, vector[593].y);
				cactus2.setPosition(vector[730].x, vector[730].y);
				cactus2.setPosition(vector[740].x, vector[740].y);
				cactus.setPosition(vector[750].x, vector[750].y);
				cactus.setPosition(vector[755].x, vector[755].y);
				cactus.setPosition(vector[760].x, vector[760].y);
				cactus.setPosition(vector[765].x, vector[765].y);
				cactus.setPosition(vector[770].x, vector[770].y);
				cactus.setPosition(vector[775].x, vector[775].y);
				cactus.setPosition(vector[780].x, vector[780].y);
				cactus2.setPosition(vector[790].x, vector[790].y);
				cactus2.setPosition(vector[800].x, vector[800].y);
				// The last coin lands at index 810 + 9 × 10 = 900, so this layout needs at least
				// 901 road points.
				for(int i = 0; i < 10; i++){
		    		coin.setPosition(vector[810 + i * 10].x, vector[810 + i * 10].y);
		    	}
			} else {
				// The even layout keeps the palm at point 0, but its coin runs and cactus groups
				// start at different indices from the odd layout.
				palm2.setPosition(vector[0].x, vector[0].y);
				for(int i = 0; i < 10; i++){
		    		coin.setPosition(vector[100 + i * 10].x, vector[100 + i * 10].y);
		    	}
				cactus2.setPosition(vector[200].x, vector[200].y);
				cactus2.setPosition(vector[210].x, vector[210].y);		
				cactus.setPosition(vector[220].x, vector[220].y);
				cactus.setPosition(vector[225].x, vector[225].y);	
				cactus.setPosition(vector[230].x, vector[230].y);
				cactus.setPosition(vector[235].x, vector[235].y);
				cactus.setPosition(vector[240].x, vector[240].y);
				cactus.setPosition(vector[245].x, vector[245].y);
				cactus.setPosition(vector[250].x, vector[250].y);
				cactus2.setPosition(vector[260].x, vector[260].y);
				cactus2.setPosition(vector[270].x, vector[270].y);	
				for(int i = 0; i < 10; i++){
		    		coin.setPosition(vector[280 + i * 10].x, vector[280 + i * 10].y);
		    	}
				cactus2.setPosition(vector[412].x, vector[412].y);
				cactus.setPosition(vector[417].x, vector[417].y);
				cactus.setPosition(vector[422].x, vector[422].y);
				cactus.setPosition(vector[427].x, vector[427].y);
				cactus.setPosition(vector[432].x, vector[432].y);
				cactus.setPosition(vector[437].x, vector[437].y);
				cactus2.setPosition(vector[442].x, vector[442].y);
				cactus2.setPosition(vector[550].x, vector[550].y);
				cactus3.setPosition(vector[560].x, vector[560].y);
				cactus3.setPosition(vector[570].x, vector[570].y);
				cactus2.setPosition(vector[580].x, vector[580].y);
				// Coins span 590 to 680, ending before the final cactus group at 730.
				for(int i = 0; i < 10; i++){
		    		coin.setPosition(vector[590 + i * 10].x, vector[590 + i * 10].y);
		    	}
				cactus2.setPosition(vector[730].x, vector[730].y);
				cactus3.setPosition(vector[740].x, vector[740].y);
				cactus.setPosition(vector[750].x, vector[750].y);
				cactus.setPosition(vector[755].x, vector[755].y);
				cactus.setPosition(vector[760].x, vector[760].y);
				cactus.setPosition(vector[765].x, vector[765].y);
				cactus.setPosition(vector[770].x, vector[770].y);
				cactus2.setPosition(vector[780].x, vector[780].y);
			}
		}
	}
	
	/**
	 * Builds the road for the current pass, places its items, and returns the new body. x and y
	 * are handed straight to the builder as the segment's starting coordinates.
	 */
	public Body create(Level_03 level, float x, float y) {
		
		if(count == 1) {
			// Pass 1 uses map part 10 and pass 2 uses part 20. Later passes reuse part 30, and
			// only the boolean argument differs between odd and even passes.
			roadBuilder.create(level, level.getMapPart(10), true, 0.2f, ratioY, x, y);
		} else if(count == 2) {
			roadBuilder.create(level, level.getMapPart(20), true, 0.2f, ratioY, x, y);
		} else if(count > 2) {
			if(count % 2 != 0) {
				roadBuilder.create(level, level.getMapPart(30), true, 0.2f, ratioY, x, y);
			} else {
				roadBuilder.create(level, level.getMapPart(30), false, 0.2f, ratioY, x, y);
			}
		}
		
		// Points, body and meshes are read back from the builder right after its create call. The
		// builder is shared through the level, so reading them later could pick up another
		// segment's data.
		vector = roadBuilder.getVector();
		
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		// Items are placed only after vector holds this pass's points.
		createItems();
		
		return roadBody;
	}
	
	/**
	 * Must follow a create; before the first one the meshes and body are null. Releases this
	 * pass's GPU meshes and physics body.
	 */
	public void destroy(){
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		// Clearing the field makes getRoadBody return null until the next create.
		roadBody = null;
		
		// Advancing the counter here means the next create picks the next layout. For example,
		// after pass 2 the next create uses map part 30 with the odd-pass items.
		count++;
		ratioY += 0.25f;
	}
	
	/**
	 * Returns the body from the latest create, or null after destroy.
	 */
	public Body getRoadBody() {
		return roadBody;
	}

	/**
	 * Returns the ground mesh from the latest create. After destroy the field still refers to the
	 * disposed mesh.
	 */
	public Mesh getGroundMesh() {
		return groundMesh;
	}

	public Mesh getSurfaceMesh() {
		return surfaceMesh;
	}		
	
	/**
	 * X of the last road point from the latest create. It stays valid after destroy because vector
	 * is kept, but it is null before any create.
	 */
	public float getEndPointX() {
		return vector[vector.length-1].x;
	}
	
	/**
	 * Y of that same last point, with the same lifetime as the x getter.
	 */
	public float getEndPointY() {
		return vector[vector.length-1].y;
	}
}
