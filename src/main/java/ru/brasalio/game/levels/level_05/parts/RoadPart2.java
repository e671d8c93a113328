/*
 * Builds a road segment with the shared RoadBuilder, keeps its body and meshes, and positions
 * houses, coins, witches, spider trees, hands and other items at fixed indices of the segment's
 * point array. count decides the variant: the first build uses map part 2, the second part 12, and
 * later builds reuse part 22 with true on odd counts and false on even ones. Each variant has its
 * own item layout in createItems. destroy releases the meshes and the body, then advances count
 * and ratioY, so create and destroy must alternate.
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

public class RoadPart2 {

    private World world;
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
     * Vertical ratio given to the builder; it starts lower than in the part-10 segment and rises
     * 0.25 per destroy, giving 0.525, 0.775 and 1.025 for the first three builds.
     */
    private float ratioY = 0.525f;
    /**
     * Build counter starting at 1; create and createItems branch on it with matching conditions.
     */
    private int count = 1;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * Points of the last build, read by index in createItems and by the end-point getters.
     */
    private Vector2[] vector;

    /**
     * The item fields are fetched from the level only here, so create's level argument is used for
     * the builder alone.
     */
    public RoadPart2(Level_05 level05) {
        this.world = level05.getWorld();
        this.roadBuilder = level05.getRoadBuilder();
        this.coin = level05.getCoin();
        this.house1 = level05.getHouse1();
        this.house2 = level05.getHouse2();
        this.house3 = level05.getHouse3();
        this.tree1 = level05.getTree1();
        this.cross1 = level05.getCross1();
        this.cross2 = level05.getCross2();
        this.cross3 = level05.getCross3();
        this.springboard1 = level05.getSpringboard1();
        this.springboard2 = level05.getSpringboard2();
        this.pumpkin = level05.getPumpkin();
        this.skull = level05.getSkull();
        this.scarecrow = level05.getScarecrow();
        this.hand = level05.getHand();
        this.pumpkinsTree = level05.getPumpkinsTree();
        this.spiderTree = level05.getSpiderTree();
        this.ghost = level05.getGhost();
        this.witch = level05.getWitch();
    }

    public Body create(Level_05 level05, float vectorPointX, float vectorPointY) {
        // Count 1 uses part 2 and count 2 uses part 12; from count 3 part 22 repeats, with true
        // for 3, 5, 7 and false for 4, 6, 8.
        if (count == 1) {
            roadBuilder.create(level05, level05.getMapPart(2), true, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        else if (count == 2) {
            roadBuilder.create(level05, level05.getMapPart(12), true, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        else if ((count > 2) && (count %2 != 0)) {
            roadBuilder.create(level05, level05.getMapPart(22), true, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        else {
            roadBuilder.create(level05, level05.getMapPart(22), false, 0.20f, ratioY, vectorPointX, vectorPointY);
        }

        // Taken from the builder right after its create call so this segment's points, body and
        // meshes are kept for destroy and the getters.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Placement needs vector, so it comes after the assignments above.
        createItems();

        return roadBody;

    }

    /**
     * Places the layout for the current count; every item sits on a point of vector, and some
     * setters take extra numbers beside the point.
     */
    private void createItems() {
        if (count == 1) {
            house1.setPosition(vector[50].x, vector[50].y);
            scarecrow.setPosition(vector[100].x, vector[100].y);

            // Five coins ten points apart: i from 0 to 4 gives indices 130, 140, up to 170.
            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[130 + 10 * i].x, vector[130 + 10 * i].y);
            }

            // Three skulls four points apart, at indices 200, 204 and 208.
            skull.setPosition(vector[200].x, vector[200].y);
            skull.setPosition(vector[204].x, vector[204].y);
            skull.setPosition(vector[208].x, vector[208].y);

            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[300 + 10 * i].x, vector[300 + 10 * i].y);
            }

            pumpkin.setPosition(vector[352].x, vector[352].y);

            pumpkinsTree.setPosition(vector[475].x, vector[475].y);

            cross2.setPosition(vector[620].x, vector[620].y);
            // The ghost shares the cross's point and takes 100 as its third argument; the ghost at
            // index 905 takes 110.
            ghost.setPosition(vector[620].x, vector[620].y, 100.0f);
            skull.setPosition(vector[741].x, vector[741].y);

            for (int i = 0; i < 5; i ++) {
                coin.setPosition(vector[780 + 10 * i].x, vector[780 + 10 * i].y);
            }

            cross3.setPosition(vector[905].x, vector[905].y);
            ghost.setPosition(vector[905].x, vector[905].y, 110.0f);

        }

        else if (count == 2) {
            house3.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 7; i ++) {
                coin.setPosition(vector[20 + 10 * i].x, vector[20 + 10 * i].y);
            }

            springboard2.setPosition(vector[145].x, vector[145].y);
            // Hand takes an int and a float after the point: 5 and 0.7 here, 7 and 1 for the next
            // hand.
            hand.setPosition(vector[331].x, vector[331].y, 5,0.7f);
            hand.setPosition(vector[394].x, vector[394].y, 7, 1f);

            witch.setPosition(vector[450].x, vector[450].y, 120.0f);

            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[480 + 10 * i].x, vector[480 + 10 * i].y);
            }

            springboard1.setPosition(vector[650].x, vector[650].y);

            scarecrow.setPosition(vector[754].x, vector[754].y);

            // The highest index in this file: i = 6 gives 870 + 60 = 930, so map part 12 must
            // supply at least 931 points.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[870 + 10 * i].x, vector[870 + 10 * i].y);
            }
        }

        else if ((count > 2) && ((count % 2) != 0)) {
            house2.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[50 + 10 * i].x, vector[50 + 10 * i].y);
            }

            witch.setPosition(vector[170].x, vector[170].y, 110.0f);
            // The spider tree takes two numbers after the point; this layout uses 10 and 1.5 here
            // and 9 and 1 at index 920.
            spiderTree.setPosition(vector[295].x, vector[295].y, 10.0f, 1.5f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[350 + 10 * i].x, vector[350 + 10 * i].y);
            }

            // Witches use the same setter form as ghosts, here with 130 and then 120 at index 675.
            witch.setPosition(vector[470].x, vector[470].y, 130.0f);
            witch.setPosition(vector[675].x, vector[675].y, 120.0f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[710 + 10 * i].x, vector[710 + 10 * i].y);
            }

            spiderTree.setPosition(vector[920].x, vector[920].y, 9.0f, 1.0f);
        }

        else {
            house2.setPosition(vector[0].x, vector[0].y);

            // The even-count layout also reuses part 22 but places its items at other indices,
            // e.g. coins from 190 through 280.
            spiderTree.setPosition(vector[80].x, vector[80].y, 9.0f, 1.0f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[190 + 10 * i].x, vector[190 + 10 * i].y);
            }

            witch.setPosition(vector[325].x, vector[325].y, 120.0f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[380 + 10 * i].x, vector[380 + 10 * i].y);
            }

            witch.setPosition(vector[530].x, vector[530].y, 130.0f);
            spiderTree.setPosition(vector[705].x, vector[705].y, 10.0f, 1.5f);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[760 + 10 * i].x, vector[760 + 10 * i].y);
            }

            witch.setPosition(vector[830].x, vector[830].y, 110.0f);
        }


    }

    /**
     * Requires a prior create, since the meshes and body are null before it; count and ratioY
     * advance here, so an unpaired call would skip a layout.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody reports no body until the next create; vector keeps the old
        // points.
        roadBody = null;
        count ++;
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
     * End of the last built road, read from vector, so it stays valid after destroy; before the
     * first create vector is null.
     */
    public float getEndPointX() {
        return vector[vector.length -1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
