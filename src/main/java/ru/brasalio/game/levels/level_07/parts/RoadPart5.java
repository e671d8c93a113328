/*
 * Builds one stretch of level 7 road, places its items, and removes it again, with the layout
 * changing each time it is rebuilt. The constructor only takes references from the level. create
 * asks the road builder for terrain from a map part, keeps the vertices, body and meshes, then
 * sets item positions at fixed vertex indices. destroy must follow each create: it frees the
 * meshes and body, then advances count and ratioY so the next create picks the next layout. The
 * end point getters read the last stored vertex.
 */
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

public class RoadPart5 {
	private Mesh groundMesh, surfaceMesh;
	private World world;
	private RoadBuilder roadBuilder;
	/**
	 * Road vertices from the latest create; every item placement indexes into it with a fixed
	 * number, so the map part must yield more points than the highest index used in that branch
	 * (970 in the last branch).
	 */
	private Vector2[] vector;
	private Body roadBody;
	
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
	 * Passed to the road builder on every create. It starts at 0.6 and grows by 0.25 on each
	 * destroy, so the first build uses 0.6, the second 0.85 and the third 1.1.
	 */
	private float ratioY = 0.6f;
	/**
	 * Build number, starting at 1 and raised by destroy. 1 and 2 have their own layouts, odd
	 * values from 3 share one layout, and even values from 4 share another.
	 */
	private int count = 1;

