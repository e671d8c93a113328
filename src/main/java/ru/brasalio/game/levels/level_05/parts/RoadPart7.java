/*
 * Builds one recurring stretch of road for level 5 and places the level's item objects along it,
 * with a different layout on each rebuild. create asks the level's RoadBuilder to generate terrain
 * from a map part picked by the pass counter. It keeps the builder's point array, body and meshes,
 * then createItems positions items at fixed indices of that array. destroy frees the meshes and
 * body and advances the counter and ratioY, so calls must alternate create, destroy, create. The
 * end-point getters read the last generated point.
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

public class RoadPart7 {
	
	/**
	 * Taken from the level in the constructor; destroy uses it to remove the road body.
	 */
	private World world;
	/**
	 * Its getters are read straight after its create call, inside the same method.
	 */
	private RoadBuilder roadBuilder;
	/**
	 * A single Coin object takes many positions in a row: each loop calls setPosition once per
	 * point.
	 */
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
	 * Road points from the builder. Across the branches createItems reads indices up to 890, so a
	 * shorter array throws ArrayIndexOutOfBoundsException. destroy does not clear this field.
	 */
	private Vector2[] vector;
	
	private Body roadBody;
	private Mesh groundMesh, surfaceMesh;
	
	/**
	 * Passed to RoadBuilder.create after 0.2f and raised by 0.25 on each destroy, so the first
	 * three builds use 0.65, 0.90 and 1.15.
	 */
	private float ratioY = 0.65f;
	/**
	 * Pass counter starting at 1 and raised only by destroy. Both create and createItems branch on
	 * it: 1, then 2, then odd and even values above 2 alternate between two layouts.
	 */
	private int count = 1;
	
	/**
	 * Caches the world, the builder and every item reference from the level's getters once, so
	 * later passes reuse the same references.
	 */
	public RoadPart7(Level_05 level) {
		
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
	 * Must run only after create has set vector. Its count branches match create's, so each
	 * layout's indices are read from the map part built for that pass.
	 */
	private void createItems() {
		if(count == 1) {

			for(int i = 0; i < 6; i++) {
				// Six coins at points 10, 20, ... 60: the index is 10 + i * 10 for i from 0 to 5.
				coin.setPosition(vector[10 + i * 10].x, vector[10 + i * 10].y);
			}

			tree1.setPosition(vector[80].x, vector[80].y);

			cross1.setPosition(vector[159].x, vector[159].y);
			// The ghost goes on the same point as the cross before it, with a third argument that
			// differs per cross (120, 130, 140).
			ghost.setPosition(vector[159].x, vector[159].y, 120);

			cross2.setPosition(vector[227].x, vector[227].y);
			ghost.setPosition(vector[227].x, vector[227].y, 130);
			
			witch.setPosition(vector[330].x, vector[330].y, 150);
			
			for(int i = 0; i < 6; i++) {
				coin.setPosition(vector[350 + i * 10].x, vector[350 + i * 10].y);
			}
			
			pumpkin.setPosition(vector[481].x, vector[481].y);
			pumpkin.setPosition(vector[510].x, vector[510].y);
			pumpkin.setPosition(vector[545].x, vector[545].y);
			pumpkin.setPosition(vector[596].x, vector[596].y);
			pumpkin.setPosition(vector[643].x, vector[643].y);
			pumpkin.setPosition(vector[682].x, vector[682].y);
			pumpkin.setPosition(vector[731].x, vector[731].y);
			
			for(int i = 0; i < 6; i++) {
				coin.setPosition(vector[750 + i * 10].x, vector[750 + i * 10].y);
			}
			
			cross3.setPosition(vector[872].x, vector[872].y);
			ghost.setPosition(vector[872].x, vector[872].y, 140);
			
		} else if(count == 2) {
			
			// Second pass: starts at point 0, the first point of the road.
			tree1.setPosition(vector[0].x, vector[0].y);
			
			for(int i = 0; i < 9; i++) {
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
			}
			
			springboard2.setPosition(vector[180].x, vector[180].y);
			scarecrow.setPosition(vector[285].x, vector[285].y);
			
			for(int i = 0; i < 9; i++) {
				coin.setPosition(vector[400 + i * 10].x, vector[400 + i * 10].y);
			}
			
			spiderTree.setPosition(vector[535].x, vector[535].y, 10, 1f);
			spiderTree.setPosition(vector[654].x, vector[654].y, 7, 0.7f);
			
			for(int i = 0; i < 9; i++) {
				coin.setPosition(vector[720 + i * 10].x, vector[720 + i * 10].y);
			}
			
			scarecrow.setPosition(vector[815].x, vector[818].y);
			
		} else if(count > 2 && count % 2 != 0) {
			
			// Count 3, 5, 7 and so on land here, while even values from 4 fall through to the last
			// branch.
			tree1.setPosition(vector[0].x, vector[0].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
			}
			
			springboard1.setPosition(vector[160].x, vector[160].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[330 + i * 10].x, vector[330 + i * 10].y);
			}
			
			scarecrow.setPosition(vector[480].x, vector[480].y);
			scarecrow.setPosition(vector[520].x, vector[520].y);
			scarecrow.setPosition(vector[550].x, vector[550].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[580 + i * 10].x, vector[580 + i * 10].y);
			}
			
			springboard2.setPosition(vector[735].x, vector[735].y);
			scarecrow.setPosition(vector[860].x, vector[860].y);
			
		} else {
			
			// Even passes from 4 on. This branch reads index 890, the highest any branch uses.
			tree1.setPosition(vector[0].x, vector[0].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
			}
			
			scarecrow.setPosition(vector[140].x, vector[140].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[160 + i * 10].x, vector[160 + i * 10].y);
			}
			
			springboard2.setPosition(vector[335].x, vector[335].y);
			scarecrow.setPosition(vector[448].x, vector[448].y);
			scarecrow.setPosition(vector[482].x, vector[482].y);
			scarecrow.setPosition(vector[520].x, vector[520].y);
			
			for(int i = 0; i < 10; i++) {
				coin.setPosition(vector[590 + i * 10].x, vector[590 + i * 10].y);
			}
			
			springboard1.setPosition(vector[890].x, vector[890].y);
			
		}
	}
	
	/**
	 * Builds this part at x, y and returns its body. The map part is 7 on pass 1, 17 on pass 2 and
	 * 27 on every later pass, and the boolean argument is true except on even passes from 4.
	 */
	public Body create(Level_05 level, float x, float y) {
		if(count == 1) {
			roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, x, y);
		} else if(count == 2) {
			roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, x, y);
		} else if(count > 2 && count % 2 != 0) {
			roadBuilder.create(level, level.getMapPart(27), true, 0.2f, ratioY, x, y);
		} else {
			roadBuilder.create(level, level.getMapPart(27), false, 0.2f, ratioY, x, y);
		}
		
		// Must be fetched before createItems, which indexes it.
		vector = roadBuilder.getVector();
		
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		createItems();
		
		return roadBody;
	}
	
	/**
	 * Disposes both meshes and removes the body from the world, then advances count and ratioY so
	 * the next create picks the next layout. Calling it before any create throws
	 * NullPointerException on groundMesh.
	 */
	public void destroy() {
		groundMesh.dispose(); surfaceMesh.dispose();
		world.destroyBody(roadBody);
		
		// Only the body reference is cleared. The meshes and vector stay set, so the end-point
		// getters still return the last build's end.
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
		// Last point of the built road. Throws NullPointerException if create has never run.
		return vector[vector.length - 1].x;
	}
	
	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}
}
