/*
 * Builds one stretch of the level's road and places items on it, with a different layout each time
 * it is rebuilt. create asks the shared RoadBuilder to generate terrain from a map part chosen by
 * count, stores the resulting point array, body and two meshes in fields, then calls createItems.
 * createItems positions items at fixed indices of that point array, branching on count the same
 * way create does. destroy releases the meshes and body and advances count and ratioY, so the next
 * create produces the next variant. Calls are expected to alternate create then destroy, and the
 * getters read state left by the last create.
 */
package ru.brasalio.game.levels.level_02.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_02.Level_02;
import ru.brasalio.game.levels.level_02.items.Board1;
import ru.brasalio.game.levels.level_02.items.Board2;
import ru.brasalio.game.levels.level_02.items.Board3;
import ru.brasalio.game.levels.level_02.items.Booth;
import ru.brasalio.game.levels.level_02.items.Box;
import ru.brasalio.game.levels.level_02.items.Drill;
import ru.brasalio.game.levels.level_02.items.Dynamite;
import ru.brasalio.game.levels.level_02.items.Gear1_1;
import ru.brasalio.game.levels.level_02.items.Gear1_2;
import ru.brasalio.game.levels.level_02.items.Gear1_3;
import ru.brasalio.game.levels.level_02.items.Gear1_4;
import ru.brasalio.game.levels.level_02.items.Gear1_5;
import ru.brasalio.game.levels.level_02.items.Gear2;
import ru.brasalio.game.levels.level_02.items.Gear3;
import ru.brasalio.game.levels.level_02.items.Gear4;
import ru.brasalio.game.levels.level_02.items.Sign1;
import ru.brasalio.game.levels.level_02.items.Sign2;
import ru.brasalio.game.levels.level_02.items.Sign3;
import ru.brasalio.game.levels.level_02.items.Springboard1;
import ru.brasalio.game.levels.level_02.items.Springboard2;
import ru.brasalio.game.levels.level_02.items.Stone1;
import ru.brasalio.game.levels.level_02.items.Stone2;
import ru.brasalio.game.levels.level_02.items.Stone3;
import ru.brasalio.game.levels.level_02.items.Trolley;

public class RoadPart5 {

	private World world;
	private RoadBuilder roadBuilder;
	/**
	 * Terrain points from the last create. createItems indexes into this array directly, so the
	 * chosen map part must yield more points than the largest index its branch uses (up to 920 in
	 * the even-pass branch).
	 */
	private Vector2[] vector;
	private Body roadBody;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	/**
	 * Ratio passed to RoadBuilder.create. It starts at 0.60 and grows by 0.25 on every destroy, so
	 * the first build uses 0.60, the second 0.85 and the third 1.10.
	 */
	private float ratioY = 0.60f;
	/**
	 * Pass number, starting at 1, which selects the map part and the item layout in both create
	 * and createItems. Passes 1 and 2 have one-off layouts; after that, odd and even passes
	 * alternate between two layouts built on map part 10.
	 */
	private int count = 1;

	private Coin coin;
	private Box box;
	private Board1 board1;
	private Board2 board2;
	private Board3 board3;
	private Stone1 stone1;
	private Stone2 stone2;
	private Stone3 stone3;
	private Trolley trolley;
	private Springboard1 springboard1;
	private Springboard2 springboard2;
	private Sign1 sign1;
	private Sign2 sign2;
	private Sign3 sign3;
	private Booth booth;
	private Gear1_1 gear1_1;
	private Gear1_2 gear1_2;
	private Gear1_3 gear1_3;
	private Gear1_4 gear1_4;
	private Gear1_5 gear1_5;
	private Gear2 gear2;
	private Gear3 gear3;
	private Gear4 gear4;
	private Drill drill;
	private Dynamite dynamite;

