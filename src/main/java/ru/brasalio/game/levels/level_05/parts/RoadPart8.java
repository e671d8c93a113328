/*
 * Builds another recurring stretch of level 5's road and places items on it, changing the layout
 * per pass. create picks map part 8, 18 or 28 by the pass counter and has the level's RoadBuilder
 * generate it. It then keeps the points, body and meshes and calls createItems to set item
 * positions at fixed point indices. destroy frees the body and meshes and advances the counter and
 * ratioY, so each create must be followed by destroy before the next. The end-point getters expose
 * the final point of the current road.
 */
package ru.brasalio.game.levels.level_05.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_05.Level_05;
import ru.brasalio.game.levels.level_05.items.Cross1;
import ru.brasalio.game.levels.level_05.items.Cross2;
import ru.brasalio.game.levels.level_05.items.Cross3;
import ru.brasalio.game.levels.level_05.items.Ghost;
import ru.brasalio.game.levels.level_05.items.Hand;
import ru.brasalio.game.levels.level_05.items.House1;
import ru.brasalio.game.levels.level_05.items.House2;
import ru.brasalio.game.levels.level_05.items.House3;
import ru.brasalio.game.levels.level_05.items.Pumpkin;
import ru.brasalio.game.levels.level_05.items.PumpkinsTree;
import ru.brasalio.game.levels.level_05.items.Scarecrow;
import ru.brasalio.game.levels.level_05.items.Skull;
import ru.brasalio.game.levels.level_05.items.SpiderTree;
import ru.brasalio.game.levels.level_05.items.Springboard1;
import ru.brasalio.game.levels.level_05.items.Springboard2;
import ru.brasalio.game.levels.level_05.items.Tree1;
import ru.brasalio.game.levels.level_05.items.Witch;

public class RoadPart8 {
	
	/**
	 * Taken from the level in the constructor; destroy removes the road body from it.
	 */
	private World world;
	/**
	 * Its outputs are read immediately after its create call, inside create.
	 */
	private RoadBuilder roadBuilder;
	private Coin coin;
	private House1 house1;
	private House2 house2;
	private House3 house3;
	private Tree1 tree1;
	private Cross1 cross1;
	private Cross2 cross2;
	private Cross3 cross3;
	private Springboard1 springboard1;
	private Springboard2 springboard2;
	private Pumpkin pumpkin;
	private Skull skull;
	private Scarecrow scarecrow;
	private Hand hand;
	private PumpkinsTree pumpkinsTree;
	private SpiderTree spiderTree;
	private Ghost ghost;
	private Witch witch;
	
	/**
	 * Points from the builder. Across the branches createItems reads indices up to 884, so the
	 * array must be longer than that or an ArrayIndexOutOfBoundsException follows.
	 */
	private Vector2[] vector;
	
	private Body roadBody;
	private Mesh groundMesh, surfaceMesh;
	
	/**
	 * Starts 0.025 above RoadPart7's value and also grows by 0.25 per destroy: 0.675, 0.925, 1.175
	 * for the first three builds.
	 */
	private float ratioY = 0.675f;
	/**
	 * Pass counter from 1, raised only by destroy. It selects both the map part in create and the
	 * item branch in createItems.
	 */
	private int count = 1;
	
	/**
	 * Caches the world, the builder and all item references once from the level's getters.
	 */
	public RoadPart8(Level_05 level) {
		
		this.world = level.getWorld();
		this.roadBuilder = level.getRoadBuilder();
		
		this.coin = level.getCoin();
		
		this.house1 = level.getHouse1();
		this.house2 = level.getHouse2();
		this.house3 = level.getHouse3();
		this.tree1 = level.getTree1();
		this.cross1 = level.getCross1();
		this.cross2 = level.getCross2();
		this.cross3 = level.getCross3();
		this.springboard1 = level.getSpringboard1();
		this.springboard2 = level.getSpringboard2();
		this.pumpkin = level.getPumpkin();
		this.skull = level.getSkull();
		this.scarecrow = level.getScarecrow();
		this.hand = level.getHand();
		this.pumpkinsTree = level.getPumpkinsTree();
		this.spiderTree = level.getSpiderTree();
		this.ghost = level.getGhost();
		this.witch = level.getWitch();
		
	}
	
