/*
 * Builds another repeating stretch of level-6 road and places coins, boxes, salutes, snowmen and
 * scenery along it. create picks map part 10, 20 or 30 by the rebuild counter and has the shared
 * RoadBuilder build it. It then keeps the builder's points, body and meshes and calls createItems
 * to set items at fixed point indices. destroy releases the body and meshes and advances the
 * counter and ratio for the next variant. Create and destroy must alternate, and the end-point
 * getters depend on the points from the latest create.
 */
package ru.brasalio.game.levels.level_06.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_06.Level_06;
import ru.brasalio.game.levels.level_06.items.Ball;
import ru.brasalio.game.levels.level_06.items.Cardboard1;
import ru.brasalio.game.levels.level_06.items.Cardboard2;
import ru.brasalio.game.levels.level_06.items.Cardboard3;
import ru.brasalio.game.levels.level_06.items.Cone1;
import ru.brasalio.game.levels.level_06.items.Cone2;
import ru.brasalio.game.levels.level_06.items.Cone3;
import ru.brasalio.game.levels.level_06.items.Ice;
import ru.brasalio.game.levels.level_06.items.Icicle;
import ru.brasalio.game.levels.level_06.items.Salute;
import ru.brasalio.game.levels.level_06.items.Snowman;
import ru.brasalio.game.levels.level_06.items.Springboard1;
import ru.brasalio.game.levels.level_06.items.Springboard2;
import ru.brasalio.game.levels.level_06.items.Swing;
import ru.brasalio.game.levels.level_06.items.Tree1;
import ru.brasalio.game.levels.level_06.items.Tree2;
import ru.brasalio.game.levels.level_06.items.Tree3;
import ru.brasalio.game.levels.level_06.items.Tree4;

public class RoadPart10 {

	private Body roadBody;
	/**
	 * Vertical ratio for RoadBuilder. It starts at 0.725 and gains 0.25 per destroy, so the third
	 * build uses 1.225.
	 */
	private float ratioY = 0.725f;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	/**
	 * Points of the last built road, null until create runs. All item placement and the end-point
	 * getters index into it.
	 */
	private Vector2[] vector;
	/**
	 * Current build number, from 1, raised in destroy. It drives both the map-part choice and the
	 * matching item layout.
	 */
	private int count = 1;
	private World world;
	private RoadBuilder roadBuilder;
	
	private Coin coin;
	private Tree1 tree1;
	private Tree2 tree2;
	private Tree3 tree3;
	private Tree4 tree4;
	private Springboard1 springboard1;
	private Springboard2 springboard2;
	private Cardboard1 cardboard1;
	private Cardboard2 cardboard2;
	private Cardboard3 cardboard3;
	private Ice ice;
	private Cone1 cone1;
	private Cone2 cone2;
	private Cone3 cone3;
	private Ball ball;
	private Icicle icicle;
	private Salute salute;
	private Swing swing;
	private Snowman snowman;
	
	/**
	 * Takes the world, road builder and shared item objects from the level once, so every rebuild
	 * reuses them.
	 */
	public RoadPart10(Level_06 level){
		world = level.getWorld();
		roadBuilder = level.getRoadBuilder();
		coin = level.getCoin();
		tree1 = level.getTree1();
		tree2 = level.getTree2();
		tree3 = level.getTree3();
		tree4 = level.getTree4();
		springboard1 = level.getSpringboard1();
		springboard2 = level.getSpringboard2();
		cardboard1 = level.getCardboard1();
		cardboard2 = level.getCardboard2();
		cardboard3 = level.getCardboard3();
		ice = level.getIce();
		cone1 = level.getCone1();
		cone2 = level.getCone2();
		cone3 = level.getCone3();
		ball = level.getBall();
		icicle = level.getIcicle();
		salute = level.getSalute();
		swing = level.getSwing();
		snowman = level.getSnowman();	
	}
	
