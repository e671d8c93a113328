/*
 * Runs the first level of a car game built on libGDX and Box2D. The constructor loads the level's
 * atlas and sounds synchronously. create() then sets up parallax layers, ground and surface
 * textures, the road shader, scenery items and a ring of ten road parts. Each frame, draw() first
 * calls update(), which scrolls the layers, switches the car and loose props to dynamic a set
 * number of frames after a road part appears, builds the next part as the car nears the end of the
 * current one, and destroys parts the limiter body has passed. drawShader() renders the meshes of
 * parts that still have a road body, and dispose() frees meshes, textures, shader and assets.
 */
package ru.brasalio.game.levels.level_01;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.Fuel;
import ru.brasalio.game.levels.Level;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_01.items.Bag;
import ru.brasalio.game.levels.level_01.items.Birch1;
import ru.brasalio.game.levels.level_01.items.Birch2;
import ru.brasalio.game.levels.level_01.items.Board1;
import ru.brasalio.game.levels.level_01.items.Board2;
import ru.brasalio.game.levels.level_01.items.Board3;
import ru.brasalio.game.levels.level_01.items.Box;
import ru.brasalio.game.levels.level_01.items.Cart1;
import ru.brasalio.game.levels.level_01.items.Cart2;
import ru.brasalio.game.levels.level_01.items.Hay;
import ru.brasalio.game.levels.level_01.items.House1;
import ru.brasalio.game.levels.level_01.items.House2;
import ru.brasalio.game.levels.level_01.items.House3;
import ru.brasalio.game.levels.level_01.items.LimiterLeft;
import ru.brasalio.game.levels.level_01.items.LimiterRight;
import ru.brasalio.game.levels.level_01.items.Mill;
import ru.brasalio.game.levels.level_01.items.MillBig;
import ru.brasalio.game.levels.level_01.items.Tree1;
import ru.brasalio.game.levels.level_01.items.Tree2;
import ru.brasalio.game.levels.level_01.parts.RoadPart1;
import ru.brasalio.game.levels.level_01.parts.RoadPart10;
import ru.brasalio.game.levels.level_01.parts.RoadPart2;
import ru.brasalio.game.levels.level_01.parts.RoadPart3;
import ru.brasalio.game.levels.level_01.parts.RoadPart4;
import ru.brasalio.game.levels.level_01.parts.RoadPart5;
import ru.brasalio.game.levels.level_01.parts.RoadPart6;
import ru.brasalio.game.levels.level_01.parts.RoadPart7;
import ru.brasalio.game.levels.level_01.parts.RoadPart8;
import ru.brasalio.game.levels.level_01.parts.RoadPart9;
import ru.brasalio.game.levels.level_01.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

/**
 * All level state lives in fields of this class. The road parts are constructed with, and created
 * against, this instance, which exposes friction, user data, scales, world, road builder and
 * limiter through the getters at the end.
 */
public class Level_01 extends Level {
    /**
     * World, camera and car are taken from the GameWorld once in the constructor and used by both
     * update and draw. The camera's x position drives the parallax offsets, and its combined
     * matrix is passed to the road shader.
     */
    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;
    private Auto auto;
    /**
     * Built in create() from the internal vertex and fragment files, used by drawShaderService for
     * every road mesh, and released in dispose().
     */
    private ShaderProgram shader;

    /**
     * Road physics and mesh settings for this level, returned unchanged by the overridden getters
     * near the end of the class.
     */
    private float friction = .6f;
    private String userData = "ground";
    private int scaleGround = 5;
    private int scaleSurface = 6;
    private float heightSurface = 0.375f;

    /**
     * fuelPoint is the next x at which a fuel canister should appear, and fuelStep is the gap to
     * the one after it. The gap grows by 30 each time a point is used or skipped, so from these
     * starting values the points fall at 100, 230, 390, 580 and so on.
     */
    private int fuelPoint = 100;
    private int fuelStep = 130;

    /**
     * Parallax layers. Every layer except the background has a second region of the same atlas
     * name, so that two 1600-wide copies can be drawn end to end and leapfrog each other as they
     * scroll.
     */
    private TextureRegion background;
    private TextureRegion cloudsRearSmall;
    private TextureRegion cloudsRearBig;
    private TextureRegion sceneRear;
    private TextureRegion cloudsMid;
    private TextureRegion sceneFront;
    private TextureRegion cloudsFront;

