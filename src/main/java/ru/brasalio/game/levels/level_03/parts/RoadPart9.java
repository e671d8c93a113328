/*
 * Builds one repeating stretch of level 3 road and places obstacles, coins and springboards along
 * it, with a different layout each time it is rebuilt. create hands a map part to the RoadBuilder,
 * keeps the point array, physics body and two meshes the builder then holds, and calls
 * createItems, which positions items at fixed indices of that point array. destroy frees the
 * meshes and body and advances count and ratioY, so the next create picks the next layout. vector
 * and the meshes are unset until create runs, so it must come before destroy or the end-point
 * getters.
 */
package ru.brasalio.game.levels.level_03.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_03.Level_03;
import ru.brasalio.game.levels.level_03.items.Barrel;
import ru.brasalio.game.levels.level_03.items.Box;
import ru.brasalio.game.levels.level_03.items.Cactus;
import ru.brasalio.game.levels.level_03.items.Cactus2;
import ru.brasalio.game.levels.level_03.items.Cactus3;
import ru.brasalio.game.levels.level_03.items.Column;
import ru.brasalio.game.levels.level_03.items.House1;
import ru.brasalio.game.levels.level_03.items.House2;
import ru.brasalio.game.levels.level_03.items.Oil;
import ru.brasalio.game.levels.level_03.items.Palm1;
import ru.brasalio.game.levels.level_03.items.Palm2;
import ru.brasalio.game.levels.level_03.items.Pot;
import ru.brasalio.game.levels.level_03.items.Rack;
import ru.brasalio.game.levels.level_03.items.Skull;
import ru.brasalio.game.levels.level_03.items.Springboard1;
import ru.brasalio.game.levels.level_03.items.Springboard2;
import ru.brasalio.game.levels.level_03.items.Strap1;
import ru.brasalio.game.levels.level_03.items.Strap2;
import ru.brasalio.game.levels.level_03.items.Strap3;
import ru.brasalio.game.levels.level_03.items.Triangle;

public class RoadPart9
{
    /**
     * Physics world taken from the level; destroy removes roadBody from it.
     */
    private World world;
    private RoadBuilder roadBuilder;

    /**
     * Item objects fetched once in the constructor; createItems calls setPosition on them with
     * road points.
     */
    private Coin coin;
    private Palm1 palm1;
    private Palm2 palm2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Column column;
    private Rack rack;
    private Strap1 strap1;
    private Strap2 strap2;
    private Strap3 strap3;
    private Triangle triangle;
    private Pot pot;
    private Skull skull;
    private Box box;
    private Barrel barrel;
    private Cactus cactus;
    private Cactus2 cactus2;
    private Cactus3 cactus3;
    private Oil oil;

    /**
     * Results of the latest create, copied from the RoadBuilder right after its build call.
     */
    private Body roadBody;
    private Mesh groundMesh;
    private Mesh surfaceMesh;
    /**
     * Road points from the latest build; item placement indexes into it, so it must be longer than
     * the highest index the current layout reads.
     */
    private Vector2 vector[];

    /**
     * Passed to each build; destroy raises it by 0.25, so it is 0.7 on the first build, about 0.95
     * on the second and about 1.2 on the third.
     */
    private float ratioY = 0.7f;
    /**
     * Which pass this is, starting at 1; create and createItems both branch on it, so the road and
     * its items always match.
     */
    private int count = 1;

    /**
     * The Level_03 argument supplies the physics World, the RoadBuilder and every item object;
     * nothing is built until create is called.
     */
    public RoadPart9(Level_03 world)
    {
        this.world = world.getWorld();
        this.roadBuilder = world.getRoadBuilder();

        coin = world.getCoin();
        palm1 = world.getPalm1();
        palm2 = world.getPalm2();
        house1 = world.getHouse1();
        house2 = world.getHouse2();
        springboard1 = world.getSpringboard1();
        springboard2 = world.getSpringboard2();
        column = world.getColumn();
        rack = world.getRack();
        strap1 = world.getStrap1();
        strap2 = world.getStrap2();
        strap3 = world.getStrap3();
        triangle = world.getTriangle();
        pot = world.getPot();
        skull = world.getSkull();
        box = world.getBox();
        barrel = world.getBarrel();
        cactus = world.getCactus();
        cactus2 = world.getCactus2();
        cactus3 = world.getCactus3();
        oil = world.getOil();
    }

