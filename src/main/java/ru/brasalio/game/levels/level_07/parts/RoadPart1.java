/*
 * Builds one stretch of the level's road, places that stretch's items along it, and tears it down
 * again so the next stretch can be built. The create method asks the shared RoadBuilder for a road
 * from one of the level's map parts and keeps the points, physics body and meshes it returns. It
 * then hands those points to createItems, which sets the positions of the decoration and pickup
 * objects taken from the level. The destroy method frees those resources and moves the counter and
 * vertical ratio on, so calls must alternate: create, then destroy, then create again.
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

public class RoadPart1 {

	/**
	 * Passed unchanged to RoadBuilder.create; each destroy adds 0.25, so the first stretch gets
	 * 0.5, the second 0.75 and the third 1.0.
	 */
	private float ratioY = 0.5f;
	/**
	 * One-based number of the stretch being built; create and createItems branch on it the same
	 * way, and only destroy advances it.
	 */
	private int count = 1;
	/**
	 * Kept only so destroy can remove the road body from the physics world.
	 */
	private World world;
	
	private RoadBuilder roadBuilder;
	/**
	 * Road points returned by the builder; item placement and the end point getters index into it,
	 * so it stays null until the first create.
	 */
	private Vector2[] vector;
	
	private Body roadBody;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	
	// Предметы для размещения на локации:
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
     * Only copies references from the level; no road or body exists until create is called.
     */
    public RoadPart1(Level_07 levelRef) {
    	
    	world = levelRef.getWorld();
    	roadBuilder = levelRef.getRoadBuilder();
    	
        // Подключаем предметы для размещения на локации:
        coin = levelRef.getCoin();
        tree1 = levelRef.getTree1();
        tree2 = levelRef.getTree2();
        house1 = levelRef.getHouse1();
        house2 = levelRef.getHouse2();
        springboard1 = levelRef.getSpringboard1();
        springboard2 = levelRef.getSpringboard2();        
        candy1 = levelRef.getCandy1();
        candy2 = levelRef.getCandy2();
        candy3 = levelRef.getCandy3();
        sweet1 = levelRef.getSweet1();
        sweet2 = levelRef.getSweet2();
        sweet3 = levelRef.getSweet3();	
        bear = levelRef.getBear();	
        marshmallow = levelRef.getMarshmallow();	    
        halls = levelRef.getHalls();   
        lollipop = levelRef.getLollipop();
        donut = levelRef.getDonut();
        mill = levelRef.getMill();
    	
    }
    
    /**
     * Each placement passes the x and y of one road point, so the map part used for this count
     * must yield enough points for the highest index read: 909 for count 1, 925 for count 2, 860
     * for odd counts from 3, and 980 for even counts from 4. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
    	
        // Размещаем предметы:

		if (count == 1) {

			// Tree:
			tree1.setPosition(vector[20].x, vector[20].y);
			// Path-1:
			candy1.setPosition(vector[82].x, vector[82].y);
			candy2.setPosition(vector[140].x, vector[140].y);
			// Coins:
			for (int i = 0; i < 5; i++) {
				// With i from 0 to 4 the indices are 160, 170, 180, 190 and 200, one road point
				// every ten.
				coin.setPosition(vector[160 + i * 10].x, vector[160 + i * 10].y);
			}
			marshmallow.setPosition(vector[252].x, vector[252].y);
			for (int i = 0; i < 5; i++) {
				coin.setPosition(vector[280 + i * 10].x, vector[280 + i * 10].y);
			}
			// Marshmallow:
			marshmallow.setPosition(vector[488].x, vector[488].y);
			// Repeats the call at point 488 but lifts y by the marshmallow's own height from
			// getHeight.
			marshmallow.setPosition(vector[488].x, vector[488].y + marshmallow.getHeight());
			// Path-3:
			candy3.setPosition(vector[615].x, vector[615].y);
			for (int i = 0; i < 5; i++) {
				coin.setPosition(vector[690 + i * 10].x, vector[690 + i * 10].y);
			}
			candy2.setPosition(vector[837].x, vector[837].y);
			candy1.setPosition(vector[909].x, vector[909].y);

		} else if (count == 2) {

			// Tree:
			tree1.setPosition(vector[0].x, vector[0].y);
			// Coin:
			for (int i = 0; i < 7; i++) {
				coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
			}
			// Mill:
			mill.setPosition(vector[150].x, vector[150].y, 6f);
			// Donut:
			donut.setPosition(vector[361].x, vector[361].y);
			donut.setPosition(vector[408].x, vector[408].y);
			// Coin:
			for (int i = 0; i < 7; i++) {
				coin.setPosition(vector[430 + i * 10].x, vector[430 + i * 10].y);
			}
			// Springboard:
			springboard2.setPosition(vector[585].x, vector[585].y);
			// Path-3:
			candy2.setPosition(vector[720].x, vector[720].y);
			candy2.setPosition(vector[725].x, vector[725].y);
			candy1.setPosition(vector[730].x, vector[730].y);
			candy3.setPosition(vector[736].x, vector[736].y);
			candy1.setPosition(vector[747].x, vector[747].y);
			candy1.setPosition(vector[752].x, vector[752].y);
			candy3.setPosition(vector[763].x, vector[763].y);
			// Coin:
			for (int i = 0; i < 7; i++) {
				coin.setPosition(vector[790 + i * 10].x,vector[790 + i * 10].y);
			}
			// Lollipop:
			lollipop.setPosition(vector[925].x, vector[925].y);

		} else if ((count > 2) && (count%2 != 0)) {

			// Tree:
			tree2.setPosition(vector[0].x, vector[0].y);
			// Coins:
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);
			}
			// Springboard-1:
			springboard1.setPosition(vector[210].x, vector[210].y);
			// Lollipops:
			lollipop.setPosition(vector[300].x, vector[300].y);
			// Donuts:
			donut.setPosition(vector[385].x, vector[385].y);
			donut.setPosition(vector[395].x, vector[395].y);
			donut.setPosition(vector[405].x, vector[405].y);
			donut.setPosition(vector[468].x, vector[468].y);
			// Coins:
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[510 + i * 10].x, vector[510 + i * 10].y);
			}
			// Donuts:
			donut.setPosition(vector[627].x, vector[627].y);
			donut.setPosition(vector[675].x, vector[675].y);
			donut.setPosition(vector[721].x, vector[721].y);
			// Coins:
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[770 + i * 10].x, vector[770 + i * 10].y);
			}

		} else {

			// Tree:
			tree2.setPosition(vector[0].x, vector[0].y);
			// Coins:
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);
			}

			// Donuts:
			donut.setPosition(vector[279].x, vector[279].y);
			donut.setPosition(vector[325].x, vector[325].y);
			donut.setPosition(vector[373].x, vector[373].y);
			// Coins:
			for (int i = 0; i < 10; i++) {
				coin.setPosition(vector[430 + i * 10].x, vector[430 + i * 10].y);
			}
			// Donut:
			donut.setPosition(vector[532].x, vector[532].y);
			// Springboard-2:
			springboard2.setPosition(vector[640].x, vector[640].y);
			// Lollipop:
			lollipop.setPosition(vector[700].x, vector[700].y);
			// Path-3:
			candy1.setPosition(vector[770].x, vector[770].y);
			candy1.setPosition(vector[775].x, vector[775].y);
			candy2.setPosition(vector[780].x, vector[780].y);
			candy2.setPosition(vector[785].x, vector[785].y);
			candy1.setPosition(vector[795].x, vector[795].y);
			candy3.setPosition(vector[801].x, vector[801].y);
			candy3.setPosition(vector[807].x, vector[807].y);
			candy1.setPosition(vector[813].x, vector[813].y);
			candy1.setPosition(vector[830].x, vector[830].y);
			candy2.setPosition(vector[835].x, vector[835].y);
			candy2.setPosition(vector[840].x, vector[840].y);
			candy2.setPosition(vector[845].x, vector[845].y);
			candy3.setPosition(vector[860].x, vector[860].y);
			candy1.setPosition(vector[866].x, vector[866].y);
			// Coins:
			for (int i = 0; i < 10; i++) {
				// Here i from 0 to 9 reads points 890 to 980, the furthest index used by any
				// layout.
				coin.setPosition(vector[890 + i * 10].x, vector[890 + i * 10].y);
			}

		}

    }
    
    /**
     * Chooses the map part and the boolean flag by count, with the same branch rule as
     * createItems. Count 1 uses part 1, count 2 uses part 11, count 3 uses part 21 with true, and
     * count 4 uses part 21 with false.
     */
    public Body create(Level_07 levelRef, float startPointX, float startPointY) {
    	
        if (count == 1) {
        	
            roadBuilder.create(levelRef, levelRef.getMapPart(1), true, 0.2f, (ratioY), startPointX, startPointY);   
        	
        } else if (count == 2) {

        	roadBuilder.create(levelRef, levelRef.getMapPart(11), true, 0.2f, (ratioY), startPointX, startPointY);   
        	
        } else if ((count > 2) && (count%2 != 0)) {

        	roadBuilder.create(levelRef, levelRef.getMapPart(21), true, 0.2f, (ratioY), startPointX, startPointY);  
        	
        } else {

        	// Same map part as the odd branch; only the boolean argument differs.
        	roadBuilder.create(levelRef, levelRef.getMapPart(21), false, 0.2f, (ratioY), startPointX, startPointY);        	
        	
        }
        
        // The builder's getters are read right after its create, so these fields hold the road
        // just built for this stretch.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        
        // Must follow the assignment of vector, because every placement reads from it.
        createItems();
        
        return roadBody;
        
    }
    
	/**
	 * Only valid after create, since the meshes and body are null before it. The road body is
	 * destroyed through the world and the field is cleared. The counter and ratio then advance, so
	 * the next create builds the following stretch with the next layout.
	 */
	public void destroy() {
		
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		roadBody = null;
		count++;
        // Raises the ratio used by the next create; it grows on every destroy with no upper limit.
        ratioY = ratioY + 0.25f;
        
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
	 * Both end point getters read the last entry of vector, so they need a prior create and
	 * reflect the most recent road even after destroy.
	 */
	public float getEndPointX() {
		return vector[vector.length - 1].x;
	}
	
	public float getEndPointY() {
		return vector[vector.length - 1].y;
	}	
	
}
