/*
 * Builds a second stretch of road for the level and places the level's shared items along it,
 * following the same create, destroy, create cycle. The pass counter chooses map part 6, then 16,
 * then 26 for every later pass, with odd and even later passes differing in the builder flag and
 * in their item layout. Items are positioned by index into the point array the builder produced,
 * so each layout depends on its map part's point count. destroy releases the meshes and body and
 * moves on to the next pass with a vertical ratio 0.25 higher.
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

public class RoadPart6 {

    /**
     * Starts at 0.625; after n calls to destroy it is 0.625 + 0.25n, for example 1.125 on the
     * third build.
     */
    private float ratioY = 0.625f;
    /**
     * Same pass numbering as RoadPart5: passes 1 and 2 have their own layouts, then odd and even
     * passes alternate; only destroy changes it.
     */
    private int count = 1;

    private World world;
    private RoadBuilder roadBuilder;

    private Vector2[] vector;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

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

    public RoadPart6(Level_05 level) {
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
     * The highest point indices read per branch are 845, 920 (850 + 7 * 10), 830 and 832, so each
     * map part must yield more points than that for its pass.
     */
    private void createItems() {
        if (count == 1) {
            // Six coins at indices 10 through 60.
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[10 + i * 10].x, vector[10 + i * 10].y);
            }
            house3.setPosition(vector[170].x, vector[170].y);
            scarecrow.setPosition(vector[208].x, vector[208].y);
            hand.setPosition(vector[260].x, vector[260].y, 5, 0.5f);
            hand.setPosition(vector[275].x, vector[275].y, 7, 0.7f);
            hand.setPosition(vector[290].x, vector[290].y, 10, 1);
            hand.setPosition(vector[305].x, vector[305].y, 7, 1);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[330 + i * 10].x, vector[330 + i * 10].y);
            }
            scarecrow.setPosition(vector[427].x, vector[427].y);
            scarecrow.setPosition(vector[499].x, vector[499].y);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[520 + i * 10].x, vector[520 + i * 10].y);
            }
            hand.setPosition(vector[635].x, vector[635].y, 10, 1);
            hand.setPosition(vector[740].x, vector[740].y, 8, 1);
            hand.setPosition(vector[755].x, vector[755].y, 10, 1);
            scarecrow.setPosition(vector[845].x, vector[845].y);
        } else if (count == 2) {
            house2.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
            }
            witch.setPosition(vector[150].x, vector[150].y, 120);
            witch.setPosition(vector[320].x, vector[320].y, 140);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[380 + i * 10].x, vector[380 + i * 10].y);
            }
            // Pumpkin pile: three on the road at 514, 518 and 522, two raised by one pumpkin
            // height at 516 and 520, and one raised by two heights at 518, forming a three-two-one
            // pyramid whose upper pumpkins take x from the in-between points.
            pumpkin.setPosition(vector[514].x, vector[514].y);
            pumpkin.setPosition(vector[518].x, vector[518].y);
            pumpkin.setPosition(vector[522].x, vector[522].y);
            pumpkin.setPosition(vector[516].x, vector[516].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[520].x, vector[520].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[518].x, vector[518].y + pumpkin.getHeight() * 2);
            pumpkin.setPosition(vector[532].x, vector[532].y);
            // Two pumpkins stacked at point 580, the second lifted by one height.
            pumpkin.setPosition(vector[580].x, vector[580].y);
            pumpkin.setPosition(vector[580].x, vector[580].y + pumpkin.getHeight());
            pumpkin.setPosition(vector[638].x, vector[638].y);
            pumpkin.setPosition(vector[642].x, vector[642].y);
            pumpkin.setPosition(vector[701].x, vector[701].y);
            witch.setPosition(vector[810].x, vector[810].y, 130);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[850 + i * 10].x, vector[850 + i * 10].y);
            }
        } else if (count > 2 && count % 2 != 0) {
            // Odd passes from three start with house1 at the first road point, while the even
            // branch below moves it to index 30.
            house1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[30 + i * 10].x, vector[30 + i * 10].y);
            }
            spiderTree.setPosition(vector[168].x, vector[168].y, 10, 1);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[260 + i * 10].x, vector[260 + i * 10].y);
            }
            pumpkinsTree.setPosition(vector[444].x, vector[444].y);
            spiderTree.setPosition(vector[670].x, vector[670].y, 8, 1.2f);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[710 + i * 10].x, vector[710 + i * 10].y);
            }
            witch.setPosition(vector[830].x, vector[830].y, 110);
        } else {
            // Each later pass places two spider trees; the argument pairs (10, 1) and (8, 1.2f)
            // come in opposite order on odd and even passes.
            house1.setPosition(vector[30].x, vector[30].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[50 + i * 10].x, vector[50 + i * 10].y);
            }
            witch.setPosition(vector[170].x, vector[170].y, 110);
            spiderTree.setPosition(vector[330].x, vector[330].y, 8, 1.2f);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[370 + i * 10].x, vector[370 + i * 10].y);
            }
            pumpkinsTree.setPosition(vector[556].x, vector[556].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[630 + i * 10].x, vector[630 + i * 10].y);
            }
            spiderTree.setPosition(vector[832].x, vector[832].y, 10, 1);
        }
    }

    /**
     * Same building step as in RoadPart5 but with map parts 6, 16 and 26.
     */
    public Body create(Level_05 level, float x, float y) {
        // From the third pass on, odd and even passes reuse the same map part with the flag flipped
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(6), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(16), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(26), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(26), false, 0.2f, ratioY, x, y);
        }
        // Read back right after building so they belong to this pass; createItems depends on
        // vector being set here first.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Needs a prior create, since it disposes the meshes create stored; the Box2D world must not
     * be mid-step when the body is destroyed.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // The pass moves on only here, so building twice without destroying in between repeats the
        // same map part and layout.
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
     * Reads the final point of the latest road, still readable after destroy since vector is kept;
     * throws NullPointerException before the first create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
