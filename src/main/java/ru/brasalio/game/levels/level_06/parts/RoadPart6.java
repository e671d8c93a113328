/*
 * Builds the sixth road segment of level 6 and decorates it, cycling through layouts on each
 * rebuild. create has the level's shared RoadBuilder build a body from a map part picked by count.
 * It then stores the resulting points, body and meshes and calls createItems, which sets positions
 * of shared item objects at fixed point indices. destroy disposes the meshes, removes the body
 * from the world and steps count and ratioY, so create has to precede destroy and the end-point
 * getters.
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

public class RoadPart6 {
    private World world;
    private RoadBuilder roadBuilder;

    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Vector2[] vector;

    /**
     * Starts at 0.625 and grows by 0.25 per destroy: 0.625, 0.875, 1.125 and so on, passed as the
     * builder's vertical ratio.
     */
    private float ratioY = 0.625f;
    /**
     * 1-based build counter: builds 1 and 2 have their own layouts, then odd and even builds
     * alternate between two more.
     */
    private int count = 1;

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
     * Items come from the level rather than being created, so their positions are shared state
     * with the level.
     */
    public RoadPart6(Level_06 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();

        this.coin = level.getCoin();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.tree3 = level.getTree3();
        this.tree4 = level.getTree4();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.cardboard1 = level.getCardboard1();
        this.cardboard2 = level.getCardboard2();
        this.cardboard3 = level.getCardboard3();
        this.ice = level.getIce();
        this.cone1 = level.getCone1();
        this.cone2 = level.getCone2();
        this.cone3 = level.getCone3();
        this.ball = level.getBall();
        this.icicle = level.getIcicle();
        this.salute = level.getSalute();
        this.swing = level.getSwing();
        this.snowman = level.getSnowman();
    }

    //Create items for current RoadBody
    private void createItems() {
        // Depends on vector from the latest create. The largest index used is 920 (odd branch), so
        // the built outline needs at least 921 points, or Java throws
        // ArrayIndexOutOfBoundsException.
        if(count == 1) {
            tree3.setPosition(vector[37].x, vector[37].y);

            // Six coins spaced 10 points apart: 60, 70, …, 110.
            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[60 + 10 * i].x, vector[60 + 10 * i].y);
            }

            // Three ball placements at unevenly spaced points 150, 295 and 379.
            ball.setPosition(vector[150].x, vector[150].y);
            ball.setPosition(vector[295].x, vector[295].y);
            ball.setPosition(vector[379].x, vector[379].y);

            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[400 + 10 * i].x, vector[400 + 10 * i].y);
            }

            // Along the road the cones come in the order cone3, cone1, cone2, at points 517, 564
            // and 633.
            cone3.setPosition(vector[517].x, vector[517].y);
            cone1.setPosition(vector[564].x, vector[564].y);
            cone2.setPosition(vector[633].x, vector[633].y);

            snowman.setPosition(vector[725].x, vector[725].y);

            for (int i = 0; i < 6; i++) {
                coin.setPosition(vector[780 + 10 * i].x, vector[780 + 10 * i].y);
            }

        } else if (count == 2) {
            // The second build anchors tree4 at the very first outline point.
            tree4.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[40 + 10 * i].x, vector[40 + 10 * i].y);
            }

            // Five salute placements overall: 165, 220 and 270 here, then 420 and 500 after the
            // coin run.
            salute.setPosition(vector[165].x, vector[165].y);
            salute.setPosition(vector[220].x, vector[220].y);
            salute.setPosition(vector[270].x, vector[270].y);

            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[300 + 10 * i].x, vector[300 + 10 * i].y);
            }

            salute.setPosition(vector[420].x, vector[420].y);
            salute.setPosition(vector[500].x, vector[500].y);

            snowman.setPosition(vector[647].x, vector[647].y);

            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[680 + 10 * i].x, vector[680 + 10 * i].y);
            }

            snowman.setPosition(vector[832].x, vector[832].y);

        } else if (count > 2 && count % 2 !=0) {
            // Odd builds from 3 up; coin runs hold 10 coins, e.g. 40 to 130.
            tree3.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[40 + 10 * i].x, vector[40 + 10 * i].y);
            }

            // Nine icicle placements, 5 points apart from 140 to 180.
            icicle.setPosition(vector[140].x, vector[140].y);
            icicle.setPosition(vector[145].x, vector[145].y);
            icicle.setPosition(vector[150].x, vector[150].y);
            icicle.setPosition(vector[155].x, vector[155].y);
            icicle.setPosition(vector[160].x, vector[160].y);
            icicle.setPosition(vector[165].x, vector[165].y);
            icicle.setPosition(vector[170].x, vector[170].y);
            icicle.setPosition(vector[175].x, vector[175].y);
            icicle.setPosition(vector[180].x, vector[180].y);

            // Three on the ground at 229, 238 and 247, two one height up at 233 and 241, and one
            // two heights up at 238, forming a pyramid.
            ice.setPosition(vector[229].x, vector[229].y);
            ice.setPosition(vector[238].x, vector[238].y);
            ice.setPosition(vector[247].x, vector[247].y);
            ice.setPosition(vector[233].x, vector[233].y + ice.getHeight());
            ice.setPosition(vector[241].x, vector[241].y + ice.getHeight());
            ice.setPosition(vector[238].x, vector[238].y + ice.getHeight() * 2);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[280 + 10 * i].x, vector[280 + 10 * i].y);
            }

            icicle.setPosition(vector[420].x, vector[420].y);
            icicle.setPosition(vector[425].x, vector[425].y);
            icicle.setPosition(vector[430].x, vector[430].y);
            icicle.setPosition(vector[435].x, vector[435].y);
            icicle.setPosition(vector[440].x, vector[440].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[610 + 10 * i].x, vector[610 + 10 * i].y);
            }

            // One x with y offsets of 0, 1 and 2 heights, giving a column of three.
            ice.setPosition(vector[800].x, vector[800].y);
            ice.setPosition(vector[800].x, vector[800].y + ice.getHeight());
            ice.setPosition(vector[800].x, vector[800].y + ice.getHeight() * 2);

            // Seven placements 5 points apart, ending at 920, the highest index this class reads.
            icicle.setPosition(vector[890].x, vector[890].y);
            icicle.setPosition(vector[895].x, vector[895].y);
            icicle.setPosition(vector[900].x, vector[900].y);
            icicle.setPosition(vector[905].x, vector[905].y);
            icicle.setPosition(vector[910].x, vector[910].y);
            icicle.setPosition(vector[915].x, vector[915].y);
            icicle.setPosition(vector[920].x, vector[920].y);

        } else {
            // Even builds from 4 up. The layout mixes a column of ice, a pair of rows of ice and
            // two runs of icicles between the coin runs.
            tree3.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[40 + 10 * i].x, vector[40 + 10 * i].y);
            }

            ice.setPosition(vector[200].x, vector[200].y);
            ice.setPosition(vector[200].x, vector[200].y + ice.getHeight());
            ice.setPosition(vector[200].x, vector[200].y + ice.getHeight() * 2);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[280 + 10 * i].x, vector[280 + 10 * i].y);
            }

            icicle.setPosition(vector[560].x, vector[560].y);
            icicle.setPosition(vector[565].x, vector[565].y);
            icicle.setPosition(vector[570].x, vector[570].y);
            icicle.setPosition(vector[575].x, vector[575].y);
            icicle.setPosition(vector[580].x, vector[580].y);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[630 + 10 * i].x, vector[630 + 10 * i].y);
            }

            // A two-row block: three ground placements at 753, 762 and 771, then the same x values
            // one ice height higher.
            ice.setPosition(vector[753].x, vector[753].y);
            ice.setPosition(vector[762].x, vector[762].y);
            ice.setPosition(vector[771].x, vector[771].y);
            ice.setPosition(vector[753].x, vector[753].y + ice.getHeight());
            ice.setPosition(vector[762].x, vector[762].y + ice.getHeight());
            ice.setPosition(vector[771].x, vector[771].y + ice.getHeight());

            // Nine placements 5 points apart, from 820 to 860.
            icicle.setPosition(vector[820].x, vector[820].y);
            icicle.setPosition(vector[825].x, vector[825].y);
            icicle.setPosition(vector[830].x, vector[830].y);
            icicle.setPosition(vector[835].x, vector[835].y);
            icicle.setPosition(vector[840].x, vector[840].y);
            icicle.setPosition(vector[845].x, vector[845].y);
            icicle.setPosition(vector[850].x, vector[850].y);
            icicle.setPosition(vector[855].x, vector[855].y);
            icicle.setPosition(vector[860].x, vector[860].y);
        }
    }

    //Build the road body for the current variant of this part
    public Body create(Level_06 level, float x, float y) {
        // Map parts 6 and 16 serve the first two builds; every later build reuses 26, with only
        // the boolean argument separating odd from even builds.
        if(count == 1) {
            roadBuilder.create(level, level.getMapPart(6), true, 0.2f, ratioY, x, y);
        } else if(count == 2) {
            roadBuilder.create(level, level.getMapPart(16), true, 0.2f, ratioY, x, y);
        } else if(count > 2 && count % 2 !=0) {
            roadBuilder.create(level, level.getMapPart(26), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(26), false, 0.2f, ratioY, x, y);
        }

        // Copied immediately after the build call, since the builder is shared through the level.
        this.vector = roadBuilder.getVector();
        this.roadBody = roadBuilder.getRoadBody();
        this.groundMesh = roadBuilder.getGroundMesh();
        this.surfaceMesh = roadBuilder.getSurfaceMesh();

        // Must follow the vector assignment, because item positions are read from it.
        createItems();

        return roadBody;
    }

    //Destroy the current road body and move on to the next variant
    public void destroy() {
        // Requires an earlier create, otherwise the meshes are null. After it runs, getRoadBody
        // returns null, and the count and ratioY steps choose the next layout and height ratio.
        this.groundMesh.dispose();
        this.surfaceMesh.dispose();
        this.world.destroyBody(this.roadBody);
        this.roadBody = null;
        count++;
        ratioY += 0.25f;
    }

    //Getters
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
        // Reads the final outline point. It fails while vector is null before the first create,
        // and it still reports the old outline after destroy.
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
