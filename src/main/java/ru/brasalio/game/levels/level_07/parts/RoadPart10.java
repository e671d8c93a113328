/*
 * Builds one repeating stretch of the level's road and places coins and other items along it. The
 * constructor copies the world, the shared RoadBuilder and the shared item objects from Level_07.
 * create then asks the RoadBuilder to build the road from a map part chosen by how many times this
 * stretch has been built, keeps the resulting points, body and meshes, and hands the points to
 * createItems. destroy releases the meshes and body and advances the counter and vertical ratio,
 * so calls go create, destroy, create, and so on.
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

public class RoadPart10 {

	/**
	 * Vertical ratio passed to RoadBuilder.create along with the caller's ratios; starts at 0.725
	 * and grows by 0.25 on each destroy, so the third build uses 0.725 + 2 × 0.25 = 1.225.
	 */
	private float ratioY = 0.725f;
	/**
	 * Number of the current build of this stretch, starting at 1 and raised by destroy; create and
	 * createItems both branch on it as 1, 2, odd above 2, or even above 2.
	 */
	private int count = 1;
	
	private World world;
	/**
	 * Road points returned by the RoadBuilder after create; every placement indexes into it, so it
	 * must be longer than the chosen layout's largest index, which reaches 960 in the even layout.
	 */
	private Vector2[] vector;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	private Body roadBody; 
	private RoadBuilder roadBuilder; 
	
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
	 * Only copies references from the level; no road exists yet, so the body, mesh and end-point
	 * getters depend on create having run first.
	 */
	public RoadPart10(Level_07 level) {
		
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
	 * Chooses a layout by count and places items at fixed indices of the road point array; each x
	 * and y comes from one road point, sometimes raised by a multiple of the item's own height.
	 */
	private void createItems() {
		
		// -------------- OBJECTS CREATION -----------------
	
		if (count == 1) {
			
			house2.setPosition(vector[0].x, vector[0].y);
			
			// Index is i * 10 + 20 for i from 0 to 6, giving seven coin positions at 20, 30, up to
			// 80.
			for (int i = 0; i<7; i++) coin.setPosition(vector[(i * 10) + 20].x, vector[(i * 10) + 20].y);
			
			lollipop.setPosition(vector[150].x, vector[150].y);
			
			// Eight positions at the same road point, raised by 0 through 7 times sweet3's height.
			sweet3.setPosition(vector[293].x, vector[293].y);
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight());
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight() * 2);
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight() * 3);
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight() * 4);
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight() * 5);
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight() * 6);
			sweet3.setPosition(vector[293].x, vector[293].y + sweet3.getHeight() * 7);
			
			for (int i = 0; i<7; i++) coin.setPosition(vector[(i * 10) + 360].x, vector[(i * 10) + 360].y);
			
			sweet1.setPosition(vector[483].x, vector[483].y);
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight());
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight() * 2);
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight() * 3);
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight() * 4);
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight() * 5);
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight() * 6);
			sweet1.setPosition(vector[483].x, vector[483].y + sweet1.getHeight() * 7);
			
			// Marshmallow positions form rows: five on the road at indices 595 to 611 in steps of
			// 4, then each higher row starts 2 indices later, has one fewer position and rises one
			// marshmallow height, ending with a single one at index 603 four heights up.
			marshmallow.setPosition(vector[595].x, vector[595].y);
			marshmallow.setPosition(vector[599].x, vector[599].y);
			marshmallow.setPosition(vector[603].x, vector[603].y);
			marshmallow.setPosition(vector[607].x, vector[607].y);
			marshmallow.setPosition(vector[611].x, vector[611].y);
			
			marshmallow.setPosition(vector[597].x, vector[597].y + marshmallow.getHeight());
			marshmallow.setPosition(vector[601].x, vector[601].y + marshmallow.getHeight());
			marshmallow.setPosition(vector[605].x, vector[605].y + marshmallow.getHeight());
			marshmallow.setPosition(vector[609].x, vector[609].y + marshmallow.getHeight());
			
			marshmallow.setPosition(vector[599].x, vector[599].y + marshmallow.getHeight() * 2);
			marshmallow.setPosition(vector[603].x, vector[603].y + marshmallow.getHeight() * 2);
			marshmallow.setPosition(vector[607].x, vector[607].y + marshmallow.getHeight() * 2);
			
			marshmallow.setPosition(vector[601].x, vector[601].y + marshmallow.getHeight() * 3);
			marshmallow.setPosition(vector[605].x, vector[605].y + marshmallow.getHeight() * 3);
			
			marshmallow.setPosition(vector[603].x, vector[603].y + marshmallow.getHeight() * 4);

			for (int i = 0; i<7; i++) coin.setPosition(vector[(i * 10) + 690].x, vector[(i * 10) + 690].y);
			
			lollipop.setPosition(vector[828].x, vector[828].y);
			
			candy1.setPosition(vector[932].x, vector[932].y);
		}
		else if (count == 2) {
			
			house1.setPosition(vector[0].x, vector[0].y);
			
			for (int i = 0; i<9; i++) coin.setPosition(vector[(i * 10) + 20].x, vector[(i * 10) + 20].y);
			
			mill.setPosition(vector[155].x, vector[155].y, 6);
			mill.setPosition(vector[260].x, vector[260].y, 6);
			
			// Six bear positions five road points apart, from index 332 to 357.
			bear.setPosition(vector[332].x, vector[332].y);
			bear.setPosition(vector[337].x, vector[337].y);
			bear.setPosition(vector[342].x, vector[342].y);
			bear.setPosition(vector[347].x, vector[347].y);
			bear.setPosition(vector[352].x, vector[352].y);
			bear.setPosition(vector[357].x, vector[357].y);
			
			for (int i = 0; i<9; i++) coin.setPosition(vector[(i * 10) + 400].x, vector[(i * 10) + 400].y);
			
			mill.setPosition(vector[556].x, vector[556].y, 6);
			mill.setPosition(vector[650].x, vector[650].y, 6);
			
			donut.setPosition(vector[731].x, vector[731].y);
			donut.setPosition(vector[782].x, vector[782].y);
			
			for (int i = 0; i<9; i++) coin.setPosition(vector[(i * 10) + 810].x, vector[(i * 10) + 810].y);
			
			lollipop.setPosition(vector[920].x, vector[920].y);
		}
		else if (count > 2 && count % 2 != 0) {

			house1.setPosition(vector[0].x, vector[0].y);
			
			for (int i = 0; i<10; i++) coin.setPosition(vector[(i * 10) + 50].x, vector[(i * 10) + 50].y);					
			lollipop.setPosition(vector[179].x, vector[179].y);
			mill.setPosition(vector[290].x, vector[290].y, 5);
			
			for (int i = 0; i<10; i++) coin.setPosition(vector[(i * 10) + 310].x, vector[(i * 10) + 310].y);
			mill.setPosition(vector[426].x, vector[426].y, 4);
			lollipop.setPosition(vector[531].x, vector[531].y);
			mill.setPosition(vector[639].x, vector[639].y, 5);
			
			for (int i = 0; i<10; i++) coin.setPosition(vector[(i * 10) + 670].x, vector[(i * 10) + 670].y);
			lollipop.setPosition(vector[792].x, vector[792].y);
			mill.setPosition(vector[900].x, vector[900].y, 4);
		}
		else {

			house1.setPosition(vector[0].x, vector[0].y);
			mill.setPosition(vector[100].x, vector[100].y, 4);
			lollipop.setPosition(vector[208].x, vector[208].y);

			for (int i = 0; i<10; i++) coin.setPosition(vector[(i * 10) + 240].x, vector[(i * 10) + 240].y);
			mill.setPosition(vector[361].x, vector[361].y, 5);
			lollipop.setPosition(vector[469].x, vector[469].y);
			mill.setPosition(vector[574].x, vector[574].y, 4);
			
			for (int i = 0; i<10; i++) coin.setPosition(vector[(i * 10) + 600].x, vector[(i * 10) + 600].y);
			mill.setPosition(vector[710].x, vector[710].y, 5);
			lollipop.setPosition(vector[821].x, vector[821].y);
			
			// Largest index in the class: i = 9 gives 9 * 10 + 870 = 960, so this layout needs at
			// least 961 road points.
			for (int i = 0; i<10; i++) coin.setPosition(vector[(i * 10) + 870].x, vector[(i * 10) + 870].y);
		}
	}
	
	/**
	 * The parameter ratioY is distinct from the field this.ratioY; both are passed on. Map part 10
	 * is used on the first build, 20 on the second and 30 afterwards, with the boolean argument
	 * true on odd builds and false on even ones, so count 4 gives part 30 with false.
	 */
	public Body create(Level_07 level, float ratioX, float ratioY) {

		if (count == 1) roadBuilder.create(level, level.getMapPart(10), true, 0.200f, this.ratioY, ratioX, ratioY);
		else if (count == 2) roadBuilder.create(level, level.getMapPart(20), true, 0.200f, this.ratioY, ratioX, ratioY);
		else if (count > 2 && count%2 != 0) roadBuilder.create(level, level.getMapPart(30), true, 0.200f, this.ratioY, ratioX, ratioY);
		else roadBuilder.create(level, level.getMapPart(30), false, 0.200f, this.ratioY, ratioX, ratioY);
		
		// Read only after roadBuilder.create, since these getters return what that call produced;
		// createItems must run after vector is set.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		createItems();

		return roadBody;
	}
	
	/**
	 * Frees the current road's meshes and physics body, then advances count and ratioY so the next
	 * create uses the following layout and ratio.
	 */
	public void destroy() {	
		
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		// Cleared so getRoadBody returns null until the next create.
		roadBody = null;
		
		count++;
		ratioY += 0.250f;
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
		
		// The road ends at the last point of vector, which exists only after create has run.
		return vector[vector.length - 1].x;
	}
	
	public float getEndPointY() {
		
		// Y of the same last point that getEndPointX reads.
		return vector[vector.length - 1].y;
	}
}
