/*
 * Runs one level of a side-scrolling driving game: it loads the level's atlas and sounds, builds
 * the shader, ground textures, items and eleven road segment objects, then updates and draws them
 * every frame. Each draw call first runs update, which scrolls a two-layer parallax backdrop,
 * switches the car and loose items from static to dynamic a few frames after a new segment
 * appears, and streams the road. Streaming creates the next of ten reusable RoadPart objects when
 * the car nears the end of the current one and destroys a part once the limiter body is past its
 * end, wrapping from part 10 back to part 1. Each newly created part may also receive the fuel
 * canister, spaced at steadily growing distances. The road's ground and surface meshes are
 * rendered by drawShader through one shader program, while drawParticles and draw handle
 * particles, items and scenery sprites.
 */
package ru.brasalio.game.levels.level_04;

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
import ru.brasalio.game.levels.level_04.parts.RoadPart1;
import ru.brasalio.game.levels.level_04.parts.RoadPart10;
import ru.brasalio.game.levels.level_04.parts.RoadPart2;
import ru.brasalio.game.levels.level_04.parts.RoadPart3;
import ru.brasalio.game.levels.level_04.parts.RoadPart4;
import ru.brasalio.game.levels.level_04.parts.RoadPart5;
import ru.brasalio.game.levels.level_04.parts.RoadPart6;
import ru.brasalio.game.levels.level_04.parts.RoadPart7;
import ru.brasalio.game.levels.level_04.parts.RoadPart8;
import ru.brasalio.game.levels.level_04.parts.RoadPart9;
import ru.brasalio.game.levels.level_04.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

/**
 * Road segments are constructed and created with this level as an argument, and the overridden
 * getters near the end expose the level's road settings (map file path, friction, user data tag,
 * mesh scales, surface height, physics world, limiter) to any code holding a Level reference.
 */
public class Level_04 extends Level {
    /**
     * Tag returned by getUserData; anything comparing a body's user data against this level's road
     * gets the string "ground".
     */
    private String userData = "ground";     // пользовательские данные
    private float friction = 0.7f;          // трение
    // заполнение Меша
    private int scaleGround = 8;
    /**
     * Scale values are only stored and returned through getScaleGround and getScaleSurface; this
     * class does not use them itself.
     */
    private int scaleSurface = 8;
    private float heightSurface = 8.0f;
    // топливо
    private int fuelPoint = 100;
    /**
     * World-space x at which the next fuel canister is due (fuelPoint) and the gap to the one
     * after it; each placed or skipped canister raises the gap by 30, so gaps run 130, 160, 190
     * and so on.
     */
    private int fuelStep = 130;
    // флаги существования частей дороги
    private boolean roadPart1Exist = true;
    /**
     * Part 1 starts as existing because create() builds it right away; parts 2 to 10 are false
     * until the car approaches the end of the part before them.
     */
    private boolean roadPart2Exist = false;
    private boolean roadPart3Exist = false;
    private boolean roadPart4Exist = false;
    private boolean roadPart5Exist = false;
    private boolean roadPart6Exist = false;
    private boolean roadPart7Exist = false;
    private boolean roadPart8Exist = false;
    private boolean roadPart9Exist = false;
    private boolean roadPart10Exist = false;
    // для фона
    private float rearScenePosition = -150f;
    /**
     * Second copy of each backdrop layer starts 1600 units after the first, exactly one image
     * width, so the two copies tile seamlessly; updateScene leapfrogs a copy forward by 3200 once
     * it scrolls out on the left.
     */
    private float rearScenePosition2 = 1450f;
    private float frontScenePosition = -150f;
    private float frontScenePosition2 = 1450f;
    // для управления предметами
    private int temp = 0;
    /**
     * Set whenever a road part is created; while true, itemsToDynamic counts frames in temp and
     * then switches the car and loose items to dynamic bodies, after which it clears itself.
     */
    private boolean isItemsToDynamic;

    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;

