/*
 * Builds one repeatable stretch of road for level 4 and places that stretch's items along it.
 * create asks the level's RoadBuilder to generate the terrain and then reads back its point array,
 * body and meshes. createItems then places coins, trees, bicycles, hedgehogs and other items at
 * fixed indices of that point array. destroy disposes both meshes, removes the body from the world
 * and advances count and ratioY, so the next create builds a different layout. Calls must
 * alternate create then destroy, and the getters are only meaningful after create.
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

public class RoadPart1 {

    /**
     * Passed to RoadBuilder as its ratio argument and raised by 0.25 on each destroy: 0.5 for the
     * first stretch, 0.75 for the second, 1.0 for the third.
     */
    private float ratioY = 0.5f;
    /**
     * Points of the current road as returned by RoadBuilder, and the anchor table for every item
     * position; replaced on each create.
     */
    private Vector2[] vector;
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Number of the stretch being built, starting at 1; both create and createItems branch on it,
     * so the map part and the item layout always match.
     */
    private int count = 1;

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
     * Stores the world, road builder and item objects returned by the level's getters; nothing is
     * built until create is called.
     */
    public RoadPart1(Level_04 level) {

        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        coin = level.getCoin();
        tree1 = level.getTree1();
        tree2 = level.getTree2();
        stand = level.getStand();
        sign1 = level.getSign1();
        sign2 = level.getSign2();
        sign3 = level.getSign3();
        sign4 = level.getSign4();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        rubble1 = level.getRubble1();
        rubble2 = level.getRubble2();
        rubble3 = level.getRubble3();
        police = level.getPolice();
        concrete = level.getConcrete();
        cardboard = level.getCardboard();
        cone = level.getCone();
        board1 = level.getBoard1();
        board2 = level.getBoard2();
        watermelon = level.getWatermelon();
        hedgehog = level.getHedgehog();
        bicycle = level.getBicycle();
    }

    /**
     * Places items by index into vector, so vector must already hold the points from the latest
     * create. Each branch needs the array to reach its highest index, e.g. 980 for even stretches
     * from the fourth on, or an ArrayIndexOutOfBoundsException is thrown. The branches mirror
     * create: first stretch, second stretch, odd stretches from 3, and even stretches from 4.
     */
    private void createItems() {

        if (count == 1) {
            tree1.setPosition(vector[20].x, vector[20].y);

            // Three calls at the same point 121 with y raised by 0, 1 and 2 times the board
            // height, giving a vertical stack of board positions.
            board1.setPosition(vector[121].x, vector[121].y);
            board1.setPosition(vector[121].x, vector[121].y + board1.getHeight());
            board1.setPosition(vector[121].x, vector[121].y + board1.getHeight() * 2);

            // Five coin points spaced 10 indices apart: i = 0..4 gives indices 150, 160, 170, 180,
            // 190.
            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[i * 10 + 150].x, vector[i * 10 + 150].y);
            }

            sign3.setPosition(vector[225].x, vector[225].y);

            police.setPosition(vector[245].x, vector[245].y);
            police.setPosition(vector[265].x, vector[265].y);

            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[i * 10 + 300].x, vector[i * 10 + 300].y);
            }

            // Five stacked positions at point 470, heights 0 to 4 board heights above the road
            // point.
            board1.setPosition(vector[470].x, vector[470].y);
            board1.setPosition(vector[470].x, vector[470].y + board1.getHeight());
            board1.setPosition(vector[470].x, vector[470].y + board1.getHeight() * 2);
            board1.setPosition(vector[470].x, vector[470].y + board1.getHeight() * 3);
            board1.setPosition(vector[470].x, vector[470].y + board1.getHeight() * 4);

            // A 2 by 2 block: points 660 and 670 at road level, then the same two points one
            // cardboard height higher.
            cardboard.setPosition(vector[660].x, vector[660].y);
            cardboard.setPosition(vector[670].x, vector[670].y);
            cardboard.setPosition(vector[660].x, vector[660].y + cardboard.getHeight());
            cardboard.setPosition(vector[670].x, vector[670].y + cardboard.getHeight());

            for (int i = 0; i < 5; i++) {
                coin.setPosition(vector[i * 10 + 700].x, vector[i * 10 + 700].y);
            }

        } else if (count == 2) {

            tree1.setPosition(vector[0].x, vector[0].y);

            // Seven coins from index 20 to 80 in steps of 10.
            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);
            }

            // Six bicycle positions 15 indices apart, from 370 to 445.
            bicycle.setPosition(vector[370].x, vector[370].y);
            bicycle.setPosition(vector[385].x, vector[385].y);
            bicycle.setPosition(vector[400].x, vector[400].y);
            bicycle.setPosition(vector[415].x, vector[415].y);
            bicycle.setPosition(vector[430].x, vector[430].y);
            bicycle.setPosition(vector[445].x, vector[445].y);

            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[i * 10 + 500].x, vector[i * 10 + 500].y);
            }

            // The stand sits at point 780 while the watermelons run every 5 indices from 775 to
            // 835, so the row extends on both sides of it.
            stand.setPosition(vector[780].x, vector[780].y);
            watermelon.setPosition(vector[775].x, vector[775].y);
            watermelon.setPosition(vector[780].x, vector[780].y);
            watermelon.setPosition(vector[785].x, vector[785].y);
            watermelon.setPosition(vector[790].x, vector[790].y);
            watermelon.setPosition(vector[795].x, vector[795].y);
            watermelon.setPosition(vector[800].x, vector[800].y);
            watermelon.setPosition(vector[805].x, vector[805].y);
            watermelon.setPosition(vector[810].x, vector[810].y);
            watermelon.setPosition(vector[815].x, vector[815].y);
            watermelon.setPosition(vector[820].x, vector[820].y);
            watermelon.setPosition(vector[825].x, vector[825].y);
            watermelon.setPosition(vector[830].x, vector[830].y);
            watermelon.setPosition(vector[835].x, vector[835].y);

            for (int i = 0; i < 7; i++) {
                coin.setPosition(vector[i * 10 + 880].x, vector[i * 10 + 880].y);
            }

        } else if (count > 2 && count % 2 != 0) {

            tree1.setPosition(vector[0].x, vector[0].y);

            bicycle.setPosition(vector[20].x, vector[20].y);
            bicycle.setPosition(vector[35].x, vector[35].y);
            bicycle.setPosition(vector[50].x, vector[50].y);
            bicycle.setPosition(vector[65].x, vector[65].y);
            bicycle.setPosition(vector[80].x, vector[80].y);
            bicycle.setPosition(vector[95].x, vector[95].y);

            // Nine coins per row here instead of the five or seven of earlier stretches: i = 0..8
            // from 120 gives 120 to 200.
            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i * 10 + 120].x, vector[i * 10 + 120].y);
            }

            // Fifteen hedgehog positions in pairs five indices apart, with each pair starting 15
            // after the previous one: 305/310, 320/325, and so on up to 400/405 plus a final 405
            // at the end.
            hedgehog.setPosition(vector[305].x, vector[305].y);
            hedgehog.setPosition(vector[310].x, vector[310].y);
            hedgehog.setPosition(vector[320].x, vector[320].y);
            hedgehog.setPosition(vector[325].x, vector[325].y);
            hedgehog.setPosition(vector[335].x, vector[335].y);
            hedgehog.setPosition(vector[340].x, vector[340].y);
            hedgehog.setPosition(vector[350].x, vector[350].y);
            hedgehog.setPosition(vector[355].x, vector[355].y);
            hedgehog.setPosition(vector[365].x, vector[365].y);
            hedgehog.setPosition(vector[370].x, vector[370].y);
            hedgehog.setPosition(vector[380].x, vector[380].y);
            hedgehog.setPosition(vector[385].x, vector[385].y);
            hedgehog.setPosition(vector[395].x, vector[395].y);
            hedgehog.setPosition(vector[400].x, vector[400].y);
            hedgehog.setPosition(vector[405].x, vector[405].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i * 10 + 430].x, vector[i * 10 + 430].y);
            }

            bicycle.setPosition(vector[580].x, vector[580].y);
            bicycle.setPosition(vector[595].x, vector[595].y);
            bicycle.setPosition(vector[610].x, vector[610].y);
            bicycle.setPosition(vector[625].x, vector[625].y);
            bicycle.setPosition(vector[640].x, vector[640].y);
            bicycle.setPosition(vector[655].x, vector[655].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i * 10 + 800].x, vector[i * 10 + 800].y);
            }

        } else {

            tree1.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i * 10 + 120].x, vector[i * 10 + 120].y);
            }

            bicycle.setPosition(vector[345].x, vector[345].y);
            bicycle.setPosition(vector[360].x, vector[360].y);
            bicycle.setPosition(vector[375].x, vector[375].y);
            bicycle.setPosition(vector[390].x, vector[390].y);
            bicycle.setPosition(vector[405].x, vector[405].y);
            bicycle.setPosition(vector[420].x, vector[420].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i * 10 + 480].x, vector[i * 10 + 480].y);
            }

            // Fifteen hedgehog positions in groups of three, five apart, with a gap of 10 between
            // groups: 595 to 605, 615 to 625, and so on to 685.
            hedgehog.setPosition(vector[595].x, vector[595].y);
            hedgehog.setPosition(vector[600].x, vector[600].y);
            hedgehog.setPosition(vector[605].x, vector[605].y);
            hedgehog.setPosition(vector[615].x, vector[615].y);
            hedgehog.setPosition(vector[620].x, vector[620].y);
            hedgehog.setPosition(vector[625].x, vector[625].y);
            hedgehog.setPosition(vector[635].x, vector[635].y);
            hedgehog.setPosition(vector[640].x, vector[640].y);
            hedgehog.setPosition(vector[645].x, vector[645].y);
            hedgehog.setPosition(vector[655].x, vector[655].y);
            hedgehog.setPosition(vector[660].x, vector[660].y);
            hedgehog.setPosition(vector[665].x, vector[665].y);
            hedgehog.setPosition(vector[675].x, vector[675].y);
            hedgehog.setPosition(vector[680].x, vector[680].y);
            hedgehog.setPosition(vector[685].x, vector[685].y);

            for (int i = 0; i < 9; i++) {
                coin.setPosition(vector[i * 10 + 780].x, vector[i * 10 + 780].y);
            }

            // The highest index used anywhere in this class (980), so this map variant has to
            // yield at least 981 points.
            bicycle.setPosition(vector[905].x, vector[905].y);
            bicycle.setPosition(vector[920].x, vector[920].y);
            bicycle.setPosition(vector[935].x, vector[935].y);
            bicycle.setPosition(vector[950].x, vector[950].y);
            bicycle.setPosition(vector[965].x, vector[965].y);
            bicycle.setPosition(vector[980].x, vector[980].y);
        }
    }

    /**
     * Chooses the map part and flag from count in the same way as createItems: part 1, then part
     * 11, then part 21 for every later stretch with the flag true on odd counts and false on even
     * ones. x and y are passed through as the road's starting position, and the returned body is
     * the one later destroyed.
     */
    public Body create(Level_04 level, float x, float y) {

        if (count == 1) {
            // The constant 0.2f is the same in every branch; only the map part, the flag and
            // ratioY vary between stretches.
            roadBuilder.create(level, level.getMapPart(1), true, 0.2f, ratioY, x, y);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(11), true, 0.2f, ratioY, x, y);
        } else if (count > 2 && count % 2 != 0) {
            roadBuilder.create(level, level.getMapPart(21), true, 0.2f, ratioY, x, y);
        } else {
            roadBuilder.create(level, level.getMapPart(21), false, 0.2f, ratioY, x, y);
        }

        // These reads must follow roadBuilder.create, because they copy the builder's latest
        // outputs into this object. createItems depends on vector being set here.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Releases the current stretch and prepares for the next one. Because count and ratioY change
     * here, the next create gets a different map part and ratio. roadBody is set to null
     * afterwards, so getRoadBody returns null until create runs again.
     */
    public void destroy() {

        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // Advancing here rather than in create keeps count equal to the stretch that was just
        // built while createItems and the getters use it.
        count++;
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
     * The x of the last generated point, i.e. where this stretch ends; reading it before the first
     * create fails, since vector is still null.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * The y of the same last point, read from the array set by the latest create.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