	/**
	 * Takes the world, the road builder and every item object from the level once. After that,
	 * create and createItems use these fields instead of asking the map again.
	 */
	public RoadPart5(Level_02 map) {
		this.world = map.getWorld();
		this.roadBuilder = map.getRoadBuilder();

		this.coin = map.getCoin();
		this.box = map.getBox();
		this.board1 = map.getBoard1();
		this.board2 = map.getBoard2();
		this.board3 = map.getBoard3();
		this.stone1 = map.getStone1();
		this.stone2 = map.getStone2();
		this.stone3 = map.getStone3();
		this.trolley = map.getTrolley();
		this.springboard1 = map.getSpringboard1();
		this.springboard2 = map.getSpringboard2();
		this.sign1 = map.getSign1();
		this.sign2 = map.getSign2();
		this.sign3 = map.getSign3();
		this.booth = map.getBooth();
		this.gear1_1 = map.getGear1_1();
		this.gear1_2 = map.getGear1_2();
		this.gear1_3 = map.getGear1_3();
		this.gear1_4 = map.getGear1_4();
		this.gear1_5 = map.getGear1_5();
		this.gear2 = map.getGear2();
		this.gear3 = map.getGear3();
		this.gear4 = map.getGear4();
		this.drill = map.getDrill();
		this.dynamite = map.getDynamite();
	}