	/**
	 * Needs vector from the current create. The count tests repeat create's, so item indices match
	 * the map part just built.
	 */
	private void createItems() {
		if(count == 1) {
			
			house1.setPosition(vector[35].x, vector[35].y);
			
			for(int i = 0; i < 6; i++) {
				// Six coins at points 90 through 140, stepping by 10.
				coin.setPosition(vector[90 + i * 10].x, vector[90 + i * 10].y);
			}
			
			skull.setPosition(vector[155].x, vector[155].y);
			skull.setPosition(vector[189].x, vector[189].y);
			
			// The two numeric arguments after the coordinates are passed as given, here 10 and 1f;
			// the same values return at point 786.
			spiderTree.setPosition(vector[359].x, vector[359].y, 10, 1f);
			
			for(int i = 0; i < 6; i++) {
				coin.setPosition(vector[385 + i * 10].x, vector[385 + i * 10].y);
			}
			
			pumpkinsTree.setPosition(vector[480].x, vector[480].y);
			
			skull.setPosition(vector[607].x, vector[607].y);
			skull.setPosition(vector[655].x, vector[655].y);
			
			for(int i = 0; i < 6; i++) {
				coin.setPosition(vector[680 + i * 10].x, vector[680 + i * 10].y);
			}
			
			spiderTree.setPosition(vector[786].x, vector[786].y, 10, 1f);
			
			// Highest index this branch reads is 884.
			springboard2.setPosition(vector[884].x, vector[884].y);
			
		} else if(count == 2) {
			
			house3.setPosition(vector[0].x, vector[0].y);
			
			cross2.setPosition(vector[63].x, vector[63].y);
			// The ghost shares the cross's point and gets a third argument that grows along the
			// road: 120, 140, then 160.
			ghost.setPosition(vector[63].x, vector[63].y, 120);
			
			for(int i = 0; i < 9; i++) {
				coin.setPosition(vector[100 + i * 10].x, vector[100 + i * 10].y);
			}
			
			// Four hands on consecutive tenth points 200 to 230, each with its own pair of extra
			// arguments.
			hand.setPosition(vector[200].x, vector[200].y, 7, 0.4f);
			hand.setPosition(vector[210].x, vector[210].y, 9, 0.6f);
			hand.setPosition(vector[220].x, vector[220].y, 12, 0.8f);
			hand.setPosition(vector[230].x, vector[230].y, 5, 0.7f);
			
			cross1.setPosition(vector[306].x, vector[306].y);
			ghost.setPosition(vector[306].x, vector[306].y, 140);
			
			for(int i = 0; i < 9; i++) {
				coin.setPosition(vector[350 + i * 10].x, vector[350 + i * 10].y);
			}
			
			hand.setPosition(vector[490].x, vector[490].y, 8, 0.9f);
			hand.setPosition(vector[500].x, vector[500].y, 6, 0.6f);
			hand.setPosition(vector[510].x, vector[510].y, 10, 0.7f);
			hand.setPosition(vector[520].x, vector[520].y, 6, 0.8f);
			
			cross3.setPosition(vector[678].x, vector[678].y);
			ghost.setPosition(vector[678].x, vector[678].y, 160);
			
			for(int i = 0; i < 9; i++) {
				coin.setPosition(vector[710 + i * 10].x, vector[710 + i * 10].y);
			}
			
			hand.setPosition(vector[809].x, vector[809].y, 7, 0.9f);

		} else if(count > 2 && count % 2 != 0) {

			// Odd passes from 3 on. Three groups of ten coins start at points 20, 310 and 460, so
			// they cover 20 to 110, 310 to 400 and 460 to 550.
			house2.setPosition(vector[0].x, vector[0].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
			}
			
			witch.setPosition(vector[160].x, vector[160].y, 100);
			
			hand.setPosition(vector[205].x, vector[205].y, 10, 1.2f);
			hand.setPosition(vector[215].x, vector[215].y, 7, 0.9f);
			hand.setPosition(vector[235].x, vector[235].y, 12, 1f);
			hand.setPosition(vector[245].x, vector[245].y, 8, 0.7f);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[310 + i * 10].x, vector[310 + i * 10].y);
			}
			