    /**
     * Places items for the layout chosen by count, each at the x and y of a point at a fixed
     * index, sometimes with an offset.
     */
    private void createItems()
    {
        // First pass, on map part 9; the highest index read is 913, so that road needs at least
        // 914 points.
        if (count == 1)
        {
            palm1.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[20].x, vector[20].y);
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);

            // Four cacti at the height of point 97, spaced 0.7 apart in x (x, x+0.7, x+1.4,
            // x+2.1), ignoring the road's slope.
            cactus.setPosition(vector[97].x, vector[97].y);
            cactus.setPosition(vector[97].x + 0.7f, vector[97].y);
            cactus.setPosition(vector[97].x + 1.4f, vector[97].y);
            cactus.setPosition(vector[97].x + 2.1f, vector[97].y);

            cactus2.setPosition(vector[140].x, vector[140].y);
            cactus2.setPosition(vector[150].x, vector[150].y);
            cactus2.setPosition(vector[160].x, vector[160].y);

            springboard2.setPosition(vector[350].x, vector[350].y);

            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);

            cactus3.setPosition(vector[500].x, vector[500].y);
            cactus3.setPosition(vector[510].x, vector[510].y);
            cactus3.setPosition(vector[520].x, vector[520].y);
            cactus3.setPosition(vector[530].x, vector[530].y);
            cactus3.setPosition(vector[540].x, vector[540].y);

            // Three stacks of three boxes at points 746, 754 and 762; each box sits one box height
            // above the one below, at y, y+h and y+2h.
            box.setPosition(vector[746].x, vector[746].y);
            box.setPosition(vector[746].x, vector[746].y + box.getHeight());
            box.setPosition(vector[746].x, vector[746].y + box.getHeight() * 2);

            box.setPosition(vector[754].x, vector[754].y);
            box.setPosition(vector[754].x, vector[754].y + box.getHeight());
            box.setPosition(vector[754].x, vector[754].y + box.getHeight() * 2);

            box.setPosition(vector[762].x, vector[762].y);
            box.setPosition(vector[762].x, vector[762].y + box.getHeight());
            box.setPosition(vector[762].x, vector[762].y + box.getHeight() * 2);

            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);

            skull.setPosition(vector[913].x, vector[913].y);
        }

        else if (count == 2)
        {
            // Second pass, on map part 19; indices reach 930, so that road needs at least 931
            // points.
            palm1.setPosition(vector[0].x, vector[0].y);

            oil.setPosition(vector[35].x, vector[35].y, 150f);

            barrel.setPosition(vector[115].x, vector[115].y);

            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            coin.setPosition(vector[180].x, vector[180].y);
            coin.setPosition(vector[190].x, vector[190].y);
            coin.setPosition(vector[200].x, vector[200].y);
            coin.setPosition(vector[210].x, vector[210].y);
            coin.setPosition(vector[220].x, vector[220].y);
            coin.setPosition(vector[230].x, vector[230].y);

            oil.setPosition(vector[310].x, vector[310].y, 150f);

            // Seven barrels five points apart, from point 470 to 500.
            barrel.setPosition(vector[470].x, vector[470].y);
            barrel.setPosition(vector[475].x, vector[475].y);
            barrel.setPosition(vector[480].x, vector[480].y);
            barrel.setPosition(vector[485].x, vector[485].y);
            barrel.setPosition(vector[490].x, vector[490].y);
            barrel.setPosition(vector[495].x, vector[495].y);
            barrel.setPosition(vector[500].x, vector[500].y);

            coin.setPosition(vector[550].x, vector[550].y);
            coin.setPosition(vector[560].x, vector[560].y);
            coin.setPosition(vector[570].x, vector[570].y);
            coin.setPosition(vector[580].x, vector[580].y);
            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);

            oil.setPosition(vector[778].x, vector[778].y, 150f);

            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
            coin.setPosition(vector[900].x, vector[900].y);
            coin.setPosition(vector[910].x, vector[910].y);
            coin.setPosition(vector[920].x, vector[920].y);
            coin.setPosition(vector[930].x, vector[930].y);
        }

        else if (count > 2 && count % 2 != 0)
        {
            // Odd passes from 3 on; the last index read is 685.
            palm1.setPosition(vector[0].x, vector[0].y);

            // i from 0 to 9 gives indices 20, 30, up to 110.
            for (int i = 0; i < 10; i++)
            {
                coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);
            }

            cactus2.setPosition(vector[165].x, vector[165].y);

            for (int i = 0; i < 10; i++)
            {
                coin.setPosition(vector[i * 10 + 250].x, vector[i * 10 + 250].y);
            }

            springboard2.setPosition(vector[450].x, vector[450].y);

            for (int i = 0; i < 10; i++)
            {
                coin.setPosition(vector[i * 10 + 580].x, vector[i * 10 + 580].y);
            }

            cactus2.setPosition(vector[685].x, vector[685].y);
        }

        else
        {
            // Even passes from 4 on; the last index read is 835.
            palm1.setPosition(vector[0].x, vector[0].y);

            for (int i = 0; i < 10; i++)
            {
                coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);
            }

            cactus3.setPosition(vector[315].x, vector[315].y);

            for (int i = 0; i < 10; i++)
            {
                coin.setPosition(vector[i * 10 + 340].x, vector[i * 10 + 340].y);
            }

            springboard2.setPosition(vector[570].x, vector[570].y);

            for (int i = 0; i < 10; i++)
            {
                coin.setPosition(vector[i * 10 + 720].x, vector[i * 10 + 720].y);
            }

            cactus3.setPosition(vector[835].x, vector[835].y);
        }
    }

    /**
     * Builds this pass of the road at x, y and returns its physics body; the map part and the
     * boolean argument depend on count.
     */
    public Body create(Level_03 world, float x, float y)
    {
        // Count 1 uses map part 9, count 2 part 19, and from 3 on part 29 alternates the flag:
        // true on odd counts, false on even, so count 5 passes true.
        if (count == 1)
        {
            roadBuilder.create(world, world.getMapPart(9), true, 0.2f, ratioY, x, y);
        }

        else if (count == 2)
        {
            roadBuilder.create(world, world.getMapPart(19), true, 0.2f, ratioY, x, y);
        }

        else if (count > 2 && count % 2 != 0)
        {
            roadBuilder.create(world, world.getMapPart(29), true, 0.2f, ratioY, x, y);
        }

        else
        {
            roadBuilder.create(world, world.getMapPart(29), false, 0.2f, ratioY, x, y);
        }

        // Read straight after the build call so these fields describe this pass; createItems needs
        // vector set first.
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();

        createItems();

        return roadBody;
    }

    /**
     * Frees this pass's meshes and body, then advances the pass; call it once after each create,
     * before the next create.
     */
    public void destroy()
    {
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        roadBody = null;
        // Layout and ratioY change only here, so rebuilding without destroy repeats the same pass.
        count++;
        ratioY += 0.25f;
    }

    public Body getRoadBody()
    {
        return roadBody;
    }

    public Mesh getGroundMesh()
    {
        return groundMesh;
    }

    public Mesh getSurfaceMesh()
    {
        return surfaceMesh;
    }

    /**
     * End-point getters read the last point of the latest build.
     */
    public float getEndPointX()
    {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY()
    {
        return vector[vector.length - 1].y;
    }
}
