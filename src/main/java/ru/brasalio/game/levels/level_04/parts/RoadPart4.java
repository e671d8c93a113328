/*
 * Builds one road segment of level 4 and places level items along it, with a layout that changes
 * each time the segment is rebuilt. The constructor takes the world, the road builder and shared
 * item objects from the level. create() asks the RoadBuilder for a road from a map part chosen by
 * the rebuild counter, copies out its point array, body and meshes, then positions items at fixed
 * indices of that array. destroy() frees the meshes and body and advances the counter and ratioY,
 * so the next create() yields the next variant. create() must run before the getters and
 * destroy(), which read only state that create() sets.
 */
package ru.brasalio.game.levels.level_04.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_04.Level_04;
import ru.brasalio.game.levels.level_04.items.Bicycle;
import ru.brasalio.game.levels.level_04.items.Board1;
import ru.brasalio.game.levels.level_04.items.Board2;
import ru.brasalio.game.levels.level_04.items.Cardboard;
import ru.brasalio.game.levels.level_04.items.Concrete;
import ru.brasalio.game.levels.level_04.items.Cone;
import ru.brasalio.game.levels.level_04.items.Hedgehog;
import ru.brasalio.game.levels.level_04.items.Police;
import ru.brasalio.game.levels.level_04.items.Rubble1;
import ru.brasalio.game.levels.level_04.items.Rubble2;
import ru.brasalio.game.levels.level_04.items.Rubble3;
import ru.brasalio.game.levels.level_04.items.Sign1;
import ru.brasalio.game.levels.level_04.items.Sign2;
import ru.brasalio.game.levels.level_04.items.Sign3;
import ru.brasalio.game.levels.level_04.items.Sign4;
import ru.brasalio.game.levels.level_04.items.Springboard1;
import ru.brasalio.game.levels.level_04.items.Springboard2;
import ru.brasalio.game.levels.level_04.items.Stand;
import ru.brasalio.game.levels.level_04.items.Tree1;
import ru.brasalio.game.levels.level_04.items.Tree2;
import ru.brasalio.game.levels.level_04.items.Watermelon;

/**
 * Holds references to shared level objects rather than owning them; only the meshes and road body
 * are released here, in destroy().
 */
public class RoadPart4 {
    /**
     * Set by create() from the RoadBuilder; stays null until the first create() call, so getters
     * and destroy() called earlier see null.
     */
    private Mesh groundMesh, surfaceMesh;
    /**
     * Road points returned by the RoadBuilder; createItems() and the end-point getters index into
     * it directly, so it must have more than 980 entries for every variant to work.
     */
    private Vector2[] vector;
    private Body roadBody;
    /**
     * Passed to RoadBuilder.create on each build; starts at 0.575 and rises by 0.25 per destroy(),
     * giving 0.825 on the second build and 1.075 on the third.
     */
    private float ratioY;
    /**
     * Build number, starting at 1; it selects both the map part in create() and the item layout in
     * createItems().
     */
    private int count;
    private World world;
    private RoadBuilder roadBuilder;
    private Coin coin;
    private Tree1 tree1;
    private Tree2 tree2;
    private Stand stand;
    private Sign1 sign1;
    private Sign2 sign2;
    private Sign3 sign3;
    private Sign4 sign4;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Rubble1 rubble1;
    private Rubble2 rubble2;
    private Rubble3 rubble3;
    private Police police;
    private Concrete concrete;
    private Cardboard cardboard;
    private Cone cone;
    private Board1 board1;
    private Board2 board2;

    private Watermelon watermelon;
    private Hedgehog hedgehog;
    private Bicycle bicycle;