	/**
	 * Places items at fixed indices of vector, so it must run after create has stored the new
	 * points. Each branch is written for the map part that create chose for the same count. Most
	 * placements use a point as it is; some add a y offset to lift the item above that point.
	 */
	private void createItems() {
		if (count == 1) {
			// bottom items
			sign3.setPosition(vector[10].x, vector[10].y);
			coin.setPosition(vector[260].x, vector[260].y);
			coin.setPosition(vector[270].x, vector[270].y);
			coin.setPosition(vector[280].x, vector[280].y);
			coin.setPosition(vector[290].x, vector[290].y);
			coin.setPosition(vector[300].x, vector[300].y);
			coin.setPosition(vector[310].x, vector[310].y);

			// grave
			coin.setPosition(vector[430].x, vector[430].y);
			coin.setPosition(vector[440].x, vector[440].y);
			coin.setPosition(vector[450].x, vector[450].y);
			coin.setPosition(vector[460].x, vector[460].y);
			coin.setPosition(vector[470].x, vector[470].y);
			coin.setPosition(vector[480].x, vector[480].y);
			// Stones go on consecutive points 490 to 504, each raised by its own offset of between
			// 1 and 15 units.
			stone1.setPosition(vector[490].x, vector[490].y + 1f);
			stone1.setPosition(vector[491].x, vector[491].y + 4f);
			stone1.setPosition(vector[492].x, vector[492].y + 7f);
			stone1.setPosition(vector[493].x, vector[493].y + 10f);
			stone1.setPosition(vector[494].x, vector[494].y + 13f);
			stone2.setPosition(vector[495].x, vector[495].y + 2f);
			stone2.setPosition(vector[496].x, vector[496].y + 5f);
			stone2.setPosition(vector[497].x, vector[497].y + 6f);
			stone2.setPosition(vector[498].x, vector[498].y + 11f);
			stone2.setPosition(vector[499].x, vector[499].y + 14f);
			stone3.setPosition(vector[500].x, vector[500].y + 3f);
			stone3.setPosition(vector[501].x, vector[501].y + 6f);
			stone3.setPosition(vector[502].x, vector[502].y + 9f);
			stone3.setPosition(vector[503].x, vector[503].y + 12f);
			stone3.setPosition(vector[504].x, vector[504].y + 15f);

			// wall with booth
			booth.setPosition(vector[587].x, vector[587].y);
			// The third argument alternates between -3 and -4 for gears placed every 10 points
			// from 620 to 710.
			gear1_2.setPosition(vector[620].x, vector[620].y, -3);
			gear1_2.setPosition(vector[630].x, vector[630].y, -4);
			gear1_2.setPosition(vector[640].x, vector[640].y, -3);
			gear1_2.setPosition(vector[650].x, vector[650].y, -4);
			gear1_2.setPosition(vector[660].x, vector[660].y, -3);
			gear1_2.setPosition(vector[670].x, vector[670].y, -4);
			gear1_2.setPosition(vector[680].x, vector[680].y, -3);
			gear1_2.setPosition(vector[690].x, vector[690].y, -4);
			gear1_2.setPosition(vector[700].x, vector[700].y, -3);
			gear1_2.setPosition(vector[710].x, vector[710].y, -4);

			// last items
			coin.setPosition(vector[750].x, vector[750].y);
			coin.setPosition(vector[760].x, vector[760].y);
			coin.setPosition(vector[770].x, vector[770].y);
			coin.setPosition(vector[780].x, vector[780].y);
			coin.setPosition(vector[790].x, vector[790].y);
			coin.setPosition(vector[800].x, vector[800].y);
		} else if (count == 2) {
			// bottom dynamite 1-st
			dynamite.setPosition(vector[142].x, vector[142].y);
			dynamite.setPosition(vector[146].x, vector[146].y);
			// Adding getHeight puts a second dynamite directly above the one at the same point,
			// giving two-high stacks at points 142 and 146.
			dynamite.setPosition(vector[142].x, vector[142].y + dynamite.getHeight());
			dynamite.setPosition(vector[146].x, vector[146].y + dynamite.getHeight());

			// coins
			coin.setPosition(vector[180].x, vector[180].y);
			coin.setPosition(vector[190].x, vector[190].y);
			coin.setPosition(vector[200].x, vector[200].y);
			coin.setPosition(vector[210].x, vector[210].y);
			coin.setPosition(vector[220].x, vector[220].y);
			coin.setPosition(vector[230].x, vector[230].y);
			coin.setPosition(vector[240].x, vector[240].y);
			coin.setPosition(vector[250].x, vector[250].y);

			// bottom dynamite 2-nd
			dynamite.setPosition(vector[376].x, vector[376].y);
			dynamite.setPosition(vector[379].x, vector[379].y);

			// coins
			coin.setPosition(vector[420].x, vector[420].y);
			coin.setPosition(vector[430].x, vector[430].y);
			coin.setPosition(vector[440].x, vector[440].y);
			coin.setPosition(vector[450].x, vector[450].y);
			coin.setPosition(vector[460].x, vector[460].y);
			coin.setPosition(vector[470].x, vector[470].y);
			coin.setPosition(vector[480].x, vector[480].y);
			coin.setPosition(vector[490].x, vector[490].y);

			// dynamite bottom
			dynamite.setPosition(vector[635].x, vector[635].y);
			dynamite.setPosition(vector[638].x, vector[638].y);
			dynamite.setPosition(vector[641].x, vector[641].y);
			// dynamite on space
			dynamite.setPosition(vector[635].x, vector[635].y + dynamite.getHeight());
			dynamite.setPosition(vector[638].x, vector[638].y + dynamite.getHeight());
			dynamite.setPosition(vector[641].x, vector[641].y + dynamite.getHeight());

			// coins
			coin.setPosition(vector[700].x, vector[700].y);
			coin.setPosition(vector[710].x, vector[710].y);
			coin.setPosition(vector[720].x, vector[720].y);
			coin.setPosition(vector[730].x, vector[730].y);
			coin.setPosition(vector[740].x, vector[740].y);
			coin.setPosition(vector[750].x, vector[750].y);
			coin.setPosition(vector[760].x, vector[760].y);
			coin.setPosition(vector[770].x, vector[770].y);
		} else if (count > 2 && count % 2 != 0) {
			// bottom items
			coin.setPosition(vector[70].x, vector[70].y);
			coin.setPosition(vector[80].x, vector[80].y);
			coin.setPosition(vector[90].x, vector[90].y);
			coin.setPosition(vector[100].x, vector[100].y);
			coin.setPosition(vector[110].x, vector[110].y);
			coin.setPosition(vector[120].x, vector[120].y);
			coin.setPosition(vector[130].x, vector[130].y);
			coin.setPosition(vector[140].x, vector[140].y);
			coin.setPosition(vector[150].x, vector[150].y);
			coin.setPosition(vector[160].x, vector[160].y);

			// lift runway
			drill.setPosition(vector[230].x, vector[230].y, 10f, 1f);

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

			// lift runway
			drill.setPosition(vector[550].x, vector[550].y, 15f, 1f);

			// last items
			coin.setPosition(vector[800].x, vector[800].y);
			coin.setPosition(vector[810].x, vector[810].y);
			coin.setPosition(vector[820].x, vector[820].y);
			coin.setPosition(vector[830].x, vector[830].y);
			coin.setPosition(vector[840].x, vector[840].y);
			coin.setPosition(vector[850].x, vector[850].y);
			coin.setPosition(vector[860].x, vector[860].y);
			coin.setPosition(vector[870].x, vector[870].y);
			coin.setPosition(vector[880].x, vector[880].y);
			coin.setPosition(vector[890].x, vector[890].y);
		} else {
			// bottom items
			sign1.setPosition(vector[0].x, vector[0].y);
			coin.setPosition(vector[30].x, vector[30].y);
			coin.setPosition(vector[40].x, vector[40].y);
			coin.setPosition(vector[50].x, vector[50].y);
			coin.setPosition(vector[60].x, vector[60].y);
			coin.setPosition(vector[70].x, vector[70].y);
			coin.setPosition(vector[80].x, vector[80].y);
			coin.setPosition(vector[90].x, vector[90].y);
			coin.setPosition(vector[100].x, vector[100].y);
			coin.setPosition(vector[110].x, vector[110].y);
			coin.setPosition(vector[120].x, vector[120].y);

			sign2.setPosition(vector[133].x, vector[133].y);

			// lift runway
			drill.setPosition(vector[455].x, vector[455].y, 10f, 1f);

			coin.setPosition(vector[640].x, vector[640].y);
			coin.setPosition(vector[650].x, vector[650].y);
			coin.setPosition(vector[660].x, vector[660].y);
			coin.setPosition(vector[670].x, vector[670].y);
			coin.setPosition(vector[680].x, vector[680].y);
			coin.setPosition(vector[690].x, vector[690].y);
			coin.setPosition(vector[700].x, vector[700].y);
			coin.setPosition(vector[710].x, vector[710].y);
			coin.setPosition(vector[720].x, vector[720].y);
			coin.setPosition(vector[730].x, vector[730].y);

			// lift runway
			drill.setPosition(vector[772].x, vector[772].y, 15f, 1.5f);

			// last items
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
		}
	}

