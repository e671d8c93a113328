/*
 * Builds one road segment of level 4 that is rebuilt repeatedly, each time from a map chosen by
 * how many times it has been destroyed, and places the level's coins and obstacles on it. The
 * create method asks RoadBuilder for the body, meshes and point array, keeps them, then calls
 * createItems, which positions items at fixed indices of that array. The destroy method frees the
 * meshes and body and advances count and ratioY, so the next create produces the next variant.
 * Calls must alternate create then destroy, and the end-point getters need create to have run
 * first.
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

public class RoadPart8 {
	
	/**
	 * Vertical ratio passed to RoadBuilder; it starts at 0.675 and grows by 0.25 on every destroy,
	 * so the third build uses 1.175.
	 */
	private float ratioY = 0.675f;
	/**
	 * Build number starting at 1; create and createItems both branch on it: 1, 2, odd above 2, and
	 * even above 2.
	 */
	private int count = 1;

	private World world;
	private RoadBuilder roadBuilder;
	/**
	 * Road points from the last create, indexed directly by createItems and read by the end-point
	 * getters.
	 */
	private Vector2[] vector;
	private Body roadBody;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	private Coin coin;
	private Tree1 tree1;
	private Tree2 tree2;
	private Stand stand;
	private Sign1 sign1;
	private Sign2 sign2;
	private Sign3 sign3;
	private Sign4 sign4;
	private Springboard1 springboard1;
	private Springboard2 springboard2;
	private Rubble1 rubble1;
	private Rubble2 rubble2;
	private Rubble3 rubble3; 
	private Police police;
	private Concrete concrete;
	private Cardboard cardboard;
	private Cone cone;
	private Board1 board1;
	private Board2 board2;
	private Watermelon watermelon;
	private Hedgehog hedgehog;
	private Bicycle bicycle;
	
	/**
	 * Takes the world, builder and every item object from the level once, so create and
	 * createItems can use them without the level.
	 */
	public RoadPart8(Level_04 level) {
		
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
	 * Item positions are hard-coded point indices, so the road from each map part needs enough
	 * points: the even branch reads up to index 980 (890 + 9 * 10), and the first build reads up
	 * to 800.
	 */
	private void createItems() {
		
		if (count == 1) {
			tree2.setPosition(vector[0].x, vector[0].y); // Кривое дерево
			
			// Places coins at indices 20, 30, 40, 50, 60 and 70.
			for (int i = 0; i < 6; i++) // После кривого дерева идут деньги. Общее кол-во = 6
				coin.setPosition(vector[20 + (i * 10)].x, vector[20 + (i * 10)].y);
			
			bicycle.setPosition(vector[169].x, vector[169].y);
			bicycle.setPosition(vector[255].x, vector[255].y);
			bicycle.setPosition(vector[362].x, vector[362].y);
			
			for (int i = 0; i < 6; i++)
				coin.setPosition(vector[400 + (i * 10)].x, vector[400 + (i * 10)].y);
			
			// Упавшие фанеры в яму
			board1.setPosition(vector[512].x, vector[512].y); 
			// Each board sits one board height above the previous one at the same point, giving a
			// column of six starting at y offset 0 and ending at 5 heights.
			board1.setPosition(vector[512].x, vector[512].y + board1.getHeight());
			board1.setPosition(vector[512].x, vector[512].y + board1.getHeight() * 2);
			board1.setPosition(vector[512].x, vector[512].y + board1.getHeight() * 3);
			board1.setPosition(vector[512].x, vector[512].y + board1.getHeight() * 4);
			board1.setPosition(vector[512].x, vector[512].y + board1.getHeight() * 5);
			
			board1.setPosition(vector[522].x, vector[522].y); 
			board1.setPosition(vector[522].x, vector[522].y + board1.getHeight());
			board1.setPosition(vector[522].x, vector[522].y + board1.getHeight() * 2);
			board1.setPosition(vector[522].x, vector[522].y + board1.getHeight() * 3);
			board1.setPosition(vector[522].x, vector[522].y + board1.getHeight() * 4);
			board1.setPosition(vector[522].x, vector[522].y + board1.getHeight() * 5);
			
			bicycle.setPosition(vector[652].x, vector[652].y);
			
			bicycle.setPosition(vector[703].x, vector[703].y);
			
			for (int i = 0; i < 6; i++)
				coin.setPosition(vector[750 + (i * 10)].x, vector[750 + (i * 10)].y);	
		} else {
			if (count == 2) {
				
				tree2.setPosition(vector[0].x, vector[0].y); // Кривое дерево
				
				springboard2.setPosition(vector[85].x, vector[85].y);
				
				for (int i = 0; i < 9; i++)
					coin.setPosition(vector[150 + (i * 10)].x, vector[150 + (i * 10)].y);
				
				for (int i = 0; i < 9; i++)
					coin.setPosition(vector[390 + (i * 10)].x, vector[390 + (i * 10)].y);
				
				springboard1.setPosition(vector[520].x, vector[520].y);
				
				concrete.setPosition(vector[683].x, vector[683].y);
				// Stacks three concrete blocks at point 683, offset by 0, 1 and 2 block heights.
				concrete.setPosition(vector[683].x, vector[683].y + concrete.getHeight());
				concrete.setPosition(vector[683].x, vector[683].y + concrete.getHeight() * 2);
				
				for (int i = 0; i < 9; i++)
					coin.setPosition(vector[750 + (i * 10)].x, vector[750 + (i * 10)].y);
		
			} else {
			
				// Reached only when count is 3 or more; the count > 2 test keeps this from relying
				// on the earlier branches alone, and count 3 or 5 lands here.
				if (count > 2 && count % 2 != 0) { //Проверка на нечетность
					
					tree2.setPosition(vector[0].x, vector[0].y);
					
					for (int i = 0; i < 10; i++)
						coin.setPosition(vector[20 + (i * 10)].x, vector[20 + (i * 10)].y);
					
					springboard1.setPosition(vector[165].x, vector[165].y);
					
					// Ежи
					hedgehog.setPosition(vector[395].x, vector[395].y);
					// Hedgehogs are spaced ten points apart from 395 through 455, seven in all.
					hedgehog.setPosition(vector[405].x, vector[405].y);
					hedgehog.setPosition(vector[415].x, vector[415].y);
					hedgehog.setPosition(vector[425].x, vector[425].y);
					hedgehog.setPosition(vector[435].x, vector[435].y);
					hedgehog.setPosition(vector[445].x, vector[445].y);
					hedgehog.setPosition(vector[455].x, vector[455].y);
					
					for (int i = 0; i < 10; i++)
						coin.setPosition(vector[480 + (i * 10)].x, vector[480 + (i * 10)].y);
					
					springboard2.setPosition(vector[600].x, vector[600].y);
					
					for (int i = 0; i < 10; i++)
						coin.setPosition(vector[660 + (i * 10)].x, vector[660 + (i * 10)].y);
					
					concrete.setPosition(vector[795].x, vector[795].y); // В конце
					
				} else { // Сюда заходят все чётные дороги
					
					tree2.setPosition(vector[0].x, vector[0].y);
					
					for (int i = 0; i < 10; i++)
						coin.setPosition(vector[20 + (i * 10)].x, vector[20 + (i * 10)].y);
					
					concrete.setPosition(vector[210].x, vector[210].y);
					
					for (int i = 0; i < 10; i++)
						coin.setPosition(vector[250 + (i * 10)].x, vector[250 + (i * 10)].y);
					
					springboard1.setPosition(vector[575].x, vector[575].y);
			
					// Even builds from 4 upward put seven hedgehogs from 810 to 870, near the end
					// of a longer road than the odd branch uses.
					hedgehog.setPosition(vector[810].x, vector[810].y);
					hedgehog.setPosition(vector[820].x, vector[820].y);
					hedgehog.setPosition(vector[830].x, vector[830].y);
					hedgehog.setPosition(vector[840].x, vector[840].y);
					hedgehog.setPosition(vector[850].x, vector[850].y);
					hedgehog.setPosition(vector[860].x, vector[860].y);
					hedgehog.setPosition(vector[870].x, vector[870].y);
					
					for (int i = 0; i < 10; i++)
						coin.setPosition(vector[890 + (i * 10)].x, vector[890 + (i * 10)].y);
				}
			}
		}
	}

	/**
	 * Chooses map part 8 for the first build, 18 for the second and 28 for every later one. For
	 * builds after the second, the boolean flag passed to RoadBuilder is true on odd builds and
	 * false on even ones. This branching must match createItems, since item indices assume the
	 * chosen map's point count.
	 */
	public Body create(Level_04 level, float startPointX, float startPointY) {

		if (count == 1) {
			roadBuilder.create(level, level.getMapPart(8), true, 0.2f, ratioY, startPointX,
					startPointY);
		} else {
			if (count == 2) {
				roadBuilder.create(level, level.getMapPart(18), true, 0.2f, ratioY, startPointX,
						startPointY);
			} else {
				if (count > 2 && count % 2 != 0) { //Проверка на нечетность
					roadBuilder.create(level, level.getMapPart(28), true, 0.2f, ratioY, startPointX,
							startPointY);
				} else { // Сюда заходят все чётные дороги
					roadBuilder.create(level, level.getMapPart(28), false, 0.2f, ratioY, startPointX,
							startPointY);
				}
			}
		}
	
		// The point array has to be stored before createItems runs, because every item position is
		// read from it.
		this.vector = roadBuilder.getVector();

		this.roadBody = roadBuilder.getRoadBody();
		this.groundMesh = roadBuilder.getGroundMesh();
		this.surfaceMesh = roadBuilder.getSurfaceMesh();

		// Items are placed only after the body and meshes exist, and the body is returned so the
		// caller can use it without the getter.
		this.createItems();
		
		return this.roadBody;
	}

	/**
	 * Must follow a create; calling it twice in a row would dispose already-disposed meshes and
	 * pass a null body to the world.
	 */
	public void destroy() {
		this.groundMesh.dispose();
		this.surfaceMesh.dispose();

		world.destroyBody(this.roadBody);
		// Cleared so getRoadBody reports no body between destroy and the next create.
		this.roadBody = null;

		// Advancing the build number and the ratio here is what makes the next create choose a
		// different map and height, e.g. after the first destroy count becomes 2 and ratioY 0.925.
		this.count++;
		this.ratioY += 0.25f;
	}

	public Body getRoadBody() {
		return this.roadBody;
	}

	public Mesh getGroundMesh() {
		return this.groundMesh;
	}

	public Mesh getSurfaceMesh() {
		return this.surfaceMesh;
	}

	/**
	 * Last road point's x, which a caller can use as the next segment's start; vector is null
	 * until the first create.
	 */
	public float getEndPointX() {
		return this.vector[this.vector.length - 1].x;
	}

	public float getEndPointY() {
		return this.vector[this.vector.length - 1].y;
	}
}