    private TextureRegion cloudsRearSmall2;
    private TextureRegion cloudsRearBig2;
    private TextureRegion sceneRear2;
    private TextureRegion cloudsMid2;
    private TextureRegion sceneFront2;
    private TextureRegion cloudsFront2;

    /**
     * Ground and surface textures are shared by all road parts. Each part contributes its own pair
     * of meshes, copied here when the part is created and drawn only while the part still reports
     * a road body.
     */
    private Texture groundTexture;
    private Mesh groundMeshPart1;
    private Mesh groundMeshPart2;
    private Mesh groundMeshPart3;
    private Mesh groundMeshPart4;
    private Mesh groundMeshPart5;
    private Mesh groundMeshPart6;
    private Mesh groundMeshPart7;
    private Mesh groundMeshPart8;
    private Mesh groundMeshPart9;
    private Mesh groundMeshPart10;
    private Mesh groundMeshStart;

    private Texture surfaceTexture;
    private Mesh surfaceMeshPart1;
    private Mesh surfaceMeshPart2;
    private Mesh surfaceMeshPart3;
    private Mesh surfaceMeshPart4;
    private Mesh surfaceMeshPart5;
    private Mesh surfaceMeshPart6;
    private Mesh surfaceMeshPart7;
    private Mesh surfaceMeshPart8;
    private Mesh surfaceMeshPart9;
    private Mesh surfaceMeshPart10;
    private Mesh surfaceMeshStart;

    private RoadBuilder roadBuilder;
    /**
     * Scenery and prop objects, each built from the GameWorld. update() advances them every frame,
     * and draw() or drawParticles() renders them.
     */
    private Coin coin;
    private Fuel fuel;
    private Box box;
    private Mill mill;
    private MillBig millBig;

    private House1 house1;
    private House2 house2;
    private House3 house3;

    private Birch1 birch1;
    private Birch2 birch2;
    private Cart1 cart1;
    private Cart2 cart2;

    private Board1 board1;
    private Board2 board2;
    private Board3 board3;

    private Tree1 tree1;
    private Tree2 tree2;

    private Hay hay;
    private Bag bag;

    private LimiterLeft limiterLeft;
    private LimiterRight limiterRight;

    /**
     * Ring of road segments. roadStart and roadPart1 are built in create(), and each later part is
     * created at the end point of the one before it, with roadPart10 followed by roadPart1 again.
     */
    private RoadStart roadStart;
    private RoadPart1 roadPart1;
    private RoadPart2 roadPart2;
    private RoadPart3 roadPart3;
    private RoadPart4 roadPart4;
    private RoadPart5 roadPart5;
    private RoadPart6 roadPart6;
    private RoadPart7 roadPart7;
    private RoadPart8 roadPart8;
    private RoadPart9 roadPart9;
    private RoadPart10 roadPart10;

    /**
     * Marks whether each ring part currently has built geometry. Only part 1 starts true, because
     * create() builds it. update() sets a flag when it creates the part and clears it when it
     * destroys the part, and a part is rebuilt only while its flag is false.
     */
    private boolean roadPart1Exist = true;
    private boolean roadPart2Exist = false;
    private boolean roadPart3Exist = false;
    private boolean roadPart4Exist = false;
    private boolean roadPart5Exist = false;
    private boolean roadPart6Exist = false;
    private boolean roadPart7Exist = false;
    private boolean roadPart8Exist = false;
    private boolean roadPart9Exist = false;
    private boolean roadPart10Exist = false;

    /**
     * Body taken from roadStart. Its center x decides when roadStart and each ring part are
     * destroyed; the field is never reassigned, even after roadStart is destroyed.
     */
    private Body limiter;

    /**
     * Starting x for each layer's two copies. They are 1600 apart, exactly the drawn width, so the
     * second copy begins where the first ends (-150 + 1600 = 1450).
     */
    private float cloudsRearSmallPosition = -150;
    private float cloudsRearSmallPosition2 = 1450;
    private float cloudsRearBigPosition = -150;
    private float cloudsRearBigPosition2 = 1450;
    private float rearScenePosition = -150;
    private float rearScenePosition2 = 1450;

    private float cloudsMidPosition = -150;
    private float cloudsMidPosition2 = 1450;

    private float frontScenePosition = -150;
    private float frontScenePosition2 = 1450;
    private float cloudsFrontPosition = -150;
    private float cloudsFrontPosition2 = 1450;

    /**
     * temp counts frames since isItemsToDynamic was raised. itemsToDynamic() uses it to delay
     * switching the car and props to dynamic bodies, and resets it to 0 when done.
     */
    private int temp = 0;
    private boolean isItemsToDynamic;

