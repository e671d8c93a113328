/*
 * Builds one recurring road segment of level 6 through the level's shared RoadBuilder, then places
 * the level's trees, coins and obstacles on the road points it generated. create picks a map part
 * and an item layout from count, keeps the points, body and meshes the builder produced, and calls
 * createItems, which indexes into those points. destroy frees the meshes and body, then advances
 * count and ratioY, so each create/destroy cycle yields the next variant. create must run before
 * createItems, the getters and destroy, since they all read state it sets.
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

public class RoadPart9 {

    private World world;

    private RoadBuilder roadBuilder;

    private Mesh surfaceMesh;
    private Mesh groundMesh;
    private Body roadBody;

    private Vector2[] vector;

    /**
     * Vertical ratio passed to the builder. It starts at 0.7 and grows by 0.25 on each destroy, so
     * the first three builds use 0.7, 0.95 and 1.2.
     */
    private float ratioY = 0.7f;

    /**
     * Selects the variant. Values 1 and 2 are one-off layouts, then odd and even values above 2
     * alternate between two layouts on map part 29. Only destroy increments it.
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
     * Caches the world, the shared builder and the item objects from the level. Nothing is built
     * until create is called.
     */
    public RoadPart9(Level_06 level) {
        world = level.getWorld();

        roadBuilder = level.getRoadBuilder();

        coin = level.getCoin();
        tree1 = level.getTree1();
        tree2 = level.getTree2();
        tree3 = level.getTree3();
        tree4 = level.getTree4();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        cardboard1 = level.getCardboard1();
        cardboard2 = level.getCardboard2();
        cardboard3 = level.getCardboard3();
        ice = level.getIce();
        cone1 = level.getCone1();
        cone2 = level.getCone2();
        cone3 = level.getCone3();
        ball = level.getBall();
        icicle = level.getIcicle();
        salute = level.getSalute();
        swing = level.getSwing();
        snowman = level.getSnowman();
    }

    /**
     * Positions come from the points of the last create, so every index used must be below
     * vector.length. The four branches reach indexes 904, 820, 850 and 800, and a shorter road
     * throws ArrayIndexOutOfBoundsException. The branch conditions match those in create, so each
     * map part gets its own layout.
     */
    private void createItems() {
        if (count == 1) {
            // Ел
            tree1.setPosition(vector[75].x, vector[75].y);
            // Coins go on every tenth point: i from 0 to 6 gives indexes 100, 110, and so on up to
            // 160.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[100 + i * 10].x, vector[100 + i * 10].y);
            }
            // Препятствие
            ball.setPosition(vector[203].x, vector[203].y);
            // Препятствие
            cone3.setPosition(vector[274].x, vector[274].y);
            // Препятствие
            cardboard1.setPosition(vector[368].x, vector[368].y);
            cardboard3.setPosition(vector[372].x, vector[372].y);
            // The y offsets add the heights of the boxes beneath. cardboard2 sits at point 370,
            // between the two stacks, raised by one cardboard1 height plus one cardboard3 height.
            cardboard3.setPosition(vector[368].x, vector[368].y + cardboard1.getHeight());
            cardboard1.setPosition(vector[372].x, vector[372].y + cardboard3.getHeight());
            cardboard2.setPosition(vector[370].x, vector[370].y + cardboard1.getHeight() + cardboard3.getHeight());
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[405 + i * 10].x, vector[405 + i * 10].y);
            }
            // Препятствие
            springboard1.setPosition(vector[605].x, vector[605].y);
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[700 + i * 10].x, vector[700 + i * 10].y);
            }
            // Препятствие
            swing.setPosition(vector[904].x, vector[904].y);
        } else if (count == 2) {
            // ЕЛ
            tree2.setPosition(vector[30].x, vector[30].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[60 + i * 10].x, vector[60 + i * 10].y);
            }
            // Препятствие
            swing.setPosition(vector[226].x, vector[226].y);
            // Препятствие
            salute.setPosition(vector[280].x, vector[280].y);
            // Препятствие
            salute.setPosition(vector[420].x, vector[420].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[440 + i * 10].x, vector[440 + i * 10].y);
            }

            // Препятствие
            icicle.setPosition(vector[640].x, vector[640].y);
            // Icicles follow at a step of five points, from 640 through 660.
            icicle.setPosition(vector[645].x, vector[645].y);
            icicle.setPosition(vector[650].x, vector[650].y);
            icicle.setPosition(vector[655].x, vector[655].y);
            icicle.setPosition(vector[660].x, vector[660].y);
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[700 + i * 10].x, vector[700 + i * 10].y);
            }
            // Препятствие
            icicle.setPosition(vector[780].x, vector[780].y);
            icicle.setPosition(vector[785].x, vector[785].y);
            icicle.setPosition(vector[790].x, vector[790].y);
            icicle.setPosition(vector[795].x, vector[795].y);
            icicle.setPosition(vector[800].x, vector[800].y);
            icicle.setPosition(vector[805].x, vector[805].y);
            icicle.setPosition(vector[810].x, vector[810].y);
            icicle.setPosition(vector[815].x, vector[815].y);
            icicle.setPosition(vector[820].x, vector[820].y);
        } else if (count > 2 && count % 2 != 0) {
            // ЕЛ
            tree1.setPosition(vector[10].x, vector[10].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[40 + i * 10].x, vector[40 + i * 10].y);
            }
            // Препятствие
            springboard2.setPosition(vector[205].x, vector[205].y);
            // Препятствие
            ice.setPosition(vector[395].x, vector[395].y);
            // The ice blocks form a grid. The columns are nine points apart, at 395, 404 and 413,
            // and the rows are lifted by zero, one and two ice heights, giving three layers.
            ice.setPosition(vector[404].x, vector[404].y);
            ice.setPosition(vector[413].x, vector[413].y);

            ice.setPosition(vector[395].x, vector[395].y + ice.getHeight());
            ice.setPosition(vector[404].x, vector[404].y + ice.getHeight());
            ice.setPosition(vector[413].x, vector[413].y + ice.getHeight());

            ice.setPosition(vector[395].x, vector[395].y + ice.getHeight() * 2);
            ice.setPosition(vector[404].x, vector[404].y + ice.getHeight() * 2);
            ice.setPosition(vector[413].x, vector[413].y + ice.getHeight() * 2);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[430 + i * 10].x, vector[430 + i * 10].y);
            }

            // Препятствие
            icicle.setPosition(vector[560].x, vector[560].y);
            icicle.setPosition(vector[565].x, vector[565].y);
            icicle.setPosition(vector[570].x, vector[570].y);
            icicle.setPosition(vector[575].x, vector[575].y);
            icicle.setPosition(vector[580].x, vector[580].y);
            icicle.setPosition(vector[585].x, vector[585].y);
            icicle.setPosition(vector[590].x, vector[590].y);

            // Препятствие
            ice.setPosition(vector[720].x, vector[720].y);
            ice.setPosition(vector[729].x, vector[729].y);

            ice.setPosition(vector[720].x, vector[720].y + ice.getHeight());
            ice.setPosition(vector[729].x, vector[729].y + ice.getHeight());

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[760 + i * 10].x, vector[760 + i * 10].y);
            }

        } else {
            // ЕЛ
            tree1.setPosition(vector[10].x, vector[10].y);
            // Even counts above 2 reach this branch. It reuses the odd layout's obstacle kinds in
            // a different order along the road: springboard2 near point 800 and a taller ice stack
            // at 271 and 280.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[140 + i * 10].x, vector[140 + i * 10].y);
            }
            // Препятствие
            springboard2.setPosition(vector[800].x, vector[800].y);
            // Препятствие
            ice.setPosition(vector[587].x, vector[587].y);
            ice.setPosition(vector[596].x, vector[596].y);
            ice.setPosition(vector[605].x, vector[605].y);

            ice.setPosition(vector[587].x, vector[587].y + ice.getHeight());
            ice.setPosition(vector[596].x, vector[596].y + ice.getHeight());
            ice.setPosition(vector[605].x, vector[605].y + ice.getHeight());

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[470 + i * 10].x, vector[470 + i * 10].y);
            }

            // Препятствие
            icicle.setPosition(vector[410].x, vector[410].y);
            icicle.setPosition(vector[415].x, vector[415].y);
            icicle.setPosition(vector[420].x, vector[420].y);
            icicle.setPosition(vector[425].x, vector[425].y);
            icicle.setPosition(vector[430].x, vector[430].y);
            icicle.setPosition(vector[435].x, vector[435].y);
            icicle.setPosition(vector[440].x, vector[440].y);

            // Препятствие
            ice.setPosition(vector[271].x, vector[271].y);
            ice.setPosition(vector[280].x, vector[280].y);

            // This stack has four layers: offsets of 0 through 3 ice heights over points 271 and
            // 280.
            ice.setPosition(vector[271].x, vector[271].y + ice.getHeight());
            ice.setPosition(vector[280].x, vector[280].y + ice.getHeight());

            ice.setPosition(vector[271].x, vector[271].y + ice.getHeight() * 2);
            ice.setPosition(vector[280].x, vector[280].y + ice.getHeight() * 2);

            ice.setPosition(vector[271].x, vector[271].y + ice.getHeight() * 3);
            ice.setPosition(vector[280].x, vector[280].y + ice.getHeight() * 3);

            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[640 + i * 10].x, vector[640 + i * 10].y);
            }
        }
    }

    /**
     * Builds the road from startX, startY and returns its body. Counts 1 and 2 use map parts 9 and
     * 19, and every later count uses part 29. Only even counts above 2 pass false as the builder's
     * flag, and the 0.2 argument is the same for all variants.
     */
    public Body create(Level_06 level, float startX, float startY) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(9), true, 0.2f, ratioY, startX, startY);
        } else if (count == 2){
            roadBuilder.create(level, level.getMapPart(19), true, 0.2f, ratioY, startX, startY);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(29), true, 0.2f, ratioY, startX, startY);
        } else {
            roadBuilder.create(level, level.getMapPart(29), false, 0.2f, ratioY, startX, startY);
        }
        // The points, body and meshes are taken from the builder right after this build and kept,
        // because createItems and the getters read these fields.
        vector = roadBuilder.getVector();

        roadBody = roadBuilder.getRoadBody();

        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Frees the meshes and removes the road body from the world, then advances count and ratioY so
     * the next create builds the next variant. It must follow a create; otherwise groundMesh is
     * null and the first line throws.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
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
     * The last road point is where this segment ends. Reading it needs create to have run.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