	/**
	 * Picks the map part and the boolean flag from count, passes 0.2 and the current ratioY, and
	 * builds the road starting at (x, y). It then reads the builder's results before createItems
	 * uses them. Returns the new road body, which getRoadBody also returns until destroy.
	 */
	public Body create(Level_02 map, float x, float y) {
		if (count == 1) {
			roadBuilder.create(map, map.getMapPart(5), true, 0.2f, ratioY, x, y);
		} else if (count == 2) {
			roadBuilder.create(map, map.getMapPart(15), true, 0.2f, ratioY, x, y);
		} else if (count > 2 && count % 2 != 0) {
			// Odd passes from 3 on reuse map part 10 with the flag false, the only branch that
			// passes false. Even passes from 4 on use the same part with true.
			roadBuilder.create(map, map.getMapPart(10), false, 0.2f, ratioY, x, y);
		} else {
			roadBuilder.create(map, map.getMapPart(10), true, 0.2f, ratioY, x, y);
		}

		// Read immediately after building, so these fields hold this build's results before
		// createItems indexes vector.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();

		// create items on this part of the map
		createItems();

		return roadBody;
	}

	/**
	 * Must follow a create. It disposes both meshes, removes the body from the world, and clears
	 * roadBody, so getRoadBody returns null until the next create. vector is kept, so the
	 * end-point getters still report the last build.
	 */
	public void destroy() {
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		roadBody = null;
		// count and ratioY advance here rather than in create, so calling create again without a
		// destroy in between repeats the same variant.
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
	 * Last point of the most recent build's vector. vector is null before the first create, so
	 * create must have run before this is called.
	 */
	public float getEndPointX() {
		return vector[vector.length - 1].x;
	}

	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}

}
