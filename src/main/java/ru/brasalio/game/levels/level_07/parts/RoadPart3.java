/*
 * Builds one repeating stretch of road for level 7 through the level's RoadBuilder and places
 * props and pickups along the road's points. Each create call picks a map part and a builder flag
 * from the pass counter. It then copies the builder's point array, body and two meshes into
 * fields, and runs createItems, which positions the level's item objects by index into that point
 * array. destroy frees the meshes and body and advances the counter and the vertical ratio, so the
 * next create builds the next variant. destroy needs a prior create, because it disposes what
 * create stores.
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

public class RoadPart3 {
    private Mesh groundMesh;
    private Body roadBody;
    private Mesh surfaceMesh;
    /**
     * Road points taken from the builder, read by index in createItems and by the end-point
     * getters; null until the first create.
     */
    private Vector2[] vector;
    /**
     * Vertical ratio passed to the builder. It starts at 0.55 and grows by 0.25 on each destroy,
     * so successive passes use 0.55, 0.80, 1.05 and so on.
     */
    private float ratioY = 0.55f;
    /**
     * Pass counter starting at 1. It selects both the map part in create and the item layout in
     * createItems, and only destroy raises it.
     */
    private int count = 1;

    private World world;
    private RoadBuilder roadBuilder;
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
     * Only stores what the level's getters return; nothing is built here, so the level must
     * already have its world, builder and items ready.
     */
    public RoadPart3(Level_07 level) {
        this.world = level.getWorld();
        this.roadBuilder = level.getRoadBuilder();
        this.coin = level.getCoin();
        this.tree1 = level.getTree1();
        this.tree2 = level.getTree2();
        this.house1 = level.getHouse1();
        this.house2 = level.getHouse2();
        this.springboard1 = level.getSpringboard1();
        this.springboard2 = level.getSpringboard2();
        this.candy1 = level.getCandy1();
        this.candy2 = level.getCandy2();
        this.candy3 = level.getCandy3();
        this.sweet1 = level.getSweet1();
        this.sweet2 = level.getSweet2();
        this.sweet3 = level.getSweet3();
        this.bear = level.getBear();
        this.marshmallow = level.getMarshmallow();
        this.halls = level.getHalls();
        this.lollipop = level.getLollipop();
        this.donut = level.getDonut();
        this.mill = level.getMill();
    }

    /**
     * Uses the same four branches on count as create, so each item layout matches the map part
     * just built. Each coin loop steps ten points: with five coins and base 20, it uses points 20,
     * 30, 40, 50 and 60. Every index must be below vector.length or an
     * ArrayIndexOutOfBoundsException is thrown; the largest index used is 770, 745, 896 and 960 in
     * the four branches.
     */
    private void createItems() {

        // First pass, matching map part 3.
        if (count == 1) {
            tree2.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i< 5; i++) {
                coin.setPosition(vector[(i*10)+20].x, vector[(i*10)+20].y);
            }
            bear.setPosition(vector[137].x, vector[137].y);
            bear.setPosition(vector[174].x, vector[174].y);
            marshmallow.setPosition(vector[258].x, vector[258].y);
            marshmallow.setPosition(vector[262].x, vector[262].y);
            marshmallow.setPosition(vector[266].x, vector[266].y);
            // Adding getHeight lifts the item one item height above the road point, stacking it
            // over the base row on points 258 to 266; the third call below uses twice the height
            // for a top tier.
            marshmallow.setPosition(vector[260].x, vector[260].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[264].x, vector[264].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[262].x, vector[262].y + marshmallow.getHeight()*2);
            for (int i = 0; i< 5; i++) {
                coin.setPosition(vector[(i*10)+310].x, vector[(i*10)+310].y);
            }
            halls.setPosition(vector[416].x, vector[416].y);
            springboard1.setPosition(vector[500].x, vector[500].y);
            for (int i = 0; i< 5; i++) {
                coin.setPosition(vector[(i*10)+660].x, vector[(i*10)+660].y);
            }
            halls.setPosition(vector[770].x, vector[770].y);
            // Same point as the previous call but raised by one item height, so the two sit one on
            // top of the other.
            halls.setPosition(vector[770].x, vector[770].y + halls.getHeight());
        } else if (count == 2) {
            // Second pass, matching map part 13.
            tree2.setPosition(vector[0].x, vector[0].y);
            // Eight coins per run here: base 10 gives points 10, 20 and so on up to 80.
            for (int i = 0; i< 8; i++) {
                coin.setPosition(vector[(i*10)+10].x, vector[(i*10)+10].y);
            }
            springboard2.setPosition(vector[120].x, vector[120].y);
            marshmallow.setPosition(vector[305].x, vector[305].y);
            marshmallow.setPosition(vector[309].x, vector[309].y);
            marshmallow.setPosition(vector[313].x, vector[313].y);
            marshmallow.setPosition(vector[317].x, vector[317].y);
            marshmallow.setPosition(vector[321].x, vector[321].y);
            marshmallow.setPosition(vector[325].x, vector[325].y);
            marshmallow.setPosition(vector[329].x, vector[329].y);
            marshmallow.setPosition(vector[333].x, vector[333].y);
            marshmallow.setPosition(vector[370].x, vector[370].y);
            marshmallow.setPosition(vector[374].x, vector[374].y);
            marshmallow.setPosition(vector[378].x, vector[378].y);
            marshmallow.setPosition(vector[382].x, vector[382].y);
            marshmallow.setPosition(vector[386].x, vector[386].y);
            marshmallow.setPosition(vector[390].x, vector[390].y);
            halls.setPosition(vector[428].x, vector[428].y);
            halls.setPosition(vector[433].x, vector[433].y);
            halls.setPosition(vector[438].x, vector[438].y);
            halls.setPosition(vector[443].x, vector[443].y);
            halls.setPosition(vector[433].x, vector[433].y + halls.getHeight());
            halls.setPosition(vector[438].x, vector[438].y + halls.getHeight());
            for (int i = 0; i< 8; i++) {
                coin.setPosition(vector[(i*10)+460].x, vector[(i*10)+460].y);
            }
            halls.setPosition(vector[548].x, vector[548].y);
            halls.setPosition(vector[553].x, vector[553].y);
            halls.setPosition(vector[558].x, vector[558].y);
            halls.setPosition(vector[563].x, vector[563].y);
            halls.setPosition(vector[568].x, vector[568].y);
            halls.setPosition(vector[573].x, vector[573].y);
            // The upper row starts two points after the lower row and is shifted 0.1 in x, so each
            // upper item lands between two lower ones, one item height up.
            halls.setPosition(vector[550].x+0.1f, vector[550].y + halls.getHeight());
            halls.setPosition(vector[555].x+0.1f, vector[555].y + halls.getHeight());
            halls.setPosition(vector[560].x+0.1f, vector[560].y + halls.getHeight());
            halls.setPosition(vector[565].x+0.1f, vector[565].y + halls.getHeight());
            halls.setPosition(vector[570].x+0.1f, vector[570].y + halls.getHeight());
            for (int i = 0; i< 8; i++) {
                coin.setPosition(vector[(i*10)+610].x, vector[(i*10)+610].y);
            }
            marshmallow.setPosition(vector[725].x, vector[725].y);
            marshmallow.setPosition(vector[729].x, vector[729].y);
            marshmallow.setPosition(vector[733].x, vector[733].y);
            marshmallow.setPosition(vector[737].x, vector[737].y);
            marshmallow.setPosition(vector[741].x, vector[741].y);
            marshmallow.setPosition(vector[745].x, vector[745].y);
            marshmallow.setPosition(vector[725].x, vector[725].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[729].x, vector[729].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[733].x, vector[733].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[737].x, vector[737].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[741].x, vector[741].y + marshmallow.getHeight());
            marshmallow.setPosition(vector[745].x, vector[745].y + marshmallow.getHeight());
        } else if (count > 2 && count%2!=0) {
            // From the third pass the road opens with tree1 instead of tree2.
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i< 10; i++) {
                coin.setPosition(vector[(i*10)+20].x, vector[(i*10)+20].y);
            }
            bear.setPosition(vector[150].x, vector[150].y);
            bear.setPosition(vector[160].x, vector[160].y);
            bear.setPosition(vector[170].x, vector[170].y);
            bear.setPosition(vector[180].x, vector[180].y);
            lollipop.setPosition(vector[310].x, vector[310].y);
            donut.setPosition(vector[405].x, vector[405].y);
            for (int i = 0; i< 10; i++) {
                coin.setPosition(vector[(i*10)+420].x, vector[(i*10)+420].y);
            }
            lollipop.setPosition(vector[680].x, vector[680].y);
            lollipop.setPosition(vector[695].x, vector[695].y);
            lollipop.setPosition(vector[710].x, vector[710].y);
            for (int i = 0; i< 10; i++) {
                coin.setPosition(vector[(i*10)+760].x, vector[(i*10)+760].y);
            }
            donut.setPosition(vector[896].x, vector[896].y);
        } else {
            // Even passes from 4 on, built with the builder flag false; the highest coin run
            // reaches point 960, so this road needs at least 961 points.
            tree1.setPosition(vector[0].x, vector[0].y);
            for (int i = 0; i< 10; i++) {
                coin.setPosition(vector[(i*10)+40].x, vector[(i*10)+40].y);
            }
            donut.setPosition(vector[820].x, vector[820].y);
            donut.setPosition(vector[830].x, vector[830].y);
            donut.setPosition(vector[840].x, vector[840].y);
            donut.setPosition(vector[850].x, vector[850].y);
            lollipop.setPosition(vector[690].x, vector[690].y);
            donut.setPosition(vector[595].x, vector[595].y);
            for (int i = 0; i< 10; i++) {
                coin.setPosition(vector[(i*10)+440].x, vector[(i*10)+440].y);
            }
            lollipop.setPosition(vector[290].x, vector[290].y);
            lollipop.setPosition(vector[305].x, vector[305].y);
            lollipop.setPosition(vector[320].x, vector[320].y);
            for (int i = 0; i< 10; i++) {
                coin.setPosition(vector[(i*10)+870].x, vector[(i*10)+870].y);
            }
        }
    }

    /**
     * Builds the road from startX, startY and returns its body. Pass 1 uses map part 3, pass 2
     * uses part 13, and later passes use part 23, with the builder flag true on odd passes and
     * false on even ones. The 0.2 argument is the same on every pass.
     */
    public Body create(Level_07 level, float startX, float startY) {
        if (count == 1) {
            roadBuilder.create(level, level.getMapPart(3), true, 0.2f, ratioY, startX, startY);
        } else if (count == 2) {
            roadBuilder.create(level, level.getMapPart(13), true, 0.2f, ratioY, startX, startY);
        } else if (count > 2 && count%2 != 0) {
            roadBuilder.create(level, level.getMapPart(23), true, 0.2f, ratioY, startX, startY);
        } else {
            roadBuilder.create(level, level.getMapPart(23), false, 0.2f, ratioY, startX, startY);
        }
        // The results are read right after the builder's create and before createItems, which
        // needs vector filled.
        vector              = roadBuilder.getVector();
        roadBody            = roadBuilder.getRoadBody();
        groundMesh          = roadBuilder.getGroundMesh();
        surfaceMesh         = roadBuilder.getSurfaceMesh();
        createItems();
        return roadBody;
    }

    /**
     * Releases the meshes and the Box2D body made by the last create, then advances count and
     * ratioY so the next create builds the next variant. Before any create these fields are null.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // Cleared so getRoadBody returns null until the next create.
        roadBody = null;
        count++;
        ratioY+=0.25f;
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
     * X of the last road point. It needs a prior create, since vector is null before that.
     */
    public float getEndPointX() {
        return vector[vector.length-1].x;
    }

    /**
     * Y of that same last point.
     */
    public float getEndPointY() {
        return vector[vector.length-1].y;
    }
}