    /**
     * Only stores references fetched from the level; no road exists until create() is called.
     */
    public RoadPart4(Level_04 level) {
        ratioY = 0.575f;
        count = 1;
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.stand = level.getStand();
        this.sign1 = level.getSign1();
        this.sign2 = level.getSign2();
        this.sign3 = level.getSign3();
        this.sign4 = level.getSign4();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.rubble1 = level.getRubble1();
        this.rubble2 = level.getRubble2();
        this.rubble3 = level.getRubble3();
        this.police = level.getPolice();
        this.concrete = level.getConcrete();
        this.cardboard = level.getCardboard();
        this.cone = level.getCone();
        this.board1 = level.getBoard1();
        this.board2 = level.getBoard2();

        this.watermelon = level.getWatermelon();
        this.hedgehog = level.getHedgehog();
        this.bicycle = level.getBicycle();
    }
    // Item layout depends on how many times this part has been rebuilt (count grows in destroy()).
    private void createItems() {
        if (count == 1) {
            tree2.setPosition(vector[0].x, vector[0].y);
            // Calls coin.setPosition on every tenth point from 20 to 60 (indices 20, 30, 40, 50,
            // 60); the other coin loops follow the same start-plus-i*10 pattern.
            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[20 + i*10].x,vector[20 + i*10].y);
            }
            sign2.setPosition(vector[230].x,vector[230].y);
            rubble1.setPosition(vector[246].x,vector[246].y);
            rubble2.setPosition(vector[383].x,vector[383].y);
            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[500 + i*10].x,vector[500 + i*10].y);
            }
            bicycle.setPosition(vector[572].x,vector[572].y);
            board2.setPosition(vector[784].x,vector[784].y);
            // Board2 positions at point 784 step upward by multiples of board2.getHeight(),
            // offsets 0 to 4 heights, forming a vertical column.
            board2.setPosition(vector[784].x,vector[784].y + board2.getHeight());
            board2.setPosition(vector[784].x,vector[784].y + board2.getHeight()*2);
            board2.setPosition(vector[784].x,vector[784].y + board2.getHeight()*3);
            board2.setPosition(vector[784].x,vector[784].y + board2.getHeight()*4);
            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[870 + i*10].x,vector[870 + i*10].y);
            }
        }
        else if (count == 2) {
            // Second build: coin runs of eight (40 to 110, 250 to 320, 550 to 620) around a stand
            // and watermelons spaced five points apart on either side of it.
            tree2.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[40 + i*10].x,vector[40 + i*10].y);
            }
            stand.setPosition(vector[190].x,vector[190].y);
            watermelon.setPosition(vector[160].x,vector[160].y);
            watermelon.setPosition(vector[165].x,vector[165].y);
            watermelon.setPosition(vector[170].x,vector[170].y);
            watermelon.setPosition(vector[175].x,vector[175].y);
            watermelon.setPosition(vector[180].x,vector[180].y);
            watermelon.setPosition(vector[205].x,vector[205].y);
            watermelon.setPosition(vector[210].x,vector[210].y);
            watermelon.setPosition(vector[215].x,vector[215].y);
            watermelon.setPosition(vector[220].x,vector[220].y);
            watermelon.setPosition(vector[225].x,vector[225].y);
            watermelon.setPosition(vector[230].x,vector[230].y);
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[250 + i*10].x,vector[250 + i*10].y);
            }
            cardboard.setPosition(vector[440].x,vector[440].y);
            // Cardboard positions are given at ground level and at one or three heights above
            // points 440 to 490, using cardboard.getHeight() as the vertical step.
            cardboard.setPosition(vector[440].x,vector[440].y + cardboard.getHeight());
            cardboard.setPosition(vector[445].x,vector[445].y);
            cardboard.setPosition(vector[445].x,vector[445].y + cardboard.getHeight());
            cardboard.setPosition(vector[460].x,vector[460].y);
            cardboard.setPosition(vector[460].x,vector[460].y + cardboard.getHeight());
            cardboard.setPosition(vector[460].x,vector[460].y + cardboard.getHeight()*3);
            cardboard.setPosition(vector[465].x,vector[465].y);
            cardboard.setPosition(vector[465].x,vector[465].y + cardboard.getHeight());
            cardboard.setPosition(vector[465].x,vector[465].y + cardboard.getHeight()*3);
            cardboard.setPosition(vector[470].x,vector[470].y);
            cardboard.setPosition(vector[470].x,vector[470].y + cardboard.getHeight());
            cardboard.setPosition(vector[470].x,vector[470].y + cardboard.getHeight()*3);
            cardboard.setPosition(vector[485].x,vector[485].y);
            cardboard.setPosition(vector[485].x,vector[485].y + cardboard.getHeight());
            cardboard.setPosition(vector[490].x,vector[490].y);
            cardboard.setPosition(vector[490].x,vector[490].y + cardboard.getHeight());
            for (int i = 0; i < 8; i++) {
                coin.setPosition(vector[550 + i*10].x,vector[550 + i*10].y);
            }
            sign2.setPosition(vector[730].x,vector[730].y);
            rubble1.setPosition(vector[750].x,vector[750].y);
            rubble2.setPosition(vector[765].x,vector[765].y);
            rubble2.setPosition(vector[785].x,vector[785].y);
            rubble3.setPosition(vector[810].x,vector[810].y);
            rubble3.setPosition(vector[850].x,vector[850].y);
            rubble2.setPosition(vector[875].x,vector[875].y);
            rubble3.setPosition(vector[900].x,vector[900].y);
            // Point 920 is the highest index this branch reads.
            rubble1.setPosition(vector[920].x,vector[920].y);
        }
        else if (count > 2  && count % 2 != 0) {
            // Odd builds from the third on (3, 5, 7, ...) use this layout: hedgehogs every ten
            // points from 10 to 70 and from 760 to 810, coin runs of ten starting at 100, 600 and
            // 850.
            tree2.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[100 + i*10].x,vector[100 + i*10].y);
            }
            hedgehog.setPosition(vector[10].x,vector[10].y);
            hedgehog.setPosition(vector[20].x,vector[20].y);
            hedgehog.setPosition(vector[30].x,vector[30].y);
            hedgehog.setPosition(vector[40].x,vector[40].y);
            hedgehog.setPosition(vector[50].x,vector[50].y);
            hedgehog.setPosition(vector[60].x,vector[60].y);
            hedgehog.setPosition(vector[70].x,vector[70].y);
            sign2.setPosition(vector[232].x,vector[232].y);
            rubble3.setPosition(vector[252].x,vector[252].y);
            rubble2.setPosition(vector[413].x,vector[413].y);
            rubble2.setPosition(vector[575].x,vector[575].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[600 + i*10].x,vector[600 + i*10].y);
            }
            hedgehog.setPosition(vector[760].x,vector[760].y);
            hedgehog.setPosition(vector[770].x,vector[770].y);
            hedgehog.setPosition(vector[780].x,vector[780].y);
            hedgehog.setPosition(vector[790].x,vector[790].y);
            hedgehog.setPosition(vector[800].x,vector[800].y);
            hedgehog.setPosition(vector[810].x,vector[810].y);
            for (int i = 0; i < 10; i++) {
                // The last coin here reads point 940 (850 + 9*10).
                coin.setPosition(vector[850 + i*10].x,vector[850 + i*10].y);
            }
        }
        else {
            // Even builds from the fourth on (4, 6, ...) fall through to here; hedgehog rows at
            // 190 to 240 and 930 to 980 reach the highest index used anywhere, 980.
            tree2.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[70 + i*10].x,vector[70 + i*10].y);
            }
            hedgehog.setPosition(vector[190].x,vector[190].y);
            hedgehog.setPosition(vector[200].x,vector[200].y);
            hedgehog.setPosition(vector[210].x,vector[210].y);
            hedgehog.setPosition(vector[220].x,vector[220].y);
            hedgehog.setPosition(vector[230].x,vector[230].y);
            hedgehog.setPosition(vector[240].x,vector[240].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[300 + i*10].x,vector[300 + i*10].y);
            }
            sign2.setPosition(vector[410].x,vector[410].y);
            rubble2.setPosition(vector[425].x,vector[425].y);
            rubble2.setPosition(vector[587].x,vector[587].y);
            rubble3.setPosition(vector[748].x,vector[748].y);
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[800 + i*10].x,vector[800 + i*10].y);
            }
            hedgehog.setPosition(vector[930].x,vector[930].y);
            hedgehog.setPosition(vector[940].x,vector[940].y);
            hedgehog.setPosition(vector[950].x,vector[950].y);
            hedgehog.setPosition(vector[960].x,vector[960].y);
            hedgehog.setPosition(vector[970].x,vector[970].y);
            hedgehog.setPosition(vector[980].x,vector[980].y);
        }
    }
    /**
     * Builds the road starting at (x, y) and returns its body; the caller typically chains the
     * next part from getEndPointX/Y after this call.
     */
    public Body create(Level_04 level, float x, float y) {
        // Map part and flag depend on count: 1 uses part 4, 2 uses part 14, and later builds use
        // part 24, passing true on odd counts and false on even ones. For count 3, 3 % 2 is 1, so
        // the third branch passes true; count 4 goes to the else branch with false.
        if (count == 1) {
            roadBuilder.create(level,level.getMapPart(4),true,0.2f,ratioY,x,y);
        }
        else if (count == 2) {
            roadBuilder.create(level,level.getMapPart(14),true,0.2f,ratioY,x,y);
        }
        else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level,level.getMapPart(24),true,0.2f,ratioY,x,y);
        }
        else {
            roadBuilder.create(level,level.getMapPart(24),false,0.2f,ratioY,x,y);
        }
        // These values are read from the builder right after create, since the builder keeps the
        // result of its latest build.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        // Items are placed only after vector is set, since createItems() reads its points.
        createItems();
        return roadBody;
    }
    /**
     * Must follow a create() call, because it disposes the meshes and body that create() stored;
     * calling it twice without an intervening create() reaches roadBody after it has been set to
     * null.
     */
    public void destroy() {
        // Both meshes are disposed here because this class holds the only references that create()
        // handed out through the getters.
        groundMesh.dispose();
        surfaceMesh.dispose();
        // Removes the physics body from the world before the reference is dropped, so the old road
        // stops colliding.
        world.destroyBody(roadBody);
        roadBody = null;
        // Advancing count and ratioY here is what makes the next create() choose the next map
        // part, layout and ratio; without it, every rebuild would repeat the first variant.
        count += 1;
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
     * Reads the last road point, giving the x where the next segment can start; valid only after
     * create() has filled vector.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
