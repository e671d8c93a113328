/*
 * Builds and tears down one segment of level 6's road, using a road builder and item objects taken
 * from the level. create asks the builder for geometry from a map part chosen by the pass counter
 * and keeps the resulting point array, body and two meshes. It then calls setPosition on the
 * shared items at fixed indices of that point array. destroy disposes the meshes, removes the body
 * from the world and advances the counter and vertical ratio, so each create/destroy pair yields
 * the next layout. The end-point getters read the last point, so they need a prior create.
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

public class RoadPart2 {

    /**
     * Body from the latest create; destroy sets it to null, so getRoadBody returns null between a
     * destroy and the next create.
     */
    private Body roadBody;

    private Mesh groundMesh;
    private Mesh surfaceMesh;

    /**
     * Road points returned by the builder. createItems reads indices up to 950 (odd passes from 3
     * place coins at 860 to 950), so a shorter array from the builder would throw
     * ArrayIndexOutOfBoundsException.
     */
    private Vector2[] vector;

    /**
     * Vertical ratio passed to the builder; it starts at 0.525 and grows by 0.25 on each destroy,
     * giving 0.525 on pass 1, 0.775 on pass 2 and 1.025 on pass 3.
     */
    private float ratioY = 0.525f;

    private World world;

    private RoadBuilder roadBuilder;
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

    // Number of the current pass over this road part; selects the map and item layout
    private int count = 1;

    /**
     * Only captures references from the level; no geometry exists yet, so the mesh and body
     * getters return null and the end-point getters throw NullPointerException until create has
     * run.
     */
    public RoadPart2(Level_06 level) {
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

    /**
     * The four branches match those in create: pass 1, pass 2, odd passes from 3 and even passes
     * from 4. This must run after create has assigned vector, because every position is read from
     * it.
     */
    private void createItems() {
        if (count == 1) {
            tree3.setPosition(vector[70].x, vector[70].y);

            // Coins go every tenth point; with i from 0 to 4 this gives indices 90, 100, 110, 120
            // and 130.
            for (int i = 0; i < 5; i++) coin.setPosition(vector[90 + i * 10].x, vector[90 + i * 10].y);

            icicle.setPosition(vector[238].x, vector[238].y);
            icicle.setPosition(vector[385].x, vector[385].y);
            icicle.setPosition(vector[390].x, vector[390].y);

            for (int i = 0; i < 5; i++) coin.setPosition(vector[450 + i * 10].x, vector[450 + i * 10].y);

            ball.setPosition(vector[593].x, vector[593].y);
            ball.setPosition(vector[799].x, vector[799].y);

            for (int i = 0; i < 5; i++) coin.setPosition(vector[830 + i * 10].x, vector[830 + i * 10].y);
        } else if (count == 2) {
            tree4.setPosition(vector[20].x, vector[20].y);

            for (int i = 0; i < 7; i++) coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);

            ice.setPosition(vector[156].x, vector[156].y);
            // The same point is reused with the y raised by one ice height, so the second block
            // sits directly on the first and forms a column.
            ice.setPosition(vector[156].x, vector[156].y + ice.getHeight());

            icicle.setPosition(vector[280].x, vector[280].y);
            icicle.setPosition(vector[285].x, vector[285].y);
            icicle.setPosition(vector[290].x, vector[290].y);
            icicle.setPosition(vector[295].x, vector[295].y);
            icicle.setPosition(vector[300].x, vector[300].y);

            for (int i = 0; i < 7; i++) coin.setPosition(vector[370 + i * 10].x, vector[370 + i * 10].y);

            ice.setPosition(vector[519].x, vector[519].y);
            ice.setPosition(vector[519].x, vector[519].y + ice.getHeight());
            ice.setPosition(vector[519].x, vector[519].y + ice.getHeight() * 2f);

            for (int i = 0; i < 7; i++) coin.setPosition(vector[630 + i * 10].x, vector[630 + i * 10].y);

            ice.setPosition(vector[755].x, vector[755].y);
            ice.setPosition(vector[764].x, vector[764].y);
            ice.setPosition(vector[773].x, vector[773].y);
            // These two sit one height up at points 759 and 768, between the base blocks at 755,
            // 764 and 773, and are shifted 0.1 in x. The next line adds one block two heights up
            // at 764, giving rows of three, two and one.
            ice.setPosition(vector[759].x + 0.1f, vector[759].y + ice.getHeight());
            ice.setPosition(vector[768].x + 0.1f, vector[768].y + ice.getHeight());
            ice.setPosition(vector[764].x, vector[764].y + ice.getHeight() * 2f);

            icicle.setPosition(vector[870].x, vector[870].y);
        } else if (count > 2 && count % 2 != 0) {
            tree3.setPosition(vector[0].x, vector[0].y);

            ice.setPosition(vector[120].x, vector[120].y);
            ice.setPosition(vector[120].x, vector[120].y + ice.getHeight());
            ice.setPosition(vector[120].x, vector[120].y + ice.getHeight() * 2f);
            ice.setPosition(vector[120].x, vector[120].y + ice.getHeight() * 3f);

            icicle.setPosition(vector[180].x, vector[180].y);
            icicle.setPosition(vector[185].x, vector[185].y);
            icicle.setPosition(vector[190].x, vector[190].y);
            icicle.setPosition(vector[195].x, vector[195].y);
            icicle.setPosition(vector[200].x, vector[200].y);
            icicle.setPosition(vector[205].x, vector[205].y);
            icicle.setPosition(vector[210].x, vector[210].y);

            for (int i = 0; i < 10; i++) coin.setPosition(vector[270 + i * 10].x, vector[270 + i * 10].y);

            ice.setPosition(vector[385].x, vector[385].y);
            ice.setPosition(vector[385].x, vector[385].y + ice.getHeight());
            ice.setPosition(vector[385].x, vector[385].y + ice.getHeight() * 2f);

            for (int i = 0; i < 10; i++) coin.setPosition(vector[470 + i * 10].x, vector[470 + i * 10].y);

            icicle.setPosition(vector[580].x, vector[580].y);
            icicle.setPosition(vector[585].x, vector[585].y);
            icicle.setPosition(vector[590].x, vector[590].y);
            icicle.setPosition(vector[595].x, vector[595].y);
            icicle.setPosition(vector[600].x, vector[600].y);
            icicle.setPosition(vector[605].x, vector[605].y);
            icicle.setPosition(vector[610].x, vector[610].y);

            ice.setPosition(vector[710].x, vector[710].y);
            ice.setPosition(vector[710].x, vector[710].y + ice.getHeight());

            icicle.setPosition(vector[800].x, vector[800].y);
            icicle.setPosition(vector[805].x, vector[805].y);
            icicle.setPosition(vector[810].x, vector[810].y);
            icicle.setPosition(vector[815].x, vector[815].y);
            icicle.setPosition(vector[820].x, vector[820].y);
            icicle.setPosition(vector[825].x, vector[825].y);
            icicle.setPosition(vector[830].x, vector[830].y);
            icicle.setPosition(vector[835].x, vector[835].y);
            icicle.setPosition(vector[840].x, vector[840].y);

            for (int i = 0; i < 10; i++) coin.setPosition(vector[860 + i * 10].x, vector[860 + i * 10].y);
        } else {
            tree3.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++) coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);

            icicle.setPosition(vector[790].x, vector[790].y);
            icicle.setPosition(vector[795].x, vector[795].y);
            icicle.setPosition(vector[800].x, vector[800].y);
            icicle.setPosition(vector[805].x, vector[805].y);
            icicle.setPosition(vector[810].x, vector[810].y);
            icicle.setPosition(vector[815].x, vector[815].y);
            icicle.setPosition(vector[820].x, vector[820].y);

            ice.setPosition(vector[880].x, vector[880].y);
            ice.setPosition(vector[880].x, vector[880].y + ice.getHeight());
            ice.setPosition(vector[880].x, vector[880].y + ice.getHeight() * 2f);
            ice.setPosition(vector[880].x, vector[880].y + ice.getHeight() * 3f);

            for (int i = 0; i < 10; i++) coin.setPosition(vector[470 + i * 10].x, vector[470 + i * 10].y);

            icicle.setPosition(vector[160].x, vector[160].y);
            icicle.setPosition(vector[165].x, vector[165].y);
            icicle.setPosition(vector[170].x, vector[170].y);
            icicle.setPosition(vector[175].x, vector[175].y);
            icicle.setPosition(vector[180].x, vector[180].y);
            icicle.setPosition(vector[185].x, vector[185].y);
            icicle.setPosition(vector[190].x, vector[190].y);
            icicle.setPosition(vector[195].x, vector[195].y);
            icicle.setPosition(vector[200].x, vector[200].y);

            ice.setPosition(vector[290].x, vector[290].y);
            ice.setPosition(vector[290].x, vector[290].y + ice.getHeight());

            icicle.setPosition(vector[390].x, vector[390].y);
            icicle.setPosition(vector[395].x, vector[395].y);
            icicle.setPosition(vector[400].x, vector[400].y);
            icicle.setPosition(vector[405].x, vector[405].y);
            icicle.setPosition(vector[410].x, vector[410].y);
            icicle.setPosition(vector[415].x, vector[415].y);
            icicle.setPosition(vector[420].x, vector[420].y);

            ice.setPosition(vector[615].x, vector[615].y);
            ice.setPosition(vector[615].x, vector[615].y + ice.getHeight());
            ice.setPosition(vector[615].x, vector[615].y + ice.getHeight() * 2f);

            for (int i = 0; i < 10; i++) coin.setPosition(vector[650 + i * 10].x, vector[650 + i * 10].y);
        }
    }

    /**
     * Picks map part 2 for pass 1, 12 for pass 2 and 22 for every later pass. The boolean argument
     * is true except on even passes from 4, so odd and even later passes build from the same map
     * part and differ only in that flag and in ratioY.
     */
    public Body create(Level_06 level, float posX, float posY) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(2), true, 0.2f, ratioY, posX, posY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(12), true, 0.2f, ratioY, posX, posY);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(22), true, 0.2f, ratioY, posX, posY);
        } else {
            roadBuilder.create(level, level.getMapPart(22), false, 0.2f, ratioY, posX, posY);
        }

        // The builder's results are read right after its create call, so these fields refer to the
        // road just built for this pass.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();

        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Items are placed last because their positions index the vector array assigned just
        // above.
        createItems();

        // Returns the same body that is now stored in roadBody.
        return roadBody;
    }

    /**
     * Expects a preceding create. Calling destroy twice in a row would dispose the same meshes
     * again and pass a null body to the world.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);

        // Clearing the reference makes getRoadBody report that no road exists until the next
        // create.
        roadBody = null;

        // Next pass uses another layout and a larger vertical ratio
        count++;
        // With the counter at 2 after the first destroy, the next create takes the pass-2 map and
        // item layout with ratioY 0.775.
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
     * Last point of the current road's vector array; it throws NullPointerException if create has
     * never run.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same last point as getEndPointX, giving its y; it has the same need for a prior create.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

}