    private TextureRegion background;
    private TextureRegion cloudsRearSmall;
    private TextureRegion cloudsRearSmall2;
    private TextureRegion cloudsRearBig;
    private TextureRegion cloudsRearBig2;
    private TextureRegion sceneRear;
    private TextureRegion sceneRear2;
    private TextureRegion cloudsMid;
    private TextureRegion cloudsMid2;
    private TextureRegion sceneFront;
    private TextureRegion sceneFront2;
    private TextureRegion cloudsFront;
    private TextureRegion cloudsFront2;

    /**
     * Mesh references are copied from each road part right after its create call and overwritten
     * when that part is recreated; parts 2 to 10 keep null meshes until they are first created,
     * which drawShader checks for.
     */
    private Mesh groundMeshStart;
    private Mesh surfaceMeshStart;
    private Mesh groundMeshPart1;
    private Mesh surfaceMeshPart1;
    private Mesh groundMeshPart2;
    private Mesh surfaceMeshPart2;
    private Mesh groundMeshPart3;
    private Mesh surfaceMeshPart3;
    private Mesh groundMeshPart4;
    private Mesh surfaceMeshPart4;
    private Mesh groundMeshPart5;
    private Mesh surfaceMeshPart5;
    private Mesh groundMeshPart6;
    private Mesh surfaceMeshPart6;
    private Mesh groundMeshPart7;
    private Mesh surfaceMeshPart7;
    private Mesh groundMeshPart8;
    private Mesh surfaceMeshPart8;
    private Mesh groundMeshPart9;
    private Mesh surfaceMeshPart9;
    private Mesh groundMeshPart10;
    private Mesh surfaceMeshPart10;

    private Texture groundTexture;
    private Texture surfaceTexture;

    private ShaderProgram shader;

    // автомобиль игрока
    private Auto auto;
    // лимитер
    private Body limiter;

    private Coin coin;
    private Fuel fuel;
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
     * Particle helper built from the game world; drawn first in drawParticles so items and pickups
     * appear on top of it.
     */
    private CreateParticles particles;
    private RoadBuilder roadBuilder;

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
     * loadAssets must run before create, because create looks up texture regions in the atlas that
     * loadAssets registers under Assets.AtlasName.Level_04.
     */
    public Level_04(GameWorld world) {
        this.gameWorld = world;
        this.world = world.getWorld();
        this.camera = world.getCamera();
        this.auto = world.getAuto();
        loadAssets();
        create(world);
    }