	/**
	 * Only caches references. No road exists until create runs, so before that the mesh and body
	 * getters return null and the end point getters throw a NullPointerException.
	 */
	public RoadPart5(Level_07 level) {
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

	/**
	 * Runs from create once vector holds the new road. Its branch tests are the same as those in
	 * create, so each item layout lines up with the map part built for that count.
	 */
	private void createItems() {
		if (count == 1) {
			tree1.setPosition(vector[0].x, vector[0].y);

			// Places coins on every tenth vertex: i from 0 to 5 gives indices 20, 30, 40, 50, 60
			// and 70.
			for (int i = 0; i < 6; i++) {
				coin.setPosition(vector[20 + 10 * i].x,
						vector[20 + 10 * i].y);
			}

			donut.setPosition(vector[116].x, vector[116].y);
			donut.setPosition(vector[159].x, vector[159].y);
			lollipop.setPosition(vector[208].x, vector[208].y);

			for (int i = 0; i < 6; i++) {
				coin.setPosition(vector[250 + 10 * i].x,
						vector[250 + 10 * i].y);
			}

			halls.setPosition(vector[313].x, vector[313].y);
			halls.setPosition(vector[318].x, vector[318].y);
			// Takes x from vertex 315 plus 0.1 and y from vertex 318 plus one halls height, so
			// this one sits a full height above the pair at 313 and 318.
			halls.setPosition(vector[315].x + 0.1f, vector[318].y + halls.getHeight());
			
			bear.setPosition(vector[419].x, vector[419].y);

			halls.setPosition(vector[519].x, vector[519].y);
			halls.setPosition(vector[524].x, vector[524].y);
			// Second layer: the same two vertices again, raised by one halls height.
			halls.setPosition(vector[519].x, vector[519].y + halls.getHeight());
			halls.setPosition(vector[524].x, vector[524].y + halls.getHeight());

			for (int i = 0; i < 6; i++) {
				coin.setPosition(vector[600 + 10 * i].x,
						vector[600 + 10 * i].y);
			}

			donut.setPosition(vector[679].x, vector[679].y);

			candy2.setPosition(vector[840].x, vector[840].y);
			candy1.setPosition(vector[845].x, vector[845].y);
			candy2.setPosition(vector[850].x, vector[850].y);
			candy2.setPosition(vector[855].x, vector[855].y);
			candy3.setPosition(vector[861].x, vector[861].y);
			candy2.setPosition(vector[870].x, vector[870].y);
			candy3.setPosition(vector[876].x, vector[876].y);
		} else if (count == 2) {
			tree1.setPosition(vector[0].x, vector[0].y);
			
			for (int i = 0; i < 8; i++) {
				coin.setPosition(vector[30 + 10 * i].x,
						vector[30 + 10 * i].y);
			}
			
			halls.setPosition(vector[112].x, vector[112].y);
			halls.setPosition(vector[116].x, vector[116].y);
			halls.setPosition(vector[120].x, vector[120].y);
			halls.setPosition(vector[124].x, vector[124].y);
			halls.setPosition(vector[128].x, vector[128].y);
			// Rows above the base of five: five more one height up, three at two heights (116 to
			// 124), and one at three heights over vertex 120, a stack that narrows upward.
			halls.setPosition(vector[112].x, vector[112].y + halls.getHeight());
			halls.setPosition(vector[116].x, vector[116].y + halls.getHeight());
			halls.setPosition(vector[120].x, vector[120].y + halls.getHeight());
			halls.setPosition(vector[124].x, vector[124].y + halls.getHeight());
			halls.setPosition(vector[128].x, vector[128].y + halls.getHeight());
			halls.setPosition(vector[116].x, vector[116].y + halls.getHeight() * 2);
			halls.setPosition(vector[120].x, vector[120].y + halls.getHeight() * 2);
			halls.setPosition(vector[124].x, vector[124].y + halls.getHeight() * 2);
			halls.setPosition(vector[120].x, vector[120].y + halls.getHeight() * 3);
			
			candy1.setPosition(vector[204].x, vector[204].y);
			candy1.setPosition(vector[209].x, vector[209].y);
			candy1.setPosition(vector[214].x, vector[214].y);
			candy3.setPosition(vector[225].x, vector[225].y);
			candy3.setPosition(vector[231].x, vector[231].y);
			
			for (int i = 0; i < 8; i++) {
				coin.setPosition(vector[290 + 10 * i].x,
						vector[290 + 10 * i].y);
			}
			
			candy2.setPosition(vector[394].x, vector[394].y);
			candy2.setPosition(vector[399].x, vector[399].y);
			candy1.setPosition(vector[404].x, vector[404].y);
			candy2.setPosition(vector[409].x, vector[409].y);
			candy3.setPosition(vector[464].x, vector[464].y);
			candy3.setPosition(vector[470].x, vector[470].y);
			candy1.setPosition(vector[480].x, vector[480].y);
			
			donut.setPosition(vector[520].x, vector[520].y);
			
			for (int i = 0; i < 8; i++) {
				coin.setPosition(vector[540 + 10 * i].x,
						vector[540 + 10 * i].y);
			}
			
			halls.setPosition(vector[704].x, vector[704].y);
			halls.setPosition(vector[708].x, vector[708].y);
			halls.setPosition(vector[712].x, vector[712].y);
			halls.setPosition(vector[716].x, vector[716].y);
			// Upper layers narrow to the middle vertices 708 and 712, at one and two halls heights
			// above the road.
			halls.setPosition(vector[708].x, vector[708].y + halls.getHeight());
			halls.setPosition(vector[712].x, vector[712].y + halls.getHeight());
			halls.setPosition(vector[708].x, vector[708].y + halls.getHeight() * 2);
			halls.setPosition(vector[712].x, vector[712].y + halls.getHeight() * 2);
			
			candy3.setPosition(vector[860].x, vector[860].y);
			candy1.setPosition(vector[870].x, vector[870].y);
			candy2.setPosition(vector[875].x, vector[875].y);
			candy2.setPosition(vector[885].x, vector[885].y);
		} else if (count > 2 && count%2 != 0) {
			tree2.setPosition(vector[0].x, vector[0].y);
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[30 + 10 * i].x,
						vector[30 + 10 * i].y);
			}
			donut.setPosition(vector[163].x, vector[163].y);
			
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[240 + 10 * i].x,
						vector[240 + 10 * i].y);
			}
			
			springboard1.setPosition(vector[390].x, vector[390].y);
			lollipop.setPosition(vector[485].x, vector[485].y);
			
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[560 + 10 * i].x,
						vector[560 + 10 * i].y);
			}
			
			springboard2.setPosition(vector[725].x, vector[725].y);
			lollipop.setPosition(vector[815].x, vector[815].y);
			
			// Three bears ten vertices apart near the end, which needs the road to have more than
			// 930 vertices.
			bear.setPosition(vector[910].x, vector[910].y);
			bear.setPosition(vector[920].x, vector[920].y);
			bear.setPosition(vector[930].x, vector[930].y);
		}  else {
			tree2.setPosition(vector[0].x, vector[0].y);
			
			donut.setPosition(vector[30].x, vector[30].y);
			donut.setPosition(vector[40].x, vector[40].y);
			donut.setPosition(vector[50].x, vector[50].y);
			donut.setPosition(vector[60].x, vector[60].y);
			donut.setPosition(vector[70].x, vector[70].y);
			
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[140 + 10 * i].x,
						vector[140 + 10 * i].y);
			}
			
			springboard2.setPosition(vector[410].x, vector[410].y);
			
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[520 + 10 * i].x,
						vector[520 + 10 * i].y);
			}
			
			springboard1.setPosition(vector[680].x, vector[680].y);
			lollipop.setPosition(vector[770].x, vector[770].y);
			
			// The last coin run ends at index 970, the highest index read in any branch.
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[880 + 10 * i].x,
						vector[880 + 10 * i].y);
			}
		}
	}

	/**
	 * Map part 5 is used for count 1, 15 for count 2, and 25 from then on. Only even counts from 4
	 * pass false as the third argument, so counts 3 and 4 share a map but differ in that flag. For
	 * example, after two destroys count is 3 and ratioY is 1.1.
	 */
	public Body create(Level_07 level, float startPointX, float startPointY) {
		if (count == 1) {
			roadBuilder.create(level, level.getMapPart(5), true, 0.2f, ratioY,
					startPointX, startPointY);
		} else if (count == 2) {
			roadBuilder.create(level, level.getMapPart(15), true, 0.2f, ratioY,
					startPointX, startPointY);
		} else if (count > 2 && count%2 != 0) {
			roadBuilder.create(level, level.getMapPart(25), true, 0.2f, ratioY,
					startPointX, startPointY);
		} else {
			roadBuilder.create(level, level.getMapPart(25), false, 0.2f, ratioY,
					startPointX, startPointY);
		}

		// Results are read back from the builder after it runs. createItems below depends on
		// vector being assigned here first.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();

		createItems();

		// The same body is kept in roadBody for getRoadBody and for removal in destroy.
		return roadBody;
	}

	/**
	 * Must pair with a prior create: without one, the meshes are null and dispose throws. Raising
	 * count and ratioY here means the next create changes layout, map part and ratio. After the
	 * first destroy, count becomes 2 and ratioY 0.85.
	 */
	public void destroy() {
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		// Cleared so getRoadBody no longer returns a body already removed from the world.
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
	 * X of the last road vertex from the latest create.
	 */
	public float getEndPointX() {
		return vector[vector.length - 1].x;
	}
	
	/**
	 * Y of the same last vertex, paired with getEndPointX.
	 */
	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}
}
