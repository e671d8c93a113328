/*
 * Builds one reusable road segment of level one and places the level's shared items along it, with
 * a different layout on each rebuild. create passes a map part chosen by count to the shared
 * RoadBuilder, copies back its point array, body and meshes, then calls createItems, which
 * positions coins, stacks, hay and trees at fixed indices of that point array. destroy frees the
 * meshes and the body, then advances count and ratioY, so the next create picks the next layout.
 * Calls must alternate create then destroy, and the getters read state left by the last create.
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

public class RoadPart6 {
	/**
	 * Used only by destroy, to remove roadBody.
	 */
	private World world;
	
	/**
	 * Shared builder from the level; after each of its create calls its getters hold this
	 * segment's points, body and meshes, which are copied into the fields below.
	 */
	private RoadBuilder roadBuilder;
	/**
	 * These item objects belong to the level and are shared with other parts; this class only
	 * calls setPosition on them.
	 */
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
	 * Road points from the builder, refreshed by every create; createItems and the end-point
	 * getters index into it, so it is null until the first create.
	 */
	private Vector2 vector[];
	
	private Body roadBody;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	
	/**
	 * Passed to RoadBuilder.create; starts at 0.625 and grows by 0.25 on each destroy, so passes
	 * one to four use 0.625, 0.875, 1.125 and 1.375.
	 */
	private float ratioY = 0.625f;
	/**
	 * Pass counter, starting at 1 and raised only by destroy; it picks both the map part and the
	 * item layout. Values 1 and 2 have their own layouts, odd values from 3 share one, and even
	 * values from 4 share another.
	 */
	private int count = 1;

/**
 * Only caches references from the level; nothing is built until create.
 */