    //эффекты и здр
    private CreateParticles particles;

    /**
     * The order matters: create() needs the fields read from gameWorld, and loadAssets() must
     * finish first because create() looks up regions in the Level_01 atlas that is registered at
     * the end of loading.
     */
    public Level_01(GameWorld gameWorld){
        this.gameWorld = gameWorld;
        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        loadAssets();
        create(gameWorld);
    }

    /**
     * Queues the level atlas and every prop sound on the shared AssetManager, then blocks until
     * all of them are loaded. dispose() unloads exactly the same paths.
     */
    private void loadAssets(){
        Assets.getInstance().getAssetManager().load("levels/level-01/level_01.atlas", TextureAtlas.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy4.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bag_destroy1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bag_destroy2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/tree_wheel.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hay1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hay2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hay3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/mill_joint_destroy.ogg", Sound.class);

        // update() is pumped in a loop until progress reaches 1, which loads everything on the
        // calling thread in one go instead of spreading the work over frames.
        do { Assets.getInstance().getAssetManager().update(); }
        while (Assets.getInstance().getAssetManager().getProgress() < 1f);

        // Registers the now-loaded atlas under Assets.AtlasName.Level_01 so that create() can
        // fetch it by that key.
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_01, "levels/level-01/level_01.atlas");
    }

    /**
     * A second pass for effects and small animated parts: particles, both carts, the bag's flour,
     * the coin and the fuel canister. Only the particles receive the batch and deltaTime; the
     * other objects draw themselves.
     */
    @Override
    public void drawParticles(SpriteBatch batch, float deltaTime) {
        particles.draw(batch, deltaTime);
        cart1.draw(); cart2.draw();
        bag.drawFlour(); coin.draw(); fuel.draw();
    }

    /**
     * Renders the road meshes with the custom shader, one drawShaderService call per part that is
     * drawn.
     */
    @Override
    public void drawShader(){
        // The start piece is retired here. Once the limiter's center passes x 5, roadStart is
        // destroyed before drawing, and its meshes are drawn only while it still reports a road
        // body.
        if(roadStart.getRoadBody() != null && limiter.getWorldCenter().x > 5) roadStart.destroy();
        if(roadStart.getRoadBody() != null)drawShaderService(groundMeshStart, surfaceMeshStart);
        // The mesh null check covers parts that have never been created, whose mesh fields are
        // still null. The road-body check keeps a part's meshes off screen once the part no longer
        // has a body.
        if(groundMeshPart1 != null && roadPart1.getRoadBody() != null)drawShaderService(groundMeshPart1, surfaceMeshPart1);
        if(groundMeshPart2 != null && roadPart2.getRoadBody() != null)drawShaderService(groundMeshPart2, surfaceMeshPart2);
        if(groundMeshPart3 != null && roadPart3.getRoadBody() != null)drawShaderService(groundMeshPart3, surfaceMeshPart3);
        if(groundMeshPart4 != null && roadPart4.getRoadBody() != null)drawShaderService(groundMeshPart4, surfaceMeshPart4);
        if(groundMeshPart5 != null && roadPart5.getRoadBody() != null)drawShaderService(groundMeshPart5, surfaceMeshPart5);
        if(groundMeshPart6 != null && roadPart6.getRoadBody() != null)drawShaderService(groundMeshPart6, surfaceMeshPart6);
        if(groundMeshPart7 != null && roadPart7.getRoadBody() != null)drawShaderService(groundMeshPart7, surfaceMeshPart7);
        if(groundMeshPart8 != null && roadPart8.getRoadBody() != null)drawShaderService(groundMeshPart8, surfaceMeshPart8);
        if(groundMeshPart9 != null && roadPart9.getRoadBody() != null)drawShaderService(groundMeshPart9, surfaceMeshPart9);
        if(groundMeshPart10 != null && roadPart10.getRoadBody() != null)drawShaderService(groundMeshPart10, surfaceMeshPart10);
    }

