/*
 * Builds one stretch of road for the level, rebuilds it with a different layout on each pass, and
 * places the level's shared obstacles, decorations and coins along it. The constructor only
 * collects the world, the road builder and every item object from the level. create asks the
 * builder for a road from a map part chosen by the pass counter, keeps the resulting point array,
 * body and meshes, and positions items by index into that point array. destroy frees the meshes
 * and body and advances the counter and vertical ratio, so calls must alternate create, destroy,
 * create. The end-point getters report the last road point of the latest build.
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

public class RoadPart5 {

    /**
     * Vertical ratio handed to the builder; it starts at 0.6 and destroy adds 0.25 per pass, so
     * the first three builds use 0.6, 0.85 and 1.1.
     */
    private float ratioY = 0.6f;
    /**
     * One-based pass number that picks both the map part and the item layout: passes 1 and 2 have
     * their own layouts, then odd and even passes alternate between two more; only destroy
     * increments it.
     */
    private int count = 1;

    private World world;
    private RoadBuilder roadBuilder;

    /**
     * Road points from the latest build; every item position and both end-point getters read from
     * here, so it is null until create first runs.
     */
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

    /**
     * Only caches references handed out by the level; no road exists until create is called.
     */
    public RoadPart5(Level_05 level) {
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
     * Positions items by point index along the current road, so the branch taken must match the
     * map part create just built. The highest index read is 960 in the last branch (870 + 9 * 10),
     * so that road needs at least 961 points or this throws ArrayIndexOutOfBoundsException.
     */
    private void createItems() {
        if (count == 1) {
            tree1.setPosition(vector[31].x, vector[31].y);
            // Six coins ten points apart, at indices 60, 70, ..., 110.
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[60 + i * 10].x, vector[60 + i * 10].y);
            }
            cross1.setPosition(vector[139].x, vector[139].y);
            // The ghost gets the same road point as the cross just placed; every cross in this
            // method is followed by a ghost at its point.
            ghost.setPosition(vector[139].x, vector[139].y, 110);
            witch.setPosition(vector[240].x, vector[240].y, 120);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[250 + i * 10].x, vector[250 + i * 10].y);
            }
            cross2.setPosition(vector[410].x, vector[410].y);
            ghost.setPosition(vector[410].x, vector[410].y, 120);
            cross3.setPosition(vector[560].x, vector[560].y);
            ghost.setPosition(vector[560].x, vector[560].y, 130);
            hand.setPosition(vector[640].x, vector[640].y, 10, 1);
            hand.setPosition(vector[730].x, vector[730].y, 7, 1);
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[750 + i * 10].x, vector[750 + i * 10].y);
            }
            witch.setPosition(vector[950].x, vector[950].y, 130);
        } else if (count == 2) {
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[10 + i * 10].x, vector[10 + i * 10].y);
            }
            springboard1.setPosition(vector[110].x, vector[110].y);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[330 + i * 10].x, vector[330 + i * 10].y);
            }
            scarecrow.setPosition(vector[428].x, vector[428].y);
            scarecrow.setPosition(vector[501].x, vector[501].y);
            scarecrow.setPosition(vector[580].x, vector[580].y);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[630 + i * 10].x, vector[630 + i * 10].y);
            }
            hand.setPosition(vector[760].x, vector[760].y, 7, 0.3f);
            hand.setPosition(vector[770].x, vector[770].y, 10, 0.7f);
            hand.setPosition(vector[780].x, vector[780].y, 5, 0.4f);
            hand.setPosition(vector[790].x, vector[790].y, 8, 0.5f);
            hand.setPosition(vector[800].x, vector[800].y, 10, 0.5f);
            scarecrow.setPosition(vector[855].x, vector[855].y);
            scarecrow.setPosition(vector[925].x, vector[925].y);
        } else if (count > 2 && count % 2 != 0) {
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[20 + i * 10].x, vector[20 + i * 10].y);
            }
            cross1.setPosition(vector[171].x, vector[171].y);
            ghost.setPosition(vector[171].x, vector[171].y, 120);
            skull.setPosition(vector[272].x, vector[272].y);
            cross3.setPosition(vector[376].x, vector[376].y);
            ghost.setPosition(vector[376].x, vector[376].y, 130);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[400 + i * 10].x, vector[400 + i * 10].y);
            }
            // Seven skulls three points apart in two runs, 550 to 556 and 562 to 571, leaving a
            // gap at 559.
            skull.setPosition(vector[550].x, vector[550].y);
            skull.setPosition(vector[553].x, vector[553].y);
            skull.setPosition(vector[556].x, vector[556].y);
            skull.setPosition(vector[562].x, vector[562].y);
            skull.setPosition(vector[565].x, vector[565].y);
            skull.setPosition(vector[568].x, vector[568].y);
            skull.setPosition(vector[571].x, vector[571].y);
            cross2.setPosition(vector[644].x, vector[644].y);
            ghost.setPosition(vector[644].x, vector[644].y, 140);
            skull.setPosition(vector[752].x, vector[752].y);
            skull.setPosition(vector[755].x, vector[755].y);
            skull.setPosition(vector[758].x, vector[758].y);
            skull.setPosition(vector[767].x, vector[767].y);
            skull.setPosition(vector[770].x, vector[770].y);
            skull.setPosition(vector[782].x, vector[782].y);
            skull.setPosition(vector[785].x, vector[785].y);
            skull.setPosition(vector[788].x, vector[788].y);
            skull.setPosition(vector[791].x, vector[791].y);
            skull.setPosition(vector[794].x, vector[794].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[840 + i * 10].x, vector[840 + i * 10].y);
            }
        } else {
            // The cross and lone skull points in this branch are 1000 minus the odd-pass ones: 171
            // becomes 829, 376 becomes 624, 272 becomes 728 and 644 becomes 356.
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[50 + i * 10].x, vector[50 + i * 10].y);
            }
            cross1.setPosition(vector[829].x, vector[829].y);
            ghost.setPosition(vector[829].x, vector[829].y, 120);
            skull.setPosition(vector[728].x, vector[728].y);
            cross3.setPosition(vector[624].x, vector[624].y);
            ghost.setPosition(vector[624].x, vector[624].y, 130);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[510 + i * 10].x, vector[510 + i * 10].y);
            }
            skull.setPosition(vector[430].x, vector[430].y);
            skull.setPosition(vector[433].x, vector[433].y);
            skull.setPosition(vector[436].x, vector[436].y);
            skull.setPosition(vector[442].x, vector[442].y);
            skull.setPosition(vector[445].x, vector[445].y);
            skull.setPosition(vector[448].x, vector[448].y);
            skull.setPosition(vector[451].x, vector[451].y);
            cross2.setPosition(vector[356].x, vector[356].y);
            ghost.setPosition(vector[356].x, vector[356].y, 140);
            skull.setPosition(vector[242].x, vector[242].y);
            skull.setPosition(vector[245].x, vector[245].y);
            skull.setPosition(vector[248].x, vector[248].y);
            skull.setPosition(vector[230].x, vector[230].y);
            skull.setPosition(vector[233].x, vector[233].y);
            skull.setPosition(vector[206].x, vector[206].y);
            skull.setPosition(vector[209].x, vector[209].y);
            skull.setPosition(vector[212].x, vector[212].y);
            skull.setPosition(vector[215].x, vector[215].y);
            skull.setPosition(vector[218].x, vector[218].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[870 + i * 10].x, vector[870 + i * 10].y);
            }
        }
    }

    /**
     * Builds the road starting at (x, y), keeps the builder's outputs and places this pass's
     * items; the returned body is the one getRoadBody gives until destroy.
     */
    public Body create(Level_05 level, float x, float y) {
        // From the third pass on, odd and even passes reuse the same map part with the flag flipped
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(5), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(15), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(25), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(25), false, 0.2f, ratioY, x, y);
        }
        // The outputs are read back from the builder immediately after building, so they belong to
        // this pass; createItems reads vector and so must run after these assignments.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Must follow a create: before the first create the meshes are null and this throws
     * NullPointerException. Box2D does not allow destroying a body while the world is stepping, so
     * call this outside world.step and its contact callbacks.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Only the body reference is cleared; the disposed meshes and the point array stay in
        // their fields, so getGroundMesh still returns a disposed mesh and the end-point getters
        // keep working.
        roadBody = null;

        // Advancing the pass here, after teardown, makes the next create pick the next map part
        // and layout and use a ratio 0.25 higher.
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
     * X of the last point of the latest build; it stays readable after destroy because vector is
     * not cleared, but throws NullPointerException before the first create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