			witch.setPosition(vector[425].x, vector[425].y, 110);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[460 + i * 10].x, vector[460 + i * 10].y);
			}
			
			hand.setPosition(vector[590].x, vector[590].y, 9, 0.9f);
			hand.setPosition(vector[600].x, vector[600].y, 10, 1f);
			hand.setPosition(vector[610].x, vector[610].y, 8, 0.7f);
			
			witch.setPosition(vector[730].x, vector[730].y, 120);

		} else {

			// Even passes from 4 on, the pass built with the boolean false. Items here are set in
			// descending point order, from witch at 840 down to witch at 270.
			house2.setPosition(vector[0].x, vector[0].y);
			
			for(int i = 0; i < 10; i++) {
				// Ten coins at points 110 through 200.
				coin.setPosition(vector[110 + i * 10].x, vector[110 + i * 10].y);
			}
			
			witch.setPosition(vector[840].x, vector[840].y, 100);
			
			hand.setPosition(vector[755].x, vector[755].y, 10, 1.2f);
			hand.setPosition(vector[765].x, vector[765].y, 7, 0.9f);
			hand.setPosition(vector[785].x, vector[785].y, 12, 1f);
			hand.setPosition(vector[795].x, vector[795].y, 8, 0.7f);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[640 + i * 10].x, vector[640 + i * 10].y);
			}
			
			witch.setPosition(vector[575].x, vector[575].y, 110);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[430 + i * 10].x, vector[430 + i * 10].y);
			}
			
			hand.setPosition(vector[390].x, vector[390].y, 9, 0.9f);
			hand.setPosition(vector[400].x, vector[400].y, 10, 1f);
			hand.setPosition(vector[410].x, vector[410].y, 8, 0.7f);
			
			witch.setPosition(vector[270].x, vector[270].y, 120);

		}
	}
	
	/**
	 * Builds this part at x, y and returns the new body. The map part is 8 on pass 1, 18 on pass 2
	 * and 28 afterwards, with the boolean argument false only on even passes from 4.
	 */
	public Body create(Level_05 level, float x, float y) {
		if(count == 1) {
			roadBuilder.create(level, level.getMapPart(8), true, 0.2f, ratioY, x, y);
		} else if(count == 2) {
			roadBuilder.create(level, level.getMapPart(18), true, 0.2f, ratioY, x, y);
		} else if(count > 2 && count % 2 != 0) {
			roadBuilder.create(level, level.getMapPart(28), true, 0.2f, ratioY, x, y);
		} else {
			roadBuilder.create(level, level.getMapPart(28), false, 0.2f, ratioY, x, y);
		}
		
		// Must be read before createItems, which indexes it.
		vector = roadBuilder.getVector();
		
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		createItems();
		
		return roadBody;
	}
	
	/**
	 * Disposes the meshes and removes the body from the world, then steps count and ratioY for the
	 * next build. Calling it before create throws NullPointerException on groundMesh.
	 */
	public void destroy() {
		groundMesh.dispose(); surfaceMesh.dispose();
		world.destroyBody(roadBody);
		
		// Only the body reference is cleared. The meshes and vector keep pointing at the last
		// build.
		roadBody = null;
		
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
	
	public float getEndPointX() {
		// Final point of the last built road, still available after destroy. Throws
		// NullPointerException before the first create.
		return vector[vector.length - 1].x;
	}
	
	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}
}