    /**
     * Calls update() first, so all per-frame logic (scrolling, road streaming, item updates) runs
     * inside this call. It then paints back to front: the fixed background, the drifting clouds
     * and camera-linked scenery, then the scenery items and props.
     */
    @Override
    public void draw(SpriteBatch batch, float deltaTime){
        update(deltaTime);

        // The background is drawn fixed at 800x480 and never scrolls; every other layer is 1600
        // wide and offset.
        batch.draw(background, 0, 0, 800, 480);

        batch.draw(cloudsRearSmall, cloudsRearSmallPosition, 0, 1600, 480);
        batch.draw(cloudsRearSmall2, cloudsRearSmallPosition2, 0, 1600, 480);

        batch.draw(cloudsRearBig, cloudsRearBigPosition, 0, 1600, 480);
        batch.draw(cloudsRearBig2, cloudsRearBigPosition2, 0, 1600, 480);

        // The rear scene moves 80 units for every 150 of camera x (about 0.53), so with the camera
        // at x 300 it is shifted 160 units left. It has no time drift.
        batch.draw(sceneRear, rearScenePosition - (camera.position.x / 150 * 80), 0, 1600, 480);
        batch.draw(sceneRear2, rearScenePosition2 - (camera.position.x / 150 * 80), 0, 1600, 480);

        batch.draw(cloudsMid, cloudsMidPosition, 0, 1600, 480);
        batch.draw(cloudsMid2, cloudsMidPosition2, 0, 1600, 480);

        // The front scene uses 80/50, the strongest parallax: at camera x 300 it moves 480 units
        // left, against the rear scene's 160.
        batch.draw(sceneFront, frontScenePosition - (camera.position.x / 50 * 80), 0, 1600, 480);
        batch.draw(sceneFront2, frontScenePosition2 - (camera.position.x / 50 * 80), 0, 1600, 480);

        // Front clouds combine the time drift from updateScene with an 80/100 camera offset, which
        // is 240 units at camera x 300.
        batch.draw(cloudsFront, cloudsFrontPosition - (camera.position.x / 100 * 80), 0, 1600, 480);
        batch.draw(cloudsFront2, cloudsFrontPosition2 - (camera.position.x / 100 * 80), 0, 1600, 480);

        house1.draw();
        house2.draw();
        house3.draw();

        birch1.draw();
        birch2.draw();

        tree1.draw();
        tree2.draw();

        limiterLeft.draw();
        limiterRight.draw();

        mill.draw(); millBig.draw();

        board1.draw();
        board2.draw();
        board3.draw();

        box.draw();
        hay.draw();
        bag.draw();
    }

    /**
     * Meshes are disposed here only for road parts that still report a road body.
     */
    @Override
    public void dispose() {
        if(roadStart.getRoadBody() != null){
            groundMeshStart.dispose();
            surfaceMeshStart.dispose();
        }

        if(roadPart1.getRoadBody() != null){
            groundMeshPart1.dispose();
            surfaceMeshPart1.dispose();
        }

        if(roadPart2.getRoadBody() != null){
            groundMeshPart2.dispose();
            surfaceMeshPart2.dispose();
        }

        if(roadPart3.getRoadBody() != null){
            groundMeshPart3.dispose();
            surfaceMeshPart3.dispose();
        }

        if(roadPart4.getRoadBody() != null){
            groundMeshPart4.dispose();
            surfaceMeshPart4.dispose();
        }

        if(roadPart5.getRoadBody() != null){
            groundMeshPart5.dispose();
            surfaceMeshPart5.dispose();
        }

        if(roadPart6.getRoadBody() != null){
            groundMeshPart6.dispose();
            surfaceMeshPart6.dispose();
        }

        if(roadPart7.getRoadBody() != null){
            groundMeshPart7.dispose();
            surfaceMeshPart7.dispose();
        }

        if(roadPart8.getRoadBody() != null){
            groundMeshPart8.dispose();
            surfaceMeshPart8.dispose();
        }

        if(roadPart9.getRoadBody() != null){
            groundMeshPart9.dispose();
            surfaceMeshPart9.dispose();
        }

        if(roadPart10.getRoadBody() != null){
            groundMeshPart10.dispose();
            surfaceMeshPart10.dispose();
        }

        // The textures and shader were created directly in create(), not through the AssetManager,
        // so they are disposed by hand.
        surfaceTexture.dispose();
        groundTexture.dispose();
        shader.dispose();

        // Unloads the same paths that loadAssets() queued, in the same order.
        Assets.getInstance().getAssetManager().unload("levels/level-01/level_01.atlas");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy4.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bag_destroy1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bag_destroy2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/tree_wheel.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hay1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hay2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hay3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/mill_joint_destroy.ogg");
    }