public RoadPart6(Level_01 level) {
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
 * Places items at fixed indices of vector, with the same count tests as create, so each layout
 * lines up with the map part built for it. It needs vector set, and it assumes the point array is
 * long enough for the highest index used: 850 on pass 1, 940 on pass 2 and odd passes, 965 on even
 * passes; a shorter array throws ArrayIndexOutOfBoundsException.
 */
private void createItems() {
	if (count == 1) {
		// A row of six coins, one at every tenth point from 60 to 110, each set right on the road
		// point.
		coin.setPosition(vector[60].x, vector[60].y);
		coin.setPosition(vector[70].x, vector[70].y);
		coin.setPosition(vector[80].x, vector[80].y);
		coin.setPosition(vector[90].x, vector[90].y);
		coin.setPosition(vector[100].x, vector[100].y);
		coin.setPosition(vector[110].x, vector[110].y);
		
		// Column of six bags at point 165, each raised one bag height above the last: offsets of 0
		// to 5 times getHeight.
		bag.setPosition(vector[165].x, vector[165].y);
		bag.setPosition(vector[165].x, vector[165].y + bag.getHeight());
		bag.setPosition(vector[165].x, vector[165].y + 2.0f * bag.getHeight());
		bag.setPosition(vector[165].x, vector[165].y + 3.0f * bag.getHeight());
		bag.setPosition(vector[165].x, vector[165].y + 4.0f * bag.getHeight());
		bag.setPosition(vector[165].x, vector[165].y + 5.0f * bag.getHeight());
		
		mill.setPosition(vector[223].x, vector[223].y, 1.0f);
		
		coin.setPosition(vector[290].x, vector[290].y);
		coin.setPosition(vector[300].x, vector[300].y);
		coin.setPosition(vector[310].x, vector[310].y);
		coin.setPosition(vector[320].x, vector[320].y);
		coin.setPosition(vector[330].x, vector[330].y);
		coin.setPosition(vector[340].x, vector[340].y);
		
		birch2.setPosition(vector[400].x, vector[400].y);
		
		// Pass 1 gives hay a third argument of 1.5, while the later layouts use 2.0 or 2.5.
		hay.setPosition(vector[548].x, vector[548].y, 1.5f);
		
		// Two box columns at points 752 and 760, with board2 bridging them at point 756, three box
		// heights up. The fourth and fifth boxes add board2's height so they rest on the board;
		// with box height h and board height b, the top box sits at 4h + b.
		box.setPosition(vector[752].x, vector[752].y);
		box.setPosition(vector[752].x, vector[752].y + box.getHeight());
		box.setPosition(vector[752].x, vector[752].y + 2.0f * box.getHeight());
		box.setPosition(vector[752].x, vector[752].y + 3.0f * box.getHeight() + board2.getHeight());
		box.setPosition(vector[752].x, vector[752].y + 4.0f * box.getHeight() + board2.getHeight());
		
		box.setPosition(vector[760].x, vector[760].y);
		box.setPosition(vector[760].x, vector[760].y + box.getHeight());
		box.setPosition(vector[760].x, vector[760].y + 2.0f * box.getHeight());
		box.setPosition(vector[760].x, vector[760].y + 3.0f * box.getHeight() + board2.getHeight());
		box.setPosition(vector[760].x, vector[760].y + 4.0f * box.getHeight() + board2.getHeight());
		board2.setPosition(vector[756].x, vector[756].y + 3.0f * box.getHeight());
		
		coin.setPosition(vector[800].x, vector[800].y);
		coin.setPosition(vector[810].x, vector[810].y);
		coin.setPosition(vector[820].x, vector[820].y);
		coin.setPosition(vector[830].x, vector[830].y);
		coin.setPosition(vector[840].x, vector[840].y);
		coin.setPosition(vector[850].x, vector[850].y);
		
	} else if (count == 2) {
	// Second pass. Its tower at point 210 uses fixed offsets, not item heights: columns stand 0.80
	// left, centred and 0.80 right, and each floor is 0.90 higher, with a board 0.10 below each
	// upper box row, at 0.80, 1.70 and 2.60.
	birch2.setPosition(vector[50].x, vector[50].y);
	coin.setPosition(vector[60].x, vector[60].y);
	coin.setPosition(vector[70].x, vector[70].y);
	coin.setPosition(vector[80].x, vector[80].y);
	coin.setPosition(vector[90].x, vector[90].y);
	coin.setPosition(vector[100].x, vector[100].y);
	coin.setPosition(vector[110].x, vector[110].y);
	coin.setPosition(vector[120].x, vector[120].y);
	coin.setPosition(vector[130].x, vector[130].y);
	
	box.setPosition(vector[210].x - 0.80f, vector[210].y);
	box.setPosition(vector[210].x, vector[210].y);
	box.setPosition(vector[210].x + 0.80f, vector[210].y);
	board2.setPosition(vector[210].x, vector[210].y + 0.80f);
	box.setPosition(vector[210].x - 0.80f, vector[210].y + 0.90f);
	box.setPosition(vector[210].x, vector[210].y + 0.90f);
	box.setPosition(vector[210].x + 0.80f, vector[210].y + 0.90f); // floor 1
	board2.setPosition(vector[210].x, vector[210].y + 1.70f);
	box.setPosition(vector[210].x - 0.80f, vector[210].y + 1.80f);
	box.setPosition(vector[210].x, vector[210].y + 1.80f);
	box.setPosition(vector[210].x + 0.80f, vector[210].y + 1.80f); // floor 2
	board2.setPosition(vector[210].x, vector[210].y + 2.6f);
	box.setPosition(vector[210].x - 0.80f, vector[210].y + 2.70f);
	box.setPosition(vector[210].x, vector[210].y + 2.70f);
	box.setPosition(vector[210].x + 0.80f, vector[210].y + 2.70f); // floor 3
	
	coin.setPosition(vector[290].x, vector[290].y);
	coin.setPosition(vector[300].x, vector[300].y);
	coin.setPosition(vector[310].x, vector[310].y);
	coin.setPosition(vector[320].x, vector[320].y);
	coin.setPosition(vector[330].x, vector[330].y);
	coin.setPosition(vector[340].x, vector[340].y);
	coin.setPosition(vector[350].x, vector[350].y);
	coin.setPosition(vector[360].x, vector[360].y);	
	
	house3.setPosition(vector[395].x, vector[395].y);
	
	hay.setPosition(vector[431].x, vector[431].y, 2.0f);
	hay.setPosition(vector[524].x, vector[524].y, 2.0f);
	hay.setPosition(vector[636].x, vector[636].y, 2.0f);
	
	// Narrower tower at point 846: two columns 0.40 either side of the point, board1 under each
	// upper row, and four floors from 0.90 up to 3.60.
	box.setPosition(vector[846].x - 0.40f, vector[846].y);
	box.setPosition(vector[846].x + 0.40f, vector[846].y);
	board1.setPosition(vector[846].x, vector[846].y + 0.80f);
	box.setPosition(vector[846].x - 0.40f, vector[846].y + 0.90f);
	box.setPosition(vector[846].x + 0.40f, vector[846].y + 0.90f); // floor 1
	board1.setPosition(vector[846].x, vector[846].y + 1.70f);
	box.setPosition(vector[846].x - 0.40f, vector[846].y + 1.80f);
	box.setPosition(vector[846].x + 0.40f, vector[846].y + 1.8f); // floor 2
	board1.setPosition(vector[846].x, vector[846].y + 2.6f);
	box.setPosition(vector[846].x - 0.40f, vector[846].y + 2.70f);
	box.setPosition(vector[846].x + 0.40f, vector[846].y + 2.70f); // floor 3
	board1.setPosition(vector[846].x, vector[846].y + 3.5f);
	box.setPosition(vector[846].x - 0.40f, vector[846].y + 3.60f);
	box.setPosition(vector[846].x + 0.40f, vector[846].y + 3.60f); // floor 4
	
	coin.setPosition(vector[870].x, vector[870].y);
	coin.setPosition(vector[880].x, vector[880].y);
	coin.setPosition(vector[890].x, vector[890].y);
	coin.setPosition(vector[900].x, vector[900].y);
	coin.setPosition(vector[910].x, vector[910].y);
	coin.setPosition(vector[920].x, vector[920].y);
	coin.setPosition(vector[930].x, vector[930].y);
	coin.setPosition(vector[940].x, vector[940].y);
	} else if (count > 2 && count % 2 != 0) {
		// Odd passes from 3: three rows of ten coins, at points 150 to 240, 610 to 700 and 850 to
		// 940, with hay set between them.
		birch2.setPosition(vector[0].x, vector[0].y);
		
		hay.setPosition(vector[25].x, vector[25].y, 2.0f);
		hay.setPosition(vector[45].x, vector[45].y, 2.0f);

		coin.setPosition(vector[150].x, vector[150].y);
		coin.setPosition(vector[160].x, vector[160].y);
		coin.setPosition(vector[170].x, vector[170].y);
		coin.setPosition(vector[180].x, vector[180].y);
		coin.setPosition(vector[190].x, vector[190].y);
		coin.setPosition(vector[200].x, vector[200].y);
		coin.setPosition(vector[210].x, vector[210].y);
		coin.setPosition(vector[220].x, vector[220].y);
		coin.setPosition(vector[230].x, vector[230].y);
		coin.setPosition(vector[240].x, vector[240].y);
		
		coin.setPosition(vector[610].x, vector[610].y);
		coin.setPosition(vector[620].x, vector[620].y);
		coin.setPosition(vector[630].x, vector[630].y);
		coin.setPosition(vector[640].x, vector[640].y);
		coin.setPosition(vector[650].x, vector[650].y);
		coin.setPosition(vector[660].x, vector[660].y);
		coin.setPosition(vector[670].x, vector[670].y);
		coin.setPosition(vector[680].x, vector[680].y);
		coin.setPosition(vector[690].x, vector[690].y);
		coin.setPosition(vector[700].x, vector[700].y);
		
		hay.setPosition(vector[725].x, vector[725].y, 2.0f);
		
		coin.setPosition(vector[850].x, vector[850].y);
		coin.setPosition(vector[860].x, vector[860].y);
		coin.setPosition(vector[870].x, vector[870].y);
		coin.setPosition(vector[880].x, vector[880].y);
		coin.setPosition(vector[890].x, vector[890].y);
		coin.setPosition(vector[900].x, vector[900].y);
		coin.setPosition(vector[910].x, vector[910].y);
		coin.setPosition(vector[920].x, vector[920].y);
		coin.setPosition(vector[930].x, vector[930].y);
		coin.setPosition(vector[940].x, vector[940].y);
	} else {
		// Even passes from 4 reuse map part 26. This layout puts its coin rows at 60 to 150, 300
		// to 390 and 500 to 590 and ends with hay at 965, the highest index in this method.
		birch2.setPosition(vector[0].x, vector[0].y);
		
		coin.setPosition(vector[60].x, vector[60].y);
		coin.setPosition(vector[70].x, vector[70].y);
		coin.setPosition(vector[80].x, vector[80].y);
		coin.setPosition(vector[90].x, vector[90].y);
		coin.setPosition(vector[100].x, vector[100].y);
		coin.setPosition(vector[110].x, vector[110].y);
		coin.setPosition(vector[120].x, vector[120].y);
		coin.setPosition(vector[130].x, vector[130].y);
		coin.setPosition(vector[140].x, vector[140].y);
		coin.setPosition(vector[150].x, vector[150].y);
		
		hay.setPosition(vector[275].x, vector[275].y, 2.0f);
		
		coin.setPosition(vector[300].x, vector[300].y);
		coin.setPosition(vector[310].x, vector[310].y);
		coin.setPosition(vector[320].x, vector[320].y);
		coin.setPosition(vector[330].x, vector[330].y);
		coin.setPosition(vector[340].x, vector[340].y);
		coin.setPosition(vector[350].x, vector[350].y);
		coin.setPosition(vector[360].x, vector[360].y);
		coin.setPosition(vector[370].x, vector[370].y);
		coin.setPosition(vector[380].x, vector[380].y);
		coin.setPosition(vector[390].x, vector[390].y);
		
		coin.setPosition(vector[500].x, vector[500].y);
		coin.setPosition(vector[510].x, vector[510].y);
		coin.setPosition(vector[520].x, vector[520].y);
		coin.setPosition(vector[530].x, vector[530].y);
		coin.setPosition(vector[540].x, vector[540].y);
		coin.setPosition(vector[550].x, vector[550].y);
		coin.setPosition(vector[560].x, vector[560].y);
		coin.setPosition(vector[570].x, vector[570].y);
		coin.setPosition(vector[580].x, vector[580].y);
		coin.setPosition(vector[590].x, vector[590].y);
		
		hay.setPosition(vector[965].x, vector[965].y, 2.5f);
	}
}	

/**
 * Builds the segment at positionX, positionY and returns its body. The count tests mirror
 * createItems: pass 1 uses map part 6, pass 2 part 16, and every later pass part 26, with the
 * boolean argument true on odd passes and false on even ones. For example, count 5 gives part 26
 * with true, and count 6 gives part 26 with false.
 */
public Body create(Level_01 level, float positionX, float positionY) {
	if (count == 1) {
		roadBuilder.create(level, level.getMapPart(6), true, 0.2f, ratioY, positionX, positionY);
	} else if (count == 2) {
		roadBuilder.create(level, level.getMapPart(16), true, 0.2f, ratioY, positionX, positionY);
	} else if (count > 2 && count % 2 != 0) {
		roadBuilder.create(level, level.getMapPart(26), true, 0.2f, ratioY, positionX, positionY);
	} else {
		roadBuilder.create(level, level.getMapPart(26), false, 0.2f, ratioY, positionX, positionY);
	}
	
	// The builder's results are read right after its create and before createItems, which needs
	// vector to be current.
	vector = roadBuilder.getVector();
	roadBody = roadBuilder.getRoadBody();
	groundMesh = roadBuilder.getGroundMesh();
	surfaceMesh = roadBuilder.getSurfaceMesh();
	createItems();
	
	return roadBody;
}

/**
 * Must follow a create: before the first one groundMesh is null, so this call throws. After
 * freeing both meshes and the body it advances count and ratioY, so the next create builds the
 * next layout.
 */
public void destroy() {
	groundMesh.dispose();
	surfaceMesh.dispose();
	world.destroyBody(roadBody);
	// Cleared so getRoadBody returns null between destroy and the next create.
	roadBody = null;
	count ++;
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
 * The segment's end is the last point of vector, so this and getEndPointY are valid only after
 * create.
 */
public float getEndPointX() {
	return vector[vector.length - 1].x;
}

public float getEndPointY() {
	return vector[vector.length - 1].y;
}

}
