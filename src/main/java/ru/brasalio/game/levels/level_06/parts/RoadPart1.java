/*
 * Builds one repeating stretch of road for level 6 and dresses it with obstacles, coins and
 * scenery. create asks the shared RoadBuilder for a road from a map part chosen by how many times
 * this stretch has been rebuilt. It copies the resulting point array, body and meshes into fields,
 * then createItems places items at fixed indices of that point array. destroy frees the meshes and
 * body and advances the counter and vertical ratio, so the next create builds the following
 * variant. Calls must alternate create then destroy, and the end-point getters read the points
 * from the latest create.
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

public class RoadPart1 {

	private Body roadBody;
	/**
	 * Vertical ratio passed to RoadBuilder. It starts at 0.5 and grows by 0.25 on each destroy, so
	 * the third build (after two destroys) uses 1.0.
	 */
	private float ratioY = 0.5f;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	/**
	 * Road points returned by the last RoadBuilder.create. Item positions and end points are read
	 * from it by index, so it is null until create runs.
	 */
	private Vector2[] vector;
	/**
	 * Number of the current build, starting at 1 and incremented in destroy. It selects both the
	 * map part in create and the item layout in createItems, and the two branch chains must stay
	 * in step.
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
	 * Caches the world, road builder and item objects handed out by the level, so every rebuild
	 * reuses the same instances.
	 */
	public RoadPart1(Level_06 level){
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
	 * Places items on the points of the current road. Each branch matches the map part chosen for
	 * the same count in create. Every index used must be below the length of vector for that part;
	 * count 2, for example, reads point 947, so it needs at least 948 points.
	 */
	private void createItems(){
		// tree1, cone, ice, coin
		if (count == 1){
			tree1.setPosition(vector[55].x, vector[55].y);
			
			// Five coins ten points apart: indices 90, 100, 110, 120 and 130.
			for (int i = 0; i < 5; i++){
				coin.setPosition(vector[90 + i * 10].x, vector[90 + i * 10].y);	
			}
			
			cone1.setPosition(vector[147].x, vector[147].y);

			ice.setPosition(vector[279].x, vector[279].y);
			
			for (int i = 0; i < 5; i++){
				coin.setPosition(vector[330 + i * 10].x, vector[330 + i * 10].y);	
			}
			
			cone2.setPosition(vector[457].x, vector[457].y);
			cone1.setPosition(vector[507].x, vector[507].y);
			cone1.setPosition(vector[512].x, vector[512].y);
			cone2.setPosition(vector[550].x, vector[550].y);
			
			for (int i = 0; i < 5; i++){
				coin.setPosition(vector[570 + i * 10].x, vector[570 + i * 10].y);	
			}
			
			ice.setPosition(vector[652].x, vector[652].y);
		}
		// tree3, swing, springboard1, cardboard, coin
		else if (count == 2){
			tree3.setPosition(vector[20].x, vector[20].y);
			
			for (int i = 0; i < 7; i++){
				coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);	
			}
			
			swing.setPosition(vector[134].x, vector[134].y);

			springboard1.setPosition(vector[250].x, vector[250].y);
			
			for (int i = 0; i < 7; i++){
				coin.setPosition(vector[340 + i * 10].x, vector[340 + i * 10].y);	
			}
			
			// Bottom row of three boxes at points 510, 515 and 520. The next lines add a row of
			// two at 512 and 517, raised by one box height and shifted 0.1 to the right, then one
			// box at 515 raised two heights, giving a 3-2-1 stack.
			cardboard1.setPosition(vector[510].x, vector[510].y);
			cardboard1.setPosition(vector[515].x, vector[515].y);
			cardboard1.setPosition(vector[520].x, vector[520].y);
			
			cardboard1.setPosition(vector[512].x + 0.1f, vector[512].y + cardboard1.getHeight());
			cardboard1.setPosition(vector[517].x + 0.1f, vector[517].y + cardboard1.getHeight());
			
			cardboard1.setPosition(vector[515].x, vector[515].y + cardboard1.getHeight()*2);
			
			// Two columns of two boxes at points 625 and 630, the upper box of each raised by one
			// box height.
			cardboard3.setPosition(vector[625].x, vector[625].y);
			cardboard3.setPosition(vector[630].x, vector[630].y);
			cardboard3.setPosition(vector[625].x, vector[625].y + cardboard3.getHeight());
			cardboard3.setPosition(vector[630].x, vector[630].y + cardboard3.getHeight());
			
			for (int i = 0; i < 7; i++){
				coin.setPosition(vector[680 + i * 10].x, vector[680 + i * 10].y);	
			}
			
			cardboard2.setPosition(vector[937].x, vector[937].y);
			cardboard2.setPosition(vector[947].x, vector[947].y);
			cardboard2.setPosition(vector[942].x, vector[942].y + cardboard2.getHeight());
		}
		// tree1, salute, cone, coin
		else if (count > 2 && count % 2 != 0){
			tree1.setPosition(vector[35].x, vector[35].y);
			
			// Ten coins from point 60 to point 150 in steps of ten.
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[60 + i * 10].x, vector[60 + i * 10].y);	
			}
			
			cone3.setPosition(vector[220].x, vector[220].y);
			cone2.setPosition(vector[225].x, vector[225].y);
			cone3.setPosition(vector[230].x, vector[230].y);
			
			salute.setPosition(vector[287].x, vector[287].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[310 + i * 10].x, vector[310 + i * 10].y);	
			}
			
			salute.setPosition(vector[410].x, vector[410].y);
			salute.setPosition(vector[500].x, vector[500].y);
			
			cone2.setPosition(vector[569].x, vector[569].y);
			cone1.setPosition(vector[573].x, vector[573].y);
			cone2.setPosition(vector[576].x, vector[576].y);
			
			salute.setPosition(vector[665].x, vector[665].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[710 + i * 10].x, vector[710 + i * 10].y);	
			}
			
			salute.setPosition(vector[830].x, vector[830].y);
		}	
		// tree1, salute, cone, coin
		else {
			tree1.setPosition(vector[50].x, vector[50].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[70 + i * 10].x, vector[70 + i * 10].y);	
			}
			
			salute.setPosition(vector[170].x, vector[170].y);
			salute.setPosition(vector[240].x, vector[240].y);
			salute.setPosition(vector[335].x, vector[335].y);
			
			cone2.setPosition(vector[424].x, vector[424].y);
			cone2.setPosition(vector[427].x, vector[427].y);
			cone2.setPosition(vector[430].x, vector[430].y);
			
			salute.setPosition(vector[500].x, vector[500].y);
			salute.setPosition(vector[590].x, vector[590].y);
			
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[610 + i * 10].x, vector[610 + i * 10].y);	
			}
			
			salute.setPosition(vector[713].x, vector[713].y);
			
			cone3.setPosition(vector[770].x, vector[770].y);
			cone3.setPosition(vector[775].x, vector[775].y);
			cone3.setPosition(vector[780].x, vector[780].y);
						
			// This last coin run ends at point 920, the highest index this layout reads.
			for (int i = 0; i < 10; i++){
				coin.setPosition(vector[830 + i * 10].x, vector[830 + i * 10].y);	
			}
		}
	}

	/**
	 * Builds the road starting at (x, y) and returns its body. The road is built before
	 * createItems because item positions come from the points the builder produces. Calling create
	 * again without destroy replaces the references to the previous body and meshes, and count
	 * does not advance.
	 */
	public Body create(Level_06 level, float x, float y) {
		
		// tree1, cone, ice, coin
		if (count == 1)
		{
			roadBuilder.create(level, level.getMapPart(1), true, 0.2f, ratioY, x, y);
		} 
		// tree3, swing, springboard1, cardboard, coin
		else if (count == 2)
		{
			roadBuilder.create(level, level.getMapPart(11), true, 0.2f, ratioY, x, y);
		}
		// tree1, salute, cone, coin
		else if (count > 2 && count % 2 != 0)
		{
			roadBuilder.create(level, level.getMapPart(21), true, 0.2f, ratioY, x, y);
		}	
		// tree1, salute, cone, coin
		else
		{
			// Same map part as the odd counts but with the flag false, so counts 4, 6, ... differ
			// from 3, 5, ... in this argument and in the item layout.
			roadBuilder.create(level, level.getMapPart(21), false, 0.2f, ratioY, x, y);
		}
		
		// Copied into fields so destroy and the getters can reach this build's results.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		createItems();
		
		return roadBody;
	}
	
	/**
	 * Frees both meshes and removes the body from the world, then moves to the next variant: count
	 * goes up by one and ratioY by 0.25. It must follow a create, since the meshes and body are
	 * null before the first one.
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
	 * X of the last road point, which is the far end of the current stretch.
	 */
	public float getEndPointX() {
		return vector[vector.length - 1].x;
	}

	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}
}