	/**
	 * Sets items on the current road's points. The branch for a count must match the map part
	 * create used for it, since every index read must exist; the last branch reads point 990, so
	 * map part 30 needs at least 991 points.
	 */
	private void createItems(){
		// coin, tree2, salute, ball, snowman
		if (count == 1){
					
			// Seven coins starting at the very first road point, indices 0 to 60.
			for (int i = 0; i < 7; i++){
				coin.setPosition(vector[0 + i * 10].x, vector[0 + i * 10].y);	
			}
			
			tree2.setPosition(vector[130].x, vector[130].y);
			
			salute.setPosition(vector[220].x, vector[220].y);
			
			salute.setPosition(vector[345].x, vector[345].y);
			
			ball.setPosition(vector[453].x, vector[453].y);
			
			for (int i = 0; i < 7; i++){
				coin.setPosition(vector[480 + i * 10].x, vector[480 + i * 10].y);	
			}
			
			snowman.setPosition(vector[637].x, vector[637].y);
			
			salute.setPosition(vector[700].x, vector[700].y);
			
			for (int i = 0; i < 7; i++){
				coin.setPosition(vector[740 + i * 10].x, vector[740 + i * 10].y);	
			}
		}
		// tree4, cardboard3, cardboard2, cardboard1, snowman
		else if (count == 2){
			tree4.setPosition(vector[0].x, vector[0].y);
			
			for (int i = 0; i < 9; i++){
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);	
			}
			
			// Four boxes on the ground at 115, 120, 125 and 130. Then come three at 117, 122 and
			// 127, one height up and shifted 0.1; two at 120 and 125, two heights up; and one at
			// 122, three heights up. This forms a 4-3-2-1 stack.
			cardboard3.setPosition(vector[115].x, vector[115].y);
			cardboard3.setPosition(vector[120].x, vector[120].y);
			cardboard3.setPosition(vector[125].x, vector[125].y);
			cardboard3.setPosition(vector[130].x, vector[130].y);
			cardboard3.setPosition(vector[117].x + 0.1f, vector[117].y + cardboard3.getHeight());
			cardboard3.setPosition(vector[122].x + 0.1f, vector[122].y + cardboard3.getHeight());
			cardboard3.setPosition(vector[127].x + 0.1f, vector[127].y + cardboard3.getHeight());
			cardboard3.setPosition(vector[120].x, vector[120].y + cardboard3.getHeight()*2);
			cardboard3.setPosition(vector[125].x, vector[125].y + cardboard3.getHeight()*2);
			cardboard3.setPosition(vector[122].x + 0.1f, vector[122].y + cardboard3.getHeight()*3);
			
			// Two cardboard2 boxes stacked at point 145. The cardboard1 placed next sits at two
			// cardboard2 heights, which puts it on top of that pair.
			cardboard2.setPosition(vector[145].x, vector[145].y);
			cardboard2.setPosition(vector[145].x, vector[145].y + cardboard2.getHeight());
			
			cardboard1.setPosition(vector[145].x, vector[145].y + cardboard2.getHeight()*2);
			
			snowman.setPosition(vector[291].x, vector[291].y);
			
			for (int i = 0; i < 9; i++){
				coin.setPosition(vector[330 + i * 10].x, vector[330 + i * 10].y);	
			}
			
			// Two rows of three cardboard1 boxes at points 460, 465 and 470, the second row one
			// box height above the first.
			cardboard1.setPosition(vector[460].x, vector[460].y);
			cardboard1.setPosition(vector[465].x, vector[465].y);
			cardboard1.setPosition(vector[470].x, vector[470].y);
			cardboard1.setPosition(vector[460].x, vector[460].y + cardboard1.getHeight());
			cardboard1.setPosition(vector[465].x, vector[465].y + cardboard1.getHeight());
			cardboard1.setPosition(vector[470].x, vector[470].y + cardboard1.getHeight());
			
			snowman.setPosition(vector[655].x, vector[655].y);
			snowman.setPosition(vector[660].x, vector[660].y);
			
			for (int i = 0; i < 9; i++){
				coin.setPosition(vector[790 + i * 10].x, vector[790 + i * 10].y);	
			}
			
		}
		// tree3, salute, coin
		else if (count > 2 && count % 2 != 0){
			tree3.setPosition(vector[10].x, vector[10].y);
			
			// Ten coins from point 20 to point 110 in steps of ten.
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);	
			}
			
			salute.setPosition(vector[125].x, vector[125].y);
			
			salute.setPosition(vector[255].x, vector[255].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[340 + i * 10].x, vector[340 + i * 10].y);	
			}
			
			salute.setPosition(vector[460].x, vector[460].y);
			
			salute.setPosition(vector[635].x, vector[635].y);
			
			salute.setPosition(vector[750].x, vector[750].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[800 + i * 10].x, vector[800 + i * 10].y);	
			}
		}	
		// tree3, salute, coin
		else {
			tree3.setPosition(vector[10].x, vector[10].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[50 + i * 10].x, vector[50 + i * 10].y);	
			}
			
			salute.setPosition(vector[745].x, vector[745].y);
						
			salute.setPosition(vector[875].x, vector[875].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[580 + i * 10].x, vector[580 + i * 10].y);	
			}
			
			salute.setPosition(vector[250].x, vector[250].y);
			
			salute.setPosition(vector[365].x, vector[365].y);
			
			salute.setPosition(vector[540].x, vector[540].y);
			
			// Final coins at points 900 to 990, the highest index read by any layout here.
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[900 + i * 10].x, vector[900 + i * 10].y);	
			}
		}
	}

	/**
	 * Builds the road from (x, y) and returns its body. Items are placed only after the build
	 * because their positions come from the new points.
	 */
	public Body create(Level_06 level, float x, float y) {
		
		// coin, tree2, salute, ball, snowman
		if (count == 1)
		{
			roadBuilder.create(level, level.getMapPart(10), true, 0.2f, ratioY, x, y);
		} 
		// tree4, cardboard3, cardboard2, cardboard1, snowman
		else if (count == 2)
		{
			roadBuilder.create(level, level.getMapPart(20), true, 0.2f, ratioY, x, y);
		}
		// tree3, salute, coin
		else if (count > 2 && count % 2 != 0)
		{
			roadBuilder.create(level, level.getMapPart(30), true, 0.2f, ratioY, x, y);
		}	
		// tree3, salute, coin
		else
		{
			// Same map part as the odd counts, with the flag false. Counts 4, 6, ... therefore
			// differ from 3, 5, ... only in this argument and in the item layout.
			roadBuilder.create(level, level.getMapPart(30), false, 0.2f, ratioY, x, y);
		}
		
		// Kept in fields so destroy and the getters can reach this build's results.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		createItems();
		
		return roadBody;
	}
	
	/**
	 * Releases both meshes and the world body, then advances to the next variant by adding 1 to
	 * count and 0.25 to ratioY. It needs a prior create, because these fields are null before it.
	 */
	public void destroy(){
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

	public Mesh getGroundMesh() {
		return groundMesh;
	}

	public Mesh getSurfaceMesh() {
		return surfaceMesh;
	}
	
	/**
	 * X of the last road point, the end of this stretch.
	 */
	public float getEndPointX() {
		return vector[vector.length - 1].x;
	}

	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}
}