    /**
     * Must run after loadAssets(), because the region lookups read the registered Level_01 atlas.
     * It builds the layers, textures and items, then the road: roadStart first, whose limiter and
     * meshes are kept, then roadPart1 starting at x 0 at roadStart's end height.
     */
    private void create(GameWorld gameWorld){
        particles = new CreateParticles(gameWorld);

        shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));

        background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("background");

        cloudsRearSmall = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_rear_small");
        // Both copies of a layer use the same atlas region and differ only in the position at
        // which they are drawn.
        cloudsRearSmall2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_rear_small");

        cloudsRearBig = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_rear_big");
        cloudsRearBig2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_rear_big");

        sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("scene_rear");
        sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("scene_rear");

        cloudsMid = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_mid");
        cloudsMid2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_mid");

        sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("scene_front");
        sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("scene_front");

        cloudsFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_front");
        cloudsFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_01).findRegion("clouds_front");

        groundTexture = new Texture(Gdx.files.internal("levels/level-01/terrain.png"));
        groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat wrapping in both directions lets texture coordinates outside 0..1 tile the ground
        // texture across a mesh.
        groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        surfaceTexture = new Texture(Gdx.files.internal("levels/level-01/surface.png"));
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The surface texture repeats horizontally but clamps vertically, so it does not tile up
        // or down.
        surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // pedantic is a static flag shared by every ShaderProgram. When it is false, setting a
        // uniform that a shader does not contain is ignored instead of throwing.
        ShaderProgram.pedantic = false;
        roadBuilder = new RoadBuilder();

        coin = new Coin(gameWorld);
        fuel = new Fuel(gameWorld);
        box = new Box(gameWorld);

        mill = new Mill(gameWorld);
        millBig = new MillBig(gameWorld);

        house1 = new House1(gameWorld);
        house2 = new House2(gameWorld);
        house3 = new House3(gameWorld);

        birch1 = new Birch1(gameWorld);
        birch2 = new Birch2(gameWorld);
        cart1 = new Cart1(gameWorld);
        cart2 = new Cart2(gameWorld);

        board1 = new Board1(gameWorld);
        board2 = new Board2(gameWorld);
        board3 = new Board3(gameWorld);

        tree1 = new Tree1(gameWorld);
        tree2 = new Tree2(gameWorld);

        hay = new Hay(gameWorld);
        bag = new Bag(gameWorld);

        limiterLeft = new LimiterLeft(gameWorld);
        limiterRight = new LimiterRight(gameWorld);

        roadStart = new RoadStart(this);
        roadPart1 = new RoadPart1(this);
        roadPart2 = new RoadPart2(this);
        roadPart3 = new RoadPart3(this);
        roadPart4 = new RoadPart4(this);
        roadPart5 = new RoadPart5(this);
        roadPart6 = new RoadPart6(this);
        roadPart7 = new RoadPart7(this);
        roadPart8 = new RoadPart8(this);
        roadPart9 = new RoadPart9(this);
        roadPart10 = new RoadPart10(this);

        // Kept in a field because update() and drawShader() check the limiter every frame.
        limiter = roadStart.getLimiter();
        groundMeshStart = roadStart.getGroundMesh();
        surfaceMeshStart = roadStart.getSurfaceMesh();

        // Only part 1 is built at the start; update() builds the rest on demand as the car
        // advances.
        roadPart1.create(this, 0, roadStart.getEndPointY());
        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();

        // Raising the flag starts the frame countdown in itemsToDynamic() that later makes the car
        // and props dynamic.
        isItemsToDynamic = true;
        setFuelPosition(roadPart1.getRoadBody());
    }

    // Places the fuel canister on the road part if the next fuel point falls inside it
    private void setFuelPosition(Body body){
        // The user data of fixture 1000 is read as a Vector2 that serves as the part's reference
        // point, so the body must have more than 1000 fixtures.
        Vector2 partPoint = (Vector2) body.getFixtureList().get(1000).getUserData();
        // Points that fall behind this part are skipped.
        while (fuelPoint < partPoint.x) {
            // Skipping a point still widens the gap. Starting from 100 with step 130, a part whose
            // reference x is 300 moves fuelPoint to 230 and then 390, leaving the step at 190.
            fuelPoint += fuelStep;
            fuelStep += 30;
        }

        // After the loop, fuelPoint is at least partPoint.x, so in effect only the upper bound is
        // tested: the point must be less than 200 units past the reference x. Otherwise nothing is
        // placed and the point waits for a later part.
        if (partPoint.x <= fuelPoint && partPoint.x + 200 > fuelPoint){
            // The offset from the reference x is truncated to an int, multiplied by 5 and counted
            // down from fixture 1000. With partPoint.x 300 and fuelPoint 390, the offset is 90 and
            // fixture 550 supplies the position. Offsets run from 0 to 199, so indices stay
            // between 1000 and 5.
            Vector2 fuelPlace = (Vector2) body.getFixtureList().get(1000 - (int)(fuelPoint - partPoint.x) * 5).getUserData();
            fuel.setPosition(fuelPlace.x, fuelPlace.y);
            // Advances to the next fuel point so that this one is not placed again on the
            // following part.
            fuelPoint += fuelStep; fuelStep+=30;
        }
    }

    /**
     * Layers move only when deltaTime is positive, so a zero delta freezes them. The distance
     * moved comes from Gdx.graphics.getDeltaTime(), not from the parameter.
     */
    private void updateScene(float deltaTime){
        if (deltaTime > 0) {
            // Rear small clouds drift 1 unit per second, rear big clouds 3, mid clouds 6 and front
            // clouds 2.
            cloudsRearSmallPosition -= 1 * Gdx.graphics.getDeltaTime();
            cloudsRearSmallPosition2 -= 1 * Gdx.graphics.getDeltaTime();

            // When a copy's x drops below -2000, its right edge is at -400, off screen. It is then
            // placed 1600 past the other copy, keeping the pair seamless: with the other copy at
            // -400, it lands at 1200.
            if (cloudsRearSmallPosition < -2000) cloudsRearSmallPosition = cloudsRearSmallPosition2 + 1600;
            if (cloudsRearSmallPosition2 < -2000) cloudsRearSmallPosition2 = cloudsRearSmallPosition + 1600;

            cloudsRearBigPosition -= 3 * Gdx.graphics.getDeltaTime();
            cloudsRearBigPosition2 -= 3 * Gdx.graphics.getDeltaTime();

            if (cloudsRearBigPosition < -2000) cloudsRearBigPosition = cloudsRearBigPosition2 + 1600;
            if (cloudsRearBigPosition2 < -2000) cloudsRearBigPosition2 = cloudsRearBigPosition + 1600;

            // Scene layers do not drift, so the check uses the drawn x including the camera
            // offset. Adding 3200, two widths, moves the copy 1600 past its partner, which was
            // 1600 ahead of it.
            if (rearScenePosition - (camera.position.x / 150 * 80) < -2000) rearScenePosition += 3200;
            if (rearScenePosition2 - (camera.position.x / 150 * 80) < -2000) rearScenePosition2 += 3200;

            cloudsMidPosition -= 6 * Gdx.graphics.getDeltaTime();
            cloudsMidPosition2 -= 6 * Gdx.graphics.getDeltaTime();

            if (cloudsMidPosition < -2000) cloudsMidPosition = cloudsMidPosition2 + 1600;
            if (cloudsMidPosition2 < -2000) cloudsMidPosition2 = cloudsMidPosition + 1600;

            if (frontScenePosition - (camera.position.x / 50 * 80) < -2000) frontScenePosition += 3200;
            if (frontScenePosition2 - (camera.position.x / 50 * 80) < -2000) frontScenePosition2 += 3200;

            cloudsFrontPosition -= 2 * Gdx.graphics.getDeltaTime();
            cloudsFrontPosition2 -= 2 * Gdx.graphics.getDeltaTime();

            // Front clouds test their drawn x, camera offset included, but reassign the raw
            // position relative to the other copy. Both copies share the same offset, so the 1600
            // gap also holds on screen.
            if (cloudsFrontPosition - (camera.position.x / 100 * 80) < -2000) cloudsFrontPosition = cloudsFrontPosition2 + 1600;
            if (cloudsFrontPosition2 - (camera.position.x / 100 * 80) < -2000) cloudsFrontPosition2 = cloudsFrontPosition + 1600;
        }
    }

    /**
     * Called from draw() each frame. It scrolls the scenery, advances the delayed dynamic switch,
     * streams the ring of road parts, then updates every item.
     */
    private void update(float deltaTime){
        updateScene(deltaTime);
        itemsToDynamic();

        // This rule repeats for each neighbouring pair in the ring. The next part is built at the
        // end point of the current one once the car body's center is within 30 units of that end;
        // a part ending at x 600 triggers its successor when the car passes 570. Building also
        // raises the dynamic flag and may place fuel.
        if (!roadPart2Exist && roadPart1Exist && auto.getCarcase().getWorldCenter().x > roadPart1.getEndPointX() - 30){
            roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
            groundMeshPart2 = roadPart2.getGroundMesh();
            surfaceMeshPart2 = roadPart2.getSurfaceMesh();
            roadPart2Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart2.getRoadBody());
        }
        // A part is destroyed once the limiter's center is more than 20 units past its end point.
        // Clearing the flag is what lets the ring rebuild the part later.
        if (roadPart1Exist && limiter.getWorldCenter().x - 20 > roadPart1.getEndPointX()){
            roadPart1Exist = false; roadPart1.destroy();
        }

        if (!roadPart3Exist && roadPart2Exist && auto.getCarcase().getWorldCenter().x > roadPart2.getEndPointX() - 30){
            roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());
            groundMeshPart3 = roadPart3.getGroundMesh();
            surfaceMeshPart3 = roadPart3.getSurfaceMesh();
            roadPart3Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart3.getRoadBody());
        }
        if (roadPart2Exist && limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()){
            roadPart2Exist = false; roadPart2.destroy();
        }

        if (!roadPart4Exist && roadPart3Exist && auto.getCarcase().getWorldCenter().x > roadPart3.getEndPointX() - 30){
            roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());
            groundMeshPart4 = roadPart4.getGroundMesh();
            surfaceMeshPart4 = roadPart4.getSurfaceMesh();
            roadPart4Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart4.getRoadBody());
        }
        if (roadPart3Exist && limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()){
            roadPart3Exist = false; roadPart3.destroy();
        }

        if (!roadPart5Exist && roadPart4Exist && auto.getCarcase().getWorldCenter().x > roadPart4.getEndPointX() - 30){
            roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());
            groundMeshPart5 = roadPart5.getGroundMesh();
            surfaceMeshPart5 = roadPart5.getSurfaceMesh();
            roadPart5Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart5.getRoadBody());
        }
        if (roadPart4Exist && limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()){
            roadPart4Exist = false; roadPart4.destroy();
        }

        if (!roadPart6Exist && roadPart5Exist && auto.getCarcase().getWorldCenter().x > roadPart5.getEndPointX() - 30){
            roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());
            groundMeshPart6 = roadPart6.getGroundMesh();
            surfaceMeshPart6 = roadPart6.getSurfaceMesh();
            roadPart6Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart6.getRoadBody());
        }
        if (roadPart5Exist && limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()){
            roadPart5Exist = false; roadPart5.destroy();
        }

        if (!roadPart7Exist && roadPart6Exist && auto.getCarcase().getWorldCenter().x > roadPart6.getEndPointX() - 30){
            roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());
            groundMeshPart7 = roadPart7.getGroundMesh();
            surfaceMeshPart7 = roadPart7.getSurfaceMesh();
            roadPart7Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart7.getRoadBody());
        }
        if (roadPart6Exist && limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()){
            roadPart6Exist = false; roadPart6.destroy();
        }

        if (!roadPart8Exist && roadPart7Exist && auto.getCarcase().getWorldCenter().x > roadPart7.getEndPointX() - 30){
            roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());
            groundMeshPart8 = roadPart8.getGroundMesh();
            surfaceMeshPart8 = roadPart8.getSurfaceMesh();
            roadPart8Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart8.getRoadBody());
        }
        if (roadPart7Exist && limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()){
            roadPart7Exist = false; roadPart7.destroy();
        }

        if (!roadPart9Exist && roadPart8Exist && auto.getCarcase().getWorldCenter().x > roadPart8.getEndPointX() - 30){
            roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());
            groundMeshPart9 = roadPart9.getGroundMesh();
            surfaceMeshPart9 = roadPart9.getSurfaceMesh();
            roadPart9Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart9.getRoadBody());
        }
        if (roadPart8Exist && limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()){
            roadPart8Exist = false; roadPart8.destroy();
        }

        if (!roadPart10Exist && roadPart9Exist && auto.getCarcase().getWorldCenter().x > roadPart9.getEndPointX() - 30){
            roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());
            groundMeshPart10 = roadPart10.getGroundMesh();
            surfaceMeshPart10 = roadPart10.getSurfaceMesh();
            roadPart10Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart10.getRoadBody());
        }
        if (roadPart9Exist && limiter.getWorldCenter().x - 20 > roadPart9.getEndPointX()){
            roadPart9Exist = false; roadPart9.destroy();
        }

        // This closes the ring: part 1 is rebuilt after part 10, but only once it has been
        // destroyed, since the check requires roadPart1Exist to be false.
        if (!roadPart1Exist && roadPart10Exist && auto.getCarcase().getWorldCenter().x > roadPart10.getEndPointX() - 30){
            roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
            groundMeshPart1 = roadPart1.getGroundMesh();
            surfaceMeshPart1 = roadPart1.getSurfaceMesh();
            roadPart1Exist = true; isItemsToDynamic = true; setFuelPosition(roadPart1.getRoadBody());
        }
        if (roadPart10Exist && limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()){
            roadPart10Exist = false; roadPart10.destroy();
        }

        // Items are updated after the road changes. The coin, fuel and bag take the frame delta;
        // the rest take no arguments.
        coin.update(deltaTime);
        fuel.update(deltaTime);
        house1.update();
        house2.update();
        house3.update();
        birch1.update();
        birch2.update();
        cart1.update();
        cart2.update();
        board1.update();
        board2.update();
        board3.update();
        tree1.update();
        tree2.update();
        hay.update();
        bag.update(deltaTime);
        box.update();
        mill.update();
        millBig.update();
        limiterLeft.update();
        limiterRight.update();
    }

    /**
     * Counts calls, not time, while the flag is set. On the 11th call the car is made dynamic if
     * GameWorld still marks it static; on the 21st the box, bag, hay and boards are made dynamic
     * and the counter resets. A part created during the count raises the flag again without
     * resetting temp, so the pending switch keeps its timing.
     */
    private void itemsToDynamic(){
        if(isItemsToDynamic){
            temp++;

            if(temp > 10 && gameWorld.isAutoStatic()){
                auto.setDynamic();
                gameWorld.setAutoStatic(false);
            }

            if(temp > 20) {
                box.setDynamic(); bag.setDynamic(); hay.setDynamic();
                board1.setDynamic(); board2.setDynamic(); board3.setDynamic();
                temp = 0; isItemsToDynamic = false;
            }
        }
    }

    /**
     * Draws one road part in two passes with the same shader. The ground mesh is drawn with
     * groundTexture on unit 0, then the surface mesh with surfaceTexture rebound to unit 0, so the
     * surface is drawn after the ground. Blending is on only for the call, and begin and end wrap
     * each part separately.
     */
    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh){
        shader.begin();
        Gdx.gl.glEnable(GL20.GL_BLEND);

        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);

        groundTexture.bind(0);
        groundMesh.render(shader, GL20.GL_TRIANGLES);

        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);

        surfaceTexture.bind(0);
        surfaceMesh.render(shader, GL20.GL_TRIANGLES);

        Gdx.gl.glDisable(GL20.GL_BLEND);
        shader.end();
    }

    /**
     * Builds the data-file path for a road part number; part 3 gives
     * levels/level-01/map/part3.dat.
     */
    @Override
    public String getMapPart(int part){
        return "levels/level-01/map/part" + part + ".dat";
    }

    @Override
    public float getFriction(){
        return this.friction;
    }

    @Override
    public String getUserData(){
        return this.userData;
    }

    @Override
    public int getScaleGround(){
        return this.scaleGround;
    }

    @Override
    public int getScaleSurface(){
        return this.scaleSurface;
    }

    @Override
    public float getHeightSurface(){
        return this.heightSurface;
    }

    @Override
    public World getWorld(){
        return world;
    }

    public RoadBuilder getRoadBuilder(){
        return roadBuilder;
    }

    /**
     * Returns the body kept from roadStart in create(), the same reference update() and
     * drawShader() use for their destroy checks.
     */
    @Override
    public Body getLimiter(){
        return limiter;
    }

    /**
     * These accessors return the instances built in create(), which the constructor always runs,
     * so they are set for the whole life of the level.
     */
    public Coin getCoin(){ return coin; }

    public Box getBox(){ return box; }

    public Mill getMill(){ return mill; }

    public MillBig getMillBig(){ return millBig; }

    public Fuel getFuel(){ return fuel; }

    public House1 getHouse1(){ return house1; }

    public House2 getHouse2(){ return house2; }

    public House3 getHouse3(){ return house3; }

    public Birch1 getBirch1(){ return birch1; }

    public Birch2 getBirch2(){ return birch2; }

    public Cart1 getCart1(){ return cart1; }

    public Cart2 getCart2(){ return cart2; }

    public Board1 getBoard1(){ return board1; }

    public Board2 getBoard2(){ return board2; }

    public Board3 getBoard3(){ return board3; }

    public Tree1 getTree1(){ return tree1; }

    public Tree2 getTree2(){ return tree2; }

    public Hay getHay(){ return hay; }

    public Bag getBag(){ return bag; }

    public LimiterLeft getLimiterLeft(){ return limiterLeft; }

    public LimiterRight getLimiterRight(){ return limiterRight; }
}
