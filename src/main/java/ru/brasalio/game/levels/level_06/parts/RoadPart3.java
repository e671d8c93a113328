/*
 * Builds one recurring road section for Level_06 through the level's RoadBuilder and places the
 * level's coin and item objects at points along it. create picks a map part and a flag from how
 * many times the section has been built, copies the builder's point array, body and meshes into
 * fields, then runs createItems, which uses entries of that point array as positions. destroy
 * frees the meshes and the Box2D body, then advances count and ratioY, so the next create builds
 * the next variant. vector, the meshes and the body start null, so create must run before destroy
 * or the end-point getters.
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

public class RoadPart3 {
    private World world;

    private Mesh groundMesh;
    private Mesh surfaceMesh;
    private Body roadBody;

    /**
     * Passed to RoadBuilder.create on every build and raised by 0.25 in each destroy, so builds
     * one, two and three get 0.55, 0.80 and 1.05.
     */
    private float ratioY = 0.55f;

    /**
     * One-based build number that selects both the map part in create and the item layout in
     * createItems; it only grows, in destroy.
     */
    private int count = 1;

    /**
     * Road points returned by the builder; createItems indexes it directly, so its length must
     * exceed the highest index of the active layout.
     */
    private Vector2[] vector;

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

    /**
     * Caches the world, the builder and every item object from the level once, so later builds
     * reuse the same instances rather than asking the level again.
     */
    public RoadPart3(Level_06 level) {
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
     * Chooses one of four layouts with the same test as create: build 1, build 2, odd builds from
     * 3, and even builds from 4. The highest indices read are 840 for build 1, 840 for build 2,
     * 892 for odd builds and 990 for even builds.
     */
    private void createItems() {
        if (count == 1) {
            tree2.setPosition(vector[70].x, vector[70].y);

            // Five coins on every tenth point: indices 90, 100, 110, 120 and 130.
            for (int i = 0; i < 5; i++ )
                coin.setPosition(vector[90 + i * 10].x, vector[90 + i * 10].y);

            cardboard1.setPosition(vector[210].x, vector[210].y);
            cardboard3.setPosition(vector[215].x, vector[215].y);

            for (int i = 0; i < 5; i++ )
                coin.setPosition(vector[300 + i * 10].x, vector[300 + i * 10].y);

            cone3.setPosition(vector[455].x, vector[455].y);

            ice.setPosition(vector[574].x, vector[574].y);
            // Same point as the line above but raised by one ice height, so the second block sits
            // on the first.
            ice.setPosition(vector[574].x, vector[574].y + ice.getHeight());

            for (int i = 0; i < 5; i++ )
                coin.setPosition(vector[710 + i * 10].x, vector[710 + i * 10].y);

            ice.setPosition(vector[805].x, vector[805].y);
        } else if (count == 2) {
            tree1.setPosition(vector[47].x, vector[47].y);

            for (int i = 0; i < 8; i++ )
                coin.setPosition(vector[80 + i * 10].x, vector[80 + i * 10].y);

            // Three salutes, each at its own point, each set by a separate setPosition call.
            salute.setPosition(vector[240].x, vector[240].y);
            salute.setPosition(vector[350].x, vector[350].y);
            salute.setPosition(vector[450].x, vector[450].y);


            for (int i = 0; i < 8; i++ )
                coin.setPosition(vector[540 + i * 10].x, vector[540 + i * 10].y);

            cone1.setPosition(vector[633].x, vector[633].y);
            cone2.setPosition(vector[636].x, vector[636].y);
            cone2.setPosition(vector[640].x, vector[640].y);
            cone3.setPosition(vector[644].x, vector[644].y);
            cone2.setPosition(vector[649].x, vector[649].y);
            cone1.setPosition(vector[653].x, vector[653].y);
            cone1.setPosition(vector[656].x, vector[656].y);

            cone1.setPosition(vector[670].x, vector[670].y);
            cone1.setPosition(vector[673].x, vector[673].y);
            cone2.setPosition(vector[676].x, vector[676].y);
            cone2.setPosition(vector[680].x, vector[680].y);
            cone3.setPosition(vector[690].x, vector[690].y);
            cone3.setPosition(vector[695].x, vector[695].y);
            cone1.setPosition(vector[700].x, vector[700].y);

            for (int i = 0; i < 8; i++ )
                coin.setPosition(vector[720 + i * 10].x, vector[720 + i * 10].y);

            salute.setPosition(vector[840].x, vector[840].y);
        } else if (count > 2 && count % 2 != 0) {
            tree2.setPosition(vector[40].x, vector[40].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[60 + i * 10].x, vector[60 + i * 10].y);

            springboard1.setPosition(vector[190].x, vector[190].y);

            swing.setPosition(vector[385].x, vector[385].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[420 + i * 10].x, vector[420 + i * 10].y);

            snowman.setPosition(vector[530].x, vector[530].y);
            cone3.setPosition(vector[540].x, vector[540].y);
            cone2.setPosition(vector[545].x, vector[545].y);
            cone3.setPosition(vector[550].x, vector[550].y);
            cone1.setPosition(vector[560].x, vector[560].y);
            cone1.setPosition(vector[563].x, vector[563].y);
            snowman.setPosition(vector[670].x, vector[670].y);
            snowman.setPosition(vector[675].x, vector[675].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[730 + i * 10].x, vector[730 + i * 10].y);

            snowman.setPosition(vector[892].x, vector[892].y);
        } else {
            tree2.setPosition(vector[60].x, vector[60].y);
            snowman.setPosition(vector[108].x, vector[108].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[140 + i * 10].x, vector[140 + i * 10].y);

            snowman.setPosition(vector[325].x, vector[325].y);
            snowman.setPosition(vector[330].x, vector[330].y);
            snowman.setPosition(vector[335].x, vector[335].y);

            cone1.setPosition(vector[437].x, vector[437].y);
            cone1.setPosition(vector[440].x, vector[440].y);
            cone3.setPosition(vector[450].x, vector[450].y);
            cone2.setPosition(vector[455].x, vector[455].y);
            cone3.setPosition(vector[460].x, vector[460].y);
            cone1.setPosition(vector[470].x, vector[470].y);
            cone1.setPosition(vector[473].x, vector[473].y);

            swing.setPosition(vector[615].x, vector[615].y);

            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[640 + i * 10].x, vector[640 + i * 10].y);

            springboard1.setPosition(vector[810].x, vector[810].y);

            // With i up to 9 this reads index 900 + 90 = 990.
            for (int i = 0; i < 10; i++ )
                coin.setPosition(vector[900 + i * 10].x, vector[900 + i * 10].y);
        }
    }

    /**
     * Builds this section starting at (x, y) and returns its Box2D body.
     */
    public Body create(Level_06 level, float x, float y) {
        // Count 1 uses map part 3, count 2 uses part 13, and later builds use part 23, passing
        // true on odd counts and false on even ones. For example, count 4 fails the odd test and
        // takes the last branch with false.
        if (count == 1)
            roadBuilder.create(level,
                    level.getMapPart(3), true, 0.2f, ratioY, x, y);
        else if (count == 2)
            roadBuilder.create(level,
                    level.getMapPart(13), true, 0.2f, ratioY, x, y);
        else if (count > 2 && count % 2 != 0)
            roadBuilder.create(level,
                    level.getMapPart(23), true, 0.2f, ratioY, x, y);
        else
            roadBuilder.create(level,
                    level.getMapPart(23), false, 0.2f, ratioY, x, y);


        // Copies the builder's results right after its create call, so these fields hold this
        // section's road and not an earlier build.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        // Must follow the copy into vector, because the item positions are read from that array.
        createItems();

        return roadBody;
    }

    /**
     * Frees this build's GPU meshes and removes its body from the world, then prepares the
     * counters for the next create.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;

        // Advancing count here switches both the map part and the item layout used by the next
        // create.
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
     * Last road point, where the next section can start. It stays readable after destroy, because
     * vector is not cleared.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