    /**
     * Queues the level atlas and every item sound, blocks until the asset manager reports full
     * progress, then registers the atlas by name. dispose unloads the same list of paths, so any
     * asset added here also needs an unload there.
     */
    private void loadAssets() {
        Assets.getInstance().getAssetManager().load("levels/level-04/level_04.atlas", TextureAtlas.class);
        Assets.getInstance().getAssetManager().load("sounds/board1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cone1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cone2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cone3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cardboard1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cardboard2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cardboard3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/watermelon1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/watermelon2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/watermelon3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hedgehog1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hedgehog2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hedgehog3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bicycle_destroy1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bicycle_destroy2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bicycle_destroy3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bicycle1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bicycle2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bicycle3.ogg", Sound.class);
        // Busy-waits on the asset manager's update until getProgress reaches 1, so the constructor
        // returns only after every queued asset has finished loading; the do-while calls update at
        // least once even if everything was already loaded.
        do {
            Assets.getInstance().getAssetManager().update();
        } while (Assets.getInstance().getAssetManager().getProgress() < 1);
        // Registering the atlas only after the loop means getAtlas(Level_04) in create always sees
        // a fully loaded atlas.
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_04, "levels/level-04/level_04.atlas");
    }

    /**
     * Draws particles first, then the road items, then the coin and fuel pickups last, so the
     * pickups are painted over everything else drawn here.
     */
    @Override
    public void drawParticles(SpriteBatch batch, float delta) {
        particles.draw(batch, delta);

        // предметы
        springboard1.draw();
        springboard2.draw();

        rubble1.draw();
        rubble2.draw();
        rubble3.draw();

        police.draw();

        concrete.draw();

        cardboard.draw();
        board1.draw();
        board2.draw();
        cone.draw();
        watermelon.draw();
        hedgehog.draw();
        bicycle.draw();

        // подбираемые объекты
        coin.draw();
        fuel.draw();
    }

    /**
     * Renders the textured ground and surface meshes of every live segment. The start segment is
     * destroyed once the limiter's center passes x = 5, and the non-null body check guards that
     * call; a segment counts as drawable only while its road body is non-null.
     */
    @Override
    public void drawShader() {
        if (roadStart.getRoadBody() != null && limiter.getWorldCenter().x > 5) {
            roadStart.destroy();
        }

        if (roadStart.getRoadBody() != null) {
            drawShaderService(groundMeshStart, surfaceMeshStart);
        }
        // Mesh null checks cover parts whose create has never run; the body check skips parts the
        // code treats as destroyed.
        if (groundMeshPart1 != null && roadPart1.getRoadBody() != null) {
            drawShaderService(groundMeshPart1, surfaceMeshPart1);
        }
        if (groundMeshPart2 != null && roadPart2.getRoadBody() != null) {
            drawShaderService(groundMeshPart2, surfaceMeshPart2);
        }
        if (groundMeshPart3 != null && roadPart3.getRoadBody() != null) {
            drawShaderService(groundMeshPart3, surfaceMeshPart3);
        }
        if (groundMeshPart4 != null && roadPart4.getRoadBody() != null) {
            drawShaderService(groundMeshPart4, surfaceMeshPart4);
        }
        if (groundMeshPart5 != null && roadPart5.getRoadBody() != null) {
            drawShaderService(groundMeshPart5, surfaceMeshPart5);
        }
        if (groundMeshPart6 != null && roadPart6.getRoadBody() != null) {
            drawShaderService(groundMeshPart6, surfaceMeshPart6);
        }
        if (groundMeshPart7 != null && roadPart7.getRoadBody() != null) {
            drawShaderService(groundMeshPart7, surfaceMeshPart7);
        }
        if (groundMeshPart8 != null && roadPart8.getRoadBody() != null) {
            drawShaderService(groundMeshPart8, surfaceMeshPart8);
        }
        if (groundMeshPart9 != null && roadPart9.getRoadBody() != null) {
            drawShaderService(groundMeshPart9, surfaceMeshPart9);
        }
        if (groundMeshPart10 != null && roadPart10.getRoadBody() != null) {
            drawShaderService(groundMeshPart10, surfaceMeshPart10);
        }


    }

    /**
     * update runs before anything is drawn, so backdrop positions, road streaming and item states
     * all reflect this frame's delta when the sprites below are placed.
     */
    @Override
    public void draw(SpriteBatch batch, float delta) {
        this.update(delta);
        // фон
        batch.draw(background, 0, 0, 800, 480);
        // задний и передний планы сцены
        batch.draw(sceneRear, rearScenePosition - camera.position.x / 150 * 80, 0, 1600, 480);
        batch.draw(sceneRear2, rearScenePosition2 - camera.position.x / 150 * 80, 0, 1600, 480);
        batch.draw(sceneFront, frontScenePosition - camera.position.x / 50 * 80, 0, 1600, 480);
        batch.draw(sceneFront2, frontScenePosition2 - camera.position.x / 50 * 80, 0, 1600, 480);
        // статические объекты
        tree1.draw();
        tree2.draw();
        stand.draw();
        sign1.draw();
        sign2.draw();
        sign3.draw();
        sign4.draw();
    }

    /**
     * Meshes are released only for segments whose road body is still non-null; textures and the
     * shader are released unconditionally, and then every asset loaded in loadAssets is unloaded
     * by the same path.
     */
    @Override
    public void dispose() {
        if (roadStart.getRoadBody() != null) {
            groundMeshStart.dispose();
            surfaceMeshStart.dispose();
        }
        if (roadPart1.getRoadBody() != null) {
            groundMeshPart1.dispose();
            surfaceMeshPart1.dispose();
        }
        if (roadPart2.getRoadBody() != null) {
            groundMeshPart2.dispose();
            surfaceMeshPart2.dispose();
        }
        if (roadPart3.getRoadBody() != null) {
            groundMeshPart3.dispose();
            surfaceMeshPart3.dispose();
        }
        if (roadPart4.getRoadBody() != null) {
            groundMeshPart4.dispose();
            surfaceMeshPart4.dispose();
        }
        if (roadPart5.getRoadBody() != null) {
            groundMeshPart5.dispose();
            surfaceMeshPart5.dispose();
        }
        if (roadPart6.getRoadBody() != null) {
            groundMeshPart6.dispose();
            surfaceMeshPart6.dispose();
        }
        if (roadPart7.getRoadBody() != null) {
            groundMeshPart7.dispose();
            surfaceMeshPart7.dispose();
        }
        if (roadPart8.getRoadBody() != null) {
            groundMeshPart8.dispose();
            surfaceMeshPart8.dispose();
        }
        if (roadPart9.getRoadBody() != null) {
            groundMeshPart9.dispose();
            surfaceMeshPart9.dispose();
        }
        if (roadPart10.getRoadBody() != null) {
            groundMeshPart10.dispose();
            surfaceMeshPart10.dispose();
        }
        groundTexture.dispose();
        surfaceTexture.dispose();
        shader.dispose();
        // Unloading goes path by path and mirrors loadAssets exactly.
        Assets.getInstance().getAssetManager().unload("levels/level-04/level_04.atlas");
        Assets.getInstance().getAssetManager().unload("sounds/board1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cone1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cone2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cone3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cardboard1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cardboard2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cardboard3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/watermelon1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/watermelon2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/watermelon3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hedgehog1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hedgehog2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hedgehog3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bicycle_destroy1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bicycle_destroy2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bicycle_destroy3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bicycle1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bicycle2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bicycle3.ogg");
    }

    // конструктор уровня
    private void create(GameWorld world) {
        // частицы
        particles = new CreateParticles(world);
        // инициализация шейдера
        shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));

        // Every region comes from the atlas registered at the end of loadAssets; paired fields
        // such as sceneRear and sceneRear2 get the same region so one image can be drawn twice
        // side by side.
        background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("background");

        cloudsRearSmall = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_rear_small");
        cloudsRearSmall2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_rear_small");
        cloudsRearBig = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_rear_big");
        cloudsRearBig2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_rear_big");
        sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("scene_rear");
        sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("scene_rear");

        cloudsMid = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_mid");
        cloudsMid2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_mid");
        sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("scene_front");
        sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("scene_front");

        cloudsFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_front");
        cloudsFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_04).findRegion("clouds_front");

        // Ground texture repeats on both axes so mesh texture coordinates beyond 1 tile the
        // terrain image across the segment.
        groundTexture = new Texture(Gdx.files.internal("levels/level-04/terrain.png"));
        groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        // Surface texture repeats horizontally along the road but clamps vertically, so the
        // surface strip isn't tiled up or down beyond its edge pixels.
        surfaceTexture = new Texture(Gdx.files.internal("levels/level-04/surface.png"));
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // With pedantic off, setting a uniform the compiled shader doesn't declare is ignored
        // instead of raising an exception; the static flag is read when uniforms are set, so
        // setting it here still affects the later drawShaderService calls.
        ShaderProgram.pedantic = false;

        // конструкторы объектов

        //конструктор построителя дороги
        roadBuilder = new RoadBuilder();

        // Pickups, scenery and road items are built once here and reused for the whole level;
        // update and the draw methods call them every frame.
        coin = new Coin(world);
        fuel = new Fuel(world);
        tree1 = new Tree1(world);
        tree2 = new Tree2(world);
        stand = new Stand(world);
        sign1 = new Sign1(world);
        sign2 = new Sign2(world);
        sign3 = new Sign3(world);
        sign4 = new Sign4(world);

        springboard1 = new Springboard1(world);
        springboard2 = new Springboard2(world);
        rubble1 = new Rubble1(world);
        rubble2 = new Rubble2(world);
        rubble3 = new Rubble3(world);
        police = new Police(world);
        concrete = new Concrete(world);
        cardboard = new Cardboard(world);
        board1 = new Board1(world);
        board2 = new Board2(world);
        cone = new Cone(world);
        watermelon = new Watermelon(world);
        hedgehog = new Hedgehog(world);
        bicycle = new Bicycle(world);

        // инициализация дороги
        roadStart = new RoadStart(this);
        // All ten parts are constructed up front, but only create() gives a part its body and
        // meshes; update calls create in sequence as the car advances.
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

        // создание изначальных частей уровня

        // лимитер
        limiter = roadStart.getLimiter();

        // стартовая часть дороги
        groundMeshStart = roadStart.getGroundMesh();
        surfaceMeshStart = roadStart.getSurfaceMesh();

        // присоединим начальную часть дороги
        roadPart1.create(this, 0.0f, roadStart.getEndPointY());

        // Part 1 is attached at x = 0 and at the start segment's end height, so it continues the
        // start road without a vertical step; its meshes are fetched only after create has run.
        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();

        // для активации т.е. появления в игровом мире
        // всех сгенерированных динамических объектов

        isItemsToDynamic = true;

        // The first part gets a fuel canister check right away, using the same placement rule as
        // every later part.
        setFuelPosition(roadPart1.getRoadBody());
    }

    /**
     * Places the fuel canister on this segment if the next due fuel x falls within it. The
     * reference point is the user data of fixture 1000; the segment is treated as 200 units long
     * from that x, and each unit away from it lowers the fixture index by 5. Example: reference x
     * = 0, fuelPoint = 100, fuelStep = 130: the loop is skipped, 0 <= 100 < 200 holds, p = 1000 -
     * 100 * 5 = 500, the canister goes to fixture 500's point, then fuelPoint becomes 230 and
     * fuelStep 160.
     */
    private void setFuelPosition(Body roadBody) {
        // получим точку тела с индексом 1000
        Vector2 vector2 = ((Vector2) roadBody.getFixtureList().get(1000).getUserData());
        // Points that fall behind this part are skipped.
        while (fuelPoint < vector2.x) {
            // Catches fuelPoint up to the segment start, growing the step as if canisters had been
            // placed. Example: reference x = 500, fuelPoint = 230, fuelStep = 160 gives 390 (step
            // 190), then 580 (step 220); 580 lies in [500, 700), so p = 1000 - 80 * 5 = 600. The
            // float difference is cast to int before multiplying, so p is always a multiple of 5
            // below 1000.
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
        // если позиция канистры попадает в эту часть дороги
        if (vector2.x <= fuelPoint && vector2.x + 200 > fuelPoint) {
            // узнаем позицию канистры
            int p = 1000 - ((int) (fuelPoint - vector2.x) * 5);
            // получим эту точку тела
            vector2 = ((Vector2) roadBody.getFixtureList().get(p).getUserData());
            // укажем позицию канистры
            fuel.setPosition(vector2.x, vector2.y);
            // обновим порог позиции канистры
            fuelPoint += fuelStep;
            // изменим дистанцию до следующей канистры
            fuelStep += 30;
        }
    }

    /**
     * Leapfrogs backdrop copies: once a copy's drawn x drops below -2000, its base moves forward
     * by 3200. Example for the rear layer: at camera.x = 3500 the offset is 3500 / 150 * 80 ≈
     * 1866.7, so the first copy sits at -150 - 1866.7 ≈ -2016.7 < -2000 and becomes 3050, drawn at
     * ≈ 1183.3, exactly 1600 after the second copy at ≈ -416.7.
     */
    private void updateScene(float delta) {
        // Frames with zero or negative delta leave all backdrop positions unchanged.
        if (delta > 0) {
            if (rearScenePosition - camera.position.x / 150 * 80 < -2000) {
                // 3200 is two image widths, so the moved copy lands directly after the copy still
                // on screen; the formulas here must match the ones used in draw or the copies will
                // jump.
                rearScenePosition += 3200;
            }
            if (rearScenePosition2 - camera.position.x / 150 * 80 < -2000) {
                rearScenePosition2 += 3200;
            }
            if (frontScenePosition - camera.position.x / 50 * 80 < -2000) {
                frontScenePosition += 3200;
            }
            if (frontScenePosition2 - camera.position.x / 50 * 80 < -2000) {
                frontScenePosition2 += 3200;
            }
        }
    }

    // обновление
    private void update(float delta) {

        // фон
        updateScene(delta);

        // вспомогательный метод для конвертации статических
        // объектов в динамические
        itemsToDynamic();

        // дорога: создание следующей части и уничтожение пройденной

        if (!roadPart2Exist) {
            // The chain for each pair is the same: part k+1 is created only while it doesn't exist
            // and part k does, so at most one new part follows each existing one and a part cannot
            // be created twice.
            if (roadPart1Exist) {
                // Creation fires when the car body's center is within 30 units of the current
                // part's end, giving the next segment time to exist before the wheels reach it.
                if (auto.getCarcase().getWorldCenter().x > roadPart1.getEndPointX() - 30) {
                    // The new part starts at the previous part's end point, so consecutive
                    // segments join at the same x and y.
                    roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
                    groundMeshPart2 = roadPart2.getGroundMesh();
                    surfaceMeshPart2 = roadPart2.getSurfaceMesh();
                    roadPart2Exist = true;
                    // Re-arming the flag makes itemsToDynamic count again from where temp stands,
                    // switching items placed with this segment to dynamic about 20 frames later.
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart2.getRoadBody());
                }
            }
        }
        // A part is destroyed only when the limiter's center is more than 20 units past its end,
        // and its flag is cleared first, which lets the chain recreate this part later when the
        // car comes around again.
        if (roadPart1Exist) {
            // The road start's limiter body is the reference here, not the car, so passed road is
            // removed relative to the limiter's position.
            if (limiter.getWorldCenter().x - 20 > roadPart1.getEndPointX()) {
                roadPart1Exist = false;
                roadPart1.destroy();
            }
        }

        if (!roadPart3Exist) {
            if (roadPart2Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart2.getEndPointX() - 30) {
                    roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());
                    groundMeshPart3 = roadPart3.getGroundMesh();
                    surfaceMeshPart3 = roadPart3.getSurfaceMesh();
                    roadPart3Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart3.getRoadBody());
                }
            }
        }
        if (roadPart2Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()) {
                roadPart2Exist = false;
                roadPart2.destroy();
            }
        }

        if (!roadPart4Exist) {
            if (roadPart3Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart3.getEndPointX() - 30) {
                    roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());
                    groundMeshPart4 = roadPart4.getGroundMesh();
                    surfaceMeshPart4 = roadPart4.getSurfaceMesh();
                    roadPart4Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart4.getRoadBody());
                }
            }
        }
        if (roadPart3Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()) {
                roadPart3Exist = false;
                roadPart3.destroy();
            }
        }

        if (!roadPart5Exist) {
            if (roadPart4Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart4.getEndPointX() - 30) {
                    roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());
                    groundMeshPart5 = roadPart5.getGroundMesh();
                    surfaceMeshPart5 = roadPart5.getSurfaceMesh();
                    roadPart5Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart5.getRoadBody());
                }
            }
        }
        if (roadPart4Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()) {
                roadPart4Exist = false;
                roadPart4.destroy();
            }
        }

        if (!roadPart6Exist) {
            if (roadPart5Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart5.getEndPointX() - 30) {
                    roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());
                    groundMeshPart6 = roadPart6.getGroundMesh();
                    surfaceMeshPart6 = roadPart6.getSurfaceMesh();
                    roadPart6Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart6.getRoadBody());
                }
            }
        }
        if (roadPart5Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()) {
                roadPart5Exist = false;
                roadPart5.destroy();
            }
        }

        if (!roadPart7Exist) {
            if (roadPart6Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart6.getEndPointX() - 30) {
                    roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());
                    groundMeshPart7 = roadPart7.getGroundMesh();
                    surfaceMeshPart7 = roadPart7.getSurfaceMesh();
                    roadPart7Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart7.getRoadBody());
                }
            }
        }
        if (roadPart6Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()) {
                roadPart6Exist = false;
                roadPart6.destroy();
            }
        }

        if (!roadPart8Exist) {
            if (roadPart7Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart7.getEndPointX() - 30) {
                    roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());
                    groundMeshPart8 = roadPart8.getGroundMesh();
                    surfaceMeshPart8 = roadPart8.getSurfaceMesh();
                    roadPart8Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart8.getRoadBody());
                }
            }
        }
        if (roadPart7Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()) {
                roadPart7Exist = false;
                roadPart7.destroy();
            }
        }

        if (!roadPart9Exist) {
            if (roadPart8Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart8.getEndPointX() - 30) {
                    roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());
                    groundMeshPart9 = roadPart9.getGroundMesh();
                    surfaceMeshPart9 = roadPart9.getSurfaceMesh();
                    roadPart9Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart9.getRoadBody());
                }
            }
        }
        if (roadPart8Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()) {
                roadPart8Exist = false;
                roadPart8.destroy();
            }
        }

        if (!roadPart10Exist) {
            if (roadPart9Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart9.getEndPointX() - 30) {
                    roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());
                    groundMeshPart10 = roadPart10.getGroundMesh();
                    surfaceMeshPart10 = roadPart10.getSurfaceMesh();
                    roadPart10Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart10.getRoadBody());
                }
            }
        }
        if (roadPart9Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart9.getEndPointX()) {
                roadPart9Exist = false;
                roadPart9.destroy();
            }
        }

        // This block closes the cycle: after part 10, part 1 is created again at part 10's end, so
        // the same ten objects keep producing road as long as each part is destroyed before its
        // turn comes back.
        if (!roadPart1Exist) {
            if (roadPart10Exist) {
                if (auto.getCarcase().getWorldCenter().x > roadPart10.getEndPointX() - 30) {
                    // Recreating part 1 replaces its mesh references below; part 1 needs a fresh
                    // set of meshes for its new place on the road.
                    roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
                    groundMeshPart1 = roadPart1.getGroundMesh();
                    surfaceMeshPart1 = roadPart1.getSurfaceMesh();
                    roadPart1Exist = true;
                    isItemsToDynamic = true;
                    // топливо
                    setFuelPosition(roadPart1.getRoadBody());
                }
            }
        }
        if (roadPart10Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()) {
                roadPart10Exist = false;
                roadPart10.destroy();
            }
        }

        // подбираемые
        coin.update(delta);
        // Pickups take delta, while scenery and road items below are updated without it.
        fuel.update(delta);

        // статические
        tree1.update();
        tree2.update();
        stand.update();
        sign1.update();
        sign2.update();
        sign3.update();
        sign4.update();

        // предметы
        springboard1.update();
        springboard2.update();
        rubble1.update();
        rubble2.update();
        rubble3.update();
        police.update();
        concrete.update();

        cardboard.update();
        board1.update();
        board2.update();
        cone.update();
        watermelon.update();
        hedgehog.update();
        bicycle.update();

    }

    // вспомогательный метод для конвертации статических
    // объектов в динамические
    private void itemsToDynamic() {
        // для конвертации статических в динамические объекты игрового мира
        if (isItemsToDynamic) {
            // temp counts calls only while the flag is set; it resets to 0 when the items switch,
            // so each new road part starts a fresh 21-call cycle unless a cycle is already
            // running, in which case the count simply continues.
            temp++; // счётчик вызовов
            // On the 11th call the car becomes dynamic, but only if the game world still reports
            // it static; clearing that state makes later cycles skip this step.
            if (temp > 10 && gameWorld.isAutoStatic()) {
                auto.setDynamic();
                // состояние автомобиля
                gameWorld.setAutoStatic(false);
            }
            // On the 21st call the loose items become dynamic, and clearing the flag stops
            // counting until the next road part is created. Springboards, rubble, police and
            // concrete are not switched here.
            if (temp > 20) {
                cone.setDynamic();
                cardboard.setDynamic();
                board1.setDynamic();
                board2.setDynamic();
                watermelon.setDynamic();
                hedgehog.setDynamic();
                bicycle.setDynamic();
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }

    /**
     * Draws one segment in two passes with the same shader: ground mesh with the terrain texture,
     * then the surface mesh with the surface texture, so the surface layer is painted over the
     * ground.
     */
    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {
        shader.begin();

        // Blending is turned on only for these two mesh renders and turned off again before the
        // shader ends, so it doesn't stay enabled for later drawing.
        Gdx.gl.glEnable(GL20.GL_BLEND);

        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        // Both textures use unit 0, matching the u_texture sampler set just above; binding the
        // surface texture later replaces the ground texture for the second pass.
        groundTexture.bind(0);
        groundMesh.render(shader, GL20.GL_TRIANGLES);

        // The projection matrix is reset before the surface pass as well, so each pass sets its
        // uniforms fully on its own.
        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        surfaceTexture.bind(0);
        surfaceMesh.render(shader, GL20.GL_TRIANGLES);

        Gdx.gl.glDisable(GL20.GL_BLEND);
        shader.end();
    }

    @Override
    public String getMapPart(int part) {
        // Builds the map file path for a segment number; for example, part = 3 gives
        // "levels/level-04/map/part3.dat".
        return "levels/level-04/map/part" + part + ".dat";
    }

    @Override
    public float getFriction() {
        return friction;
    }

    @Override
    public String getUserData() {
        return userData;
    }

    @Override
    public int getScaleGround() {
        return scaleGround;
    }

    @Override
    public int getScaleSurface() {
        return scaleSurface;
    }

    @Override
    public float getHeightSurface() {
        return heightSurface;
    }

    @Override
    public World getWorld() {
        return world;
    }

    /**
     * Shares the level's single RoadBuilder, created in create(), with any caller holding this
     * level.
     */
    public RoadBuilder getRoadBuilder() {
        return roadBuilder;
    }

    /**
     * Returns the body taken from the start segment in create(); update and drawShader compare its
     * center x against segment ends to decide what to destroy.
     */
    @Override
    public Body getLimiter() {
        return limiter;
    }

    /**
     * Item accessors hand out the single instances built in create(), so any code holding them
     * works on the same objects this level updates and draws every frame.
     */
    public Coin getCoin() {
        return coin;
    }

    public Tree1 getTree1() {
        return tree1;
    }

    public Tree2 getTree2() {
        return tree2;
    }

    public Stand getStand() {
        return stand;
    }

    public Sign1 getSign1() {
        return sign1;
    }

    public Sign2 getSign2() {
        return sign2;
    }

    public Sign3 getSign3() {
        return sign3;
    }

    public Sign4 getSign4() {
        return sign4;
    }

    public Springboard1 getSpringboard1() {
        return springboard1;
    }

    public Springboard2 getSpringboard2() {
        return springboard2;
    }

    public Rubble1 getRubble1() {
        return rubble1;
    }

    public Rubble2 getRubble2() {
        return rubble2;
    }

    public Rubble3 getRubble3() {
        return rubble3;
    }

    public Police getPolice() {
        return police;
    }

    public Concrete getConcrete() {
        return concrete;
    }

    public Cardboard getCardboard() {
        return cardboard;
    }

    public Cone getCone() {
        return cone;
    }

    public Board1 getBoard1() {
        return board1;
    }

    public Board2 getBoard2() {
        return board2;
    }

    public Watermelon getWatermelon() {
        return watermelon;
    }

    public Hedgehog getHedgehog() {
        return hedgehog;
    }

    public Bicycle getBicycle() {
        return bicycle;
    }
}
