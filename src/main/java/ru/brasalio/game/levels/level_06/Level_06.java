/*
 * Runs one level of a side-scrolling driving game on a Box2D world. The constructor loads the
 * level's atlas and sounds, then builds the decorative and physics items, the start road and the
 * first road part. Each frame draw calls update, which scrolls the parallax layers, switches the
 * car and items to dynamic after a short delay, and places fuel on newly built road. update also
 * builds the next of ten road parts in a ring as the car nears the current part's end, and
 * destroys parts the limiter body has passed. drawShader renders the ground and surface meshes of
 * parts whose bodies still exist. dispose frees those meshes, the textures and the shader, and
 * unloads every asset loadAssets queued.
 */
package ru.brasalio.game.levels.level_06;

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
import ru.brasalio.game.levels.level_06.parts.RoadPart1;
import ru.brasalio.game.levels.level_06.parts.RoadPart10;
import ru.brasalio.game.levels.level_06.parts.RoadPart2;
import ru.brasalio.game.levels.level_06.parts.RoadPart3;
import ru.brasalio.game.levels.level_06.parts.RoadPart4;
import ru.brasalio.game.levels.level_06.parts.RoadPart5;
import ru.brasalio.game.levels.level_06.parts.RoadPart6;
import ru.brasalio.game.levels.level_06.parts.RoadPart7;
import ru.brasalio.game.levels.level_06.parts.RoadPart8;
import ru.brasalio.game.levels.level_06.parts.RoadPart9;
import ru.brasalio.game.levels.level_06.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

/**
 * Level implementation that supplies terrain properties (friction, user data, texture scales,
 * surface height, map file paths) and the per-frame draw, shader and particle hooks.
 */
public class Level_06 extends Level {

    /**
     * Source of the Box2D world, camera and car, and holder of the shared car-static flag that
     * itemsToDynamic reads and clears.
     */
    private GameWorld gameWorld;

    /**
     * Its position drives the parallax offsets, and its combined matrix is the projection for the
     * terrain meshes.
     */
    private OrthographicCamera camera;
    private Auto auto;

    /**
     * Draws both terrain meshes in drawShaderService, and is disposed in dispose.
     */
    private ShaderProgram shader;

    /**
     * Background layers come in pairs built from the same atlas region and placed 1600 apart, so
     * one copy can wrap ahead of the other for seamless tiling.
     */
    private TextureRegion sceneRear;
    private TextureRegion sceneRear2;
    private TextureRegion sceneFront;
    private TextureRegion sceneFront2;
    private TextureRegion cloudsFront;
    private TextureRegion cloudsFront2;
    private TextureRegion background;

    /**
     * Ground fill texture, repeated in both directions; the surface texture is repeated only
     * horizontally.
     */
    private Texture groundTexture;
    private Texture surfaceTexture;

    private RoadBuilder roadBuilder;

    // bodies
    private World world;
    private RoadStart roadStart;
    /**
     * Body taken from the start road. Its x position decides when the start road and each road
     * part behind it are destroyed.
     */
    private Body limiter;
    /**
     * The ten road parts form a ring: each is built at the end of the one before it, and part 10
     * is followed by part 1 again.
     */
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

    private Coin coin;
    private Fuel fuel;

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
     * Drawn first in drawParticles, before the springboards, salute remains, swing, coin and fuel.
     */
    private CreateParticles particles;

    /**
     * Each part's mesh pair is null until that part is first created, and is reassigned on every
     * later create. drawShader checks the ground mesh for null before it touches the part.
     */
    private Mesh groundMeshStart, surfaceMeshStart;
    private Mesh groundMeshPart1, surfaceMeshPart1;
    private Mesh groundMeshPart2, surfaceMeshPart2;
    private Mesh groundMeshPart3, surfaceMeshPart3;
    private Mesh groundMeshPart4, surfaceMeshPart4;
    private Mesh groundMeshPart5, surfaceMeshPart5;
    private Mesh groundMeshPart6, surfaceMeshPart6;
    private Mesh groundMeshPart7, surfaceMeshPart7;
    private Mesh groundMeshPart8, surfaceMeshPart8;
    private Mesh groundMeshPart9, surfaceMeshPart9;
    private Mesh groundMeshPart10, surfaceMeshPart10;

    /**
     * When true, itemsToDynamic counts frames and, once enough have passed, makes the car and
     * items dynamic. It is set after every road part is created.
     */
    private boolean isItemsToDynamic;

    // PROPERTIES START //
    private float friction = 0.4f;
    /**
     * Returned by getUserData, together with friction 0.4, both texture scales of 8 and a surface
     * height of 8, through the Level overrides below.
     */
    private String userData = "ground";
    private int scaleGround = 8;
    private int scaleSurface = 8;
    private float heightSurface = 8f;
    /**
     * Next x at which fuel should appear, and the gap to the point after it. The gap grows by 30
     * each time, so the points run 100, 230, 390, 580 and so on.
     */
    private int fuelPoint = 100;
    private int fuelStep = 130;
    /**
     * Tracks which road parts currently exist. Only part 1 starts true, matching create, which
     * builds only part 1.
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
    // PROPERTIES END //

    private float cloudsRearSmallPosition = -150;
    /**
     * Each pair starts 1600 apart (-150 and 1450), the width every layer is drawn at, so the two
     * copies sit edge to edge.
     */
    private float cloudsRearSmallPosition2 = 1450;

    /**
     * Moved by updateScene at 3 units per second, like the small rear clouds at 1 unit per second
     * and the middle clouds at 6.
     */
    private float cloudsRearBigPosition = -150;
    private float cloudsRearBigPosition2 = 1450;

    /**
     * Base x of the rear scene copies. Time never moves them; the camera offset in draw does, and
     * updateScene jumps a copy forward when it scrolls off.
     */
    private float rearScenePosition = -150;
    private float rearScenePosition2 = 1450;

    private float cloudsMidPosition = -150;
    private float cloudsMidPosition2 = 1450;

    /**
     * Like the rear scene, but the camera offset is three times larger (divided by 50 instead of
     * 150), so this layer scrolls faster.
     */
    private float frontScenePosition = -150;
    private float frontScenePosition2 = 1450;

    /**
     * Only this cloud pair is drawn in draw; it drifts with time at 6 units per second and ignores
     * the camera.
     */
    private float cloudsFrontPosition = -150;
    private float cloudsFrontPosition2 = 1450;

    /**
     * Assets must load before create, because create reads regions from the atlas that loadAssets
     * registers.
     */
    public Level_06(GameWorld gameWorld) {
        this.gameWorld = gameWorld;

        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();

        loadAssets();
        create(gameWorld);
    }

    /**
     * Queues the level atlas and 17 sound effects, then blocks until they are loaded.
     */
    private void loadAssets() {
        Assets.getInstance().getAssetManager().load("levels/level-06/level_06.atlas", TextureAtlas.class);
        Assets.getInstance().getAssetManager().load("sounds/cardboard1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cardboard2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cardboard3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ice1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ice2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ice3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cone_winter1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cone_winter2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/cone_winter3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ball1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ball2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ball3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/icicle1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/icicle2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/icicle3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/salute.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/swing.ogg", Sound.class);

        // Drives loading synchronously on the calling thread. getProgress reaches 1 only once
        // every queued asset has finished, so the loop does not return early.
        do {
            Assets.getInstance().getAssetManager().update();
        } while(Assets.getInstance().getAssetManager().getProgress() < 1);

        // Registers the loaded atlas under the Level_06 name. Every findRegion call in create goes
        // through this name, so this step must come after the loop.
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_06, "levels/level-06/level_06.atlas");
    }

    /**
     * Draws the particle effects and the items that render in this later pass, separate from the
     * background drawn by draw.
     */
    @Override
    public void drawParticles(SpriteBatch batch, float delta) {
        particles.draw(batch, delta);
        springboard1.draw();
        springboard2.draw();
        salute.drawDestroyedSalute();
        swing.draw();
        coin.draw();
        fuel.draw();
    }

    @Override
    public void drawShader() {

        // The start road is removed once the limiter's center passes x = 5. Checking getRoadBody
        // first means destroy runs only while the body is present.
        if (roadStart.getRoadBody() != null && limiter.getWorldCenter().x > 5) {
            this.roadStart.destroy();
        }

        if (roadStart.getRoadBody() != null) {
            drawShaderService(groundMeshStart, surfaceMeshStart);
        }

        // A null mesh means this part has never been created, so its road object is not queried.
        // Part 1's meshes are assigned in create.
        if (groundMeshPart1 != null) {
            if (roadPart1.getRoadBody() != null) {
                drawShaderService(groundMeshPart1, surfaceMeshPart1);
            }
        }

        if (groundMeshPart2 != null) {
            if (roadPart2.getRoadBody() != null) {
                drawShaderService(groundMeshPart2, surfaceMeshPart2);
            }
        }

        if (groundMeshPart3 != null) {
            if (roadPart3.getRoadBody() != null) {
                drawShaderService(groundMeshPart3, surfaceMeshPart3);
            }
        }

        if (groundMeshPart4 != null) {
            if (roadPart4.getRoadBody() != null) {
                drawShaderService(groundMeshPart4, surfaceMeshPart4);
            }
        }

        if (groundMeshPart5 != null) {
            if (roadPart5.getRoadBody() != null) {
                drawShaderService(groundMeshPart5, surfaceMeshPart5);
            }
        }

        if (groundMeshPart6 != null) {
            if (roadPart6.getRoadBody() != null) {
                drawShaderService(groundMeshPart6, surfaceMeshPart6);
            }
        }

        if (groundMeshPart7 != null) {
            if (roadPart7.getRoadBody() != null) {
                drawShaderService(groundMeshPart7, surfaceMeshPart7);
            }
        }

        if (groundMeshPart8 != null) {
            if (roadPart8.getRoadBody() != null) {
                drawShaderService(groundMeshPart8, surfaceMeshPart8);
            }
        }

        if (groundMeshPart9 != null) {
            if (roadPart9.getRoadBody() != null) {
                drawShaderService(groundMeshPart9, surfaceMeshPart9);
            }
        }

        if (groundMeshPart10 != null) {
            if (roadPart10.getRoadBody() != null) {
                drawShaderService(groundMeshPart10, surfaceMeshPart10);
            }
        }
    }

    /**
     * Advances the level state, then draws the background layers from back to front, then the
     * items on top.
     */
    @Override
    public void draw(SpriteBatch batch, float delta) {

        // Update runs before any drawing, so positions, road changes and item states shown this
        // frame are the current ones.
        update(delta);

        // background
        batch.draw(background, 0, 0, 800, 480);

        // Front clouds use only their time-driven positions, so they drift at the same speed
        // whatever the camera does.
        batch.draw(cloudsFront, cloudsFrontPosition, 0, 1600, 480);
        batch.draw(cloudsFront2, cloudsFrontPosition2, 0, 1600, 480);
        // Rear parallax: the offset is camera.x / 150 * 80. With the camera at x = 300 the layer
        // shifts 160 left, while the front scene below shifts 300 / 50 * 80 = 480.
        batch.draw(sceneRear, rearScenePosition - camera.position.x / 150 * 80, 0, 1600, 480);
        batch.draw(sceneRear2, rearScenePosition2 - camera.position.x / 150 * 80, 0, 1600, 480);
        batch.draw(sceneFront, frontScenePosition - camera.position.x / 50 * 80, 0, 1600, 480);
        batch.draw(sceneFront2, frontScenePosition2 - camera.position.x / 50 * 80, 0, 1600, 480);

        // Items are drawn after the scene layers so they appear in front of them. The order among
        // the items sets which overlaps which.
        tree1.draw();
        tree2.draw();
        tree3.draw();
        tree4.draw();

        cardboard1.draw();
        cardboard2.draw();
        cardboard3.draw();
        ice.draw();

        cone1.draw();
        cone2.draw();
        cone3.draw();

        ball.draw();
        icicle.draw();

        salute.draw();
        snowman.draw();
    }

    /**
     * Frees GPU and asset resources owned by this level.
     */
    @Override
    public void dispose() {
        // Only parts whose body still exists have their meshes disposed here. A part never created
        // keeps null meshes and fails this check first.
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
        // Unloads exactly the paths queued in loadAssets. An asset added there needs a matching
        // unload here.
        Assets.getInstance().getAssetManager().unload("levels/level-06/level_06.atlas");
        Assets.getInstance().getAssetManager().unload("sounds/cardboard1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cardboard2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cardboard3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ice1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ice2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ice3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cone_winter1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cone_winter2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/cone_winter3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ball1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ball2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ball3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/icicle1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/icicle2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/icicle3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/salute.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/swing.ogg");
    }

    /**
     * Builds every object the level needs before its first frame. The parameter is the GameWorld,
     * not the Box2D world field.
     */
    private void create(GameWorld world) {
        particles = new CreateParticles(world);

        this.shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));
        // Each scene region is fetched twice, once for each tiled copy that updateScene leapfrogs.
        this.background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("background");
        this.sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("scene_rear");
        this.sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("scene_rear");
        this.sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("scene_front");
        this.sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("scene_front");
        this.cloudsFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("clouds_front");
        this.cloudsFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_06).findRegion("clouds_front");
        // Ground repeats in both directions and surface only horizontally, clamped vertically, so
        // mesh texture coordinates beyond 0..1 tile the ground but not the surface's height.
        this.groundTexture = new Texture(Gdx.files.internal("levels/level-06/terrain.png"));
        this.groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        this.surfaceTexture = new Texture(Gdx.files.internal("levels/level-06/surface.png"));
        this.surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        ShaderProgram.pedantic = false;

        // Shared builder exposed through getRoadBuilder for road pieces that receive this level.
        this.roadBuilder = new RoadBuilder();

        coin = new Coin(world);
        fuel = new Fuel(world);

        tree1 = new Tree1(world);
        tree2 = new Tree2(world);
        tree3 = new Tree3(world);
        tree4 = new Tree4(world);
        springboard1 = new Springboard1(world);
        springboard2 = new Springboard2(world);
        cardboard1 = new Cardboard1(world);
        cardboard2 = new Cardboard2(world);
        cardboard3 = new Cardboard3(world);
        ice = new Ice(world);
        cone1 = new Cone1(world);
        cone2 = new Cone2(world);
        cone3 = new Cone3(world);
        ball = new Ball(world);
        icicle = new Icicle(world);
        salute = new Salute(world);
        swing = new Swing(world);
        snowman = new Snowman(world);

        // All road pieces are constructed now and receive this level, but only part 1 gets a body
        // and meshes here. The others are created lazily in update.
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

        // The limiter and the start meshes come from the start road, so the start road must be
        // constructed before these reads.
        this.limiter = roadStart.getLimiter();
        this.groundMeshStart = roadStart.getGroundMesh();
        this.surfaceMeshStart = roadStart.getSurfaceMesh();
        // Part 1 starts at x = 0 at the start road's end height, so the two surfaces meet.
        roadPart1.create(this, 0, roadStart.getEndPointY());
        this.groundMeshPart1 = roadPart1.getGroundMesh();
        this.surfaceMeshPart1 = roadPart1.getSurfaceMesh();

        // Arms the delayed switch to dynamic. The car is released about 11 frames later and the
        // items about 21 frames later.
        isItemsToDynamic = true;

        // Places the first fuel. If fixture 1000 of part 1 holds x = 0, fuel point 100 lands at
        // fixture 1000 - 100 * 5 = 500.
        setFuelPosition(roadPart1.getRoadBody());
    }

    /**
     * Places the fuel pickup on this road part if the next fuel point falls in its x range [start,
     * start + 200). The body must have at least 1001 fixtures, and every fixture it reads must
     * carry a Vector2 as user data. Points already behind this part are skipped. If the point lies
     * beyond this part, nothing moves and the same point is tried again on the next part.
     */
    private void setFuelPosition(Body body) {
        // Fixture 1000 holds the part's starting road point, and lower indices lie further along
        // it, five fixtures per x unit.
        Vector2 startPoint = (Vector2) body.getFixtureList().get(1000).getUserData();

        // Skips fuel points that lie behind this part. Each skip still grows the step, so the
        // spacing stays the same as if those points had been placed.
        while (fuelPoint < startPoint.x) {
            fuelPoint = fuelPoint + fuelStep;
            fuelStep = fuelStep + 30;
        }

        if (startPoint.x <= fuelPoint && startPoint.x + 200 > fuelPoint) {
            // The cast applies to the distance before the multiply. With start x 200 and fuel
            // point 230, the index is 1000 - 30 * 5 = 850. A fractional distance of 30.7 also
            // gives 850.
            Vector2 roadPoint = (Vector2) body.getFixtureList().get(1000 - (int) (fuelPoint - startPoint.x) * 5).getUserData();
            fuel.setPosition(roadPoint.x, roadPoint.y);

            // Advances only after placing. With point 230 and step 160, the next target is 390 and
            // the step becomes 190.
            fuelPoint = fuelPoint + fuelStep;
            fuelStep = fuelStep + 30;
        }
    }

    /**
     * Scrolls the cloud layers with time and wraps every layer pair so two copies always cover the
     * view.
     */
    private void updateScene(float delta) {
        // Nothing moves on frames with no elapsed time. Movement uses Gdx.graphics.getDeltaTime
        // rather than the delta argument.
        if (delta > 0) {
            cloudsRearSmallPosition = cloudsRearSmallPosition - Gdx.graphics.getDeltaTime() * 1;
            cloudsRearSmallPosition2 = cloudsRearSmallPosition2 - Gdx.graphics.getDeltaTime() * 1;

            // When one copy passes x = -2000, it is placed 1600 to the right of its partner,
            // keeping the pair edge to edge.
            if (cloudsRearSmallPosition < -2000) {
                cloudsRearSmallPosition = cloudsRearSmallPosition2 + 1600;
            }
            if (cloudsRearSmallPosition2 < -2000) {
                cloudsRearSmallPosition2 = cloudsRearSmallPosition + 1600;
            }

            cloudsRearBigPosition = cloudsRearBigPosition - Gdx.graphics.getDeltaTime() * 3;
            cloudsRearBigPosition2 = cloudsRearBigPosition2 - Gdx.graphics.getDeltaTime() * 3;

            if (cloudsRearBigPosition < -2000) {
                cloudsRearBigPosition = cloudsRearBigPosition2 + 1600;
            }
            if (cloudsRearBigPosition2 < -2000) {
                cloudsRearBigPosition2 = cloudsRearBigPosition + 1600;
            }

            // The wrap tests the on-screen x, base minus camera offset, and adds 3200, the width
            // of both copies. The front scene behaves the same: with the camera at 1200 its offset
            // is 1920, so base -150 gives -2070 and jumps to 3050, showing at 1130, 1600 past the
            // other copy at -470.
            if (rearScenePosition - camera.position.x / 150 * 80 < -2000) {
                rearScenePosition = rearScenePosition + 3200;
            }
            if (rearScenePosition2 - camera.position.x / 150 * 80 < -2000) {
                rearScenePosition2 = rearScenePosition2 + 3200;
            }

            cloudsMidPosition = cloudsMidPosition - Gdx.graphics.getDeltaTime() * 6;
            cloudsMidPosition2 = cloudsMidPosition2 - Gdx.graphics.getDeltaTime() * 6;

            if (cloudsMidPosition < -2000) {
                cloudsMidPosition = cloudsMidPosition2 + 1600;
            }
            if (cloudsMidPosition2 < -2000) {
                cloudsMidPosition2 = cloudsMidPosition + 1600;
            }

            if (frontScenePosition - camera.position.x / 50 * 80 < -2000) {
                frontScenePosition = frontScenePosition + 3200;
            }
            if (frontScenePosition2 - camera.position.x / 50 * 80 < -2000) {
                frontScenePosition2 = frontScenePosition2 + 3200;
            }

            cloudsFrontPosition = cloudsFrontPosition - Gdx.graphics.getDeltaTime() * 6;
            cloudsFrontPosition2 = cloudsFrontPosition2 - Gdx.graphics.getDeltaTime() * 6;

            if (cloudsFrontPosition < -2000) {
                cloudsFrontPosition = cloudsFrontPosition2 + 1600;
            }
            if (cloudsFrontPosition2 < -2000) {
                cloudsFrontPosition2 = cloudsFrontPosition + 1600;
            }
        }
    }

    /**
     * Frame counter for itemsToDynamic, reset to 0 once the items are switched.
     */
    private int temp = 0;

    /**
     * Per-frame game logic: scenery, the delayed dynamic switch, the road ring, then every item's
     * own update.
     */
    private void update(float delta) {

        updateScene(delta);

        // Runs before the road checks, so a part created this frame starts its delay count on the
        // next call.
        itemsToDynamic();

        // Road
        if (!roadPart2Exist && roadPart1Exist && auto.getCarcase().getWorldCenter().x > (roadPart1.getEndPointX() - 30)) {
            // The next part starts at this part's end point so the terrain is continuous. It is
            // built once the car's center is within 30 units of that end, before the car reaches
            // the edge.
            roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
            this.groundMeshPart2 = roadPart2.getGroundMesh();
            this.surfaceMeshPart2 = roadPart2.getSurfaceMesh();
            roadPart2Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart2.getRoadBody());
        }

        // A part is destroyed once the limiter's center is more than 20 past its end. For a part
        // ending at x = 200, that happens when the limiter passes 220.
        if (roadPart1Exist && limiter.getWorldCenter().x - 20 > roadPart1.getEndPointX()) {
            roadPart1Exist = false;
            roadPart1.destroy();
        }

        // The same create-then-destroy pair repeats for each successor. Creation needs the
        // predecessor's flag to be true, so parts are built only in ring order.
        if (!roadPart3Exist && roadPart2Exist && auto.getCarcase().getWorldCenter().x > (roadPart2.getEndPointX() - 30)) {
            roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());
            this.groundMeshPart3 = roadPart3.getGroundMesh();
            this.surfaceMeshPart3 = roadPart3.getSurfaceMesh();
            roadPart3Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart3.getRoadBody());
        }

        if (roadPart2Exist && limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()) {
            roadPart2Exist = false;
            roadPart2.destroy();
        }

        if (!roadPart4Exist && roadPart3Exist && auto.getCarcase().getWorldCenter().x > (roadPart3.getEndPointX() - 30)) {
            roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());
            this.groundMeshPart4 = roadPart4.getGroundMesh();
            this.surfaceMeshPart4 = roadPart4.getSurfaceMesh();
            roadPart4Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart4.getRoadBody());
        }

        if (roadPart3Exist && limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()) {
            roadPart3Exist = false;
            roadPart3.destroy();
        }

        if (!roadPart5Exist && roadPart4Exist && auto.getCarcase().getWorldCenter().x > (roadPart4.getEndPointX() - 30)) {
            roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());
            this.groundMeshPart5 = roadPart5.getGroundMesh();
            this.surfaceMeshPart5 = roadPart5.getSurfaceMesh();
            roadPart5Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart5.getRoadBody());
        }

        if (roadPart4Exist && limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()) {
            roadPart4Exist = false;
            roadPart4.destroy();
        }

        if (!roadPart6Exist && roadPart5Exist && auto.getCarcase().getWorldCenter().x > (roadPart5.getEndPointX() - 30)) {
            roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());
            this.groundMeshPart6 = roadPart6.getGroundMesh();
            this.surfaceMeshPart6 = roadPart6.getSurfaceMesh();
            roadPart6Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart6.getRoadBody());
        }

        if (roadPart5Exist && limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()) {
            roadPart5Exist = false;
            roadPart5.destroy();
        }

        if (!roadPart7Exist && roadPart6Exist && auto.getCarcase().getWorldCenter().x > (roadPart6.getEndPointX() - 30)) {
            roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());
            this.groundMeshPart7 = roadPart7.getGroundMesh();
            this.surfaceMeshPart7 = roadPart7.getSurfaceMesh();
            roadPart7Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart7.getRoadBody());
        }

        if (roadPart6Exist && limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()) {
            roadPart6Exist = false;
            roadPart6.destroy();
        }

        if (!roadPart8Exist && roadPart7Exist && auto.getCarcase().getWorldCenter().x > (roadPart7.getEndPointX() - 30)) {
            roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());
            this.groundMeshPart8 = roadPart8.getGroundMesh();
            this.surfaceMeshPart8 = roadPart8.getSurfaceMesh();
            roadPart8Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart8.getRoadBody());
        }

        if (roadPart7Exist && limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()) {
            roadPart7Exist = false;
            roadPart7.destroy();
        }

        if (!roadPart9Exist && roadPart8Exist && auto.getCarcase().getWorldCenter().x > (roadPart8.getEndPointX() - 30)) {
            roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());
            this.groundMeshPart9 = roadPart9.getGroundMesh();
            this.surfaceMeshPart9 = roadPart9.getSurfaceMesh();
            roadPart9Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart9.getRoadBody());
        }

        if (roadPart8Exist && limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()) {
            roadPart8Exist = false;
            roadPart8.destroy();
        }

        if (!roadPart10Exist && roadPart9Exist && auto.getCarcase().getWorldCenter().x > (roadPart9.getEndPointX() - 30)) {
            roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());
            this.groundMeshPart10 = roadPart10.getGroundMesh();
            this.surfaceMeshPart10 = roadPart10.getSurfaceMesh();
            roadPart10Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart10.getRoadBody());
        }

        if (roadPart9Exist && limiter.getWorldCenter().x - 20>roadPart9.getEndPointX()) {
            roadPart9Exist = false;
            roadPart9.destroy();
        }

        // Closes the ring: after part 10, part 1 is rebuilt at part 10's end, and its mesh fields
        // are replaced with the new meshes.
        if (!roadPart1Exist && roadPart10Exist && auto.getCarcase().getWorldCenter().x > (roadPart10.getEndPointX() - 30)) {
            roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
            this.groundMeshPart1 = roadPart1.getGroundMesh();
            this.surfaceMeshPart1 = roadPart1.getSurfaceMesh();
            roadPart1Exist = true;
            isItemsToDynamic = true;

            setFuelPosition(roadPart1.getRoadBody());
        }

        if (roadPart10Exist && limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()) {
            roadPart10Exist = false;
            roadPart10.destroy();
        }


        // Items update after the road changes, so they see this frame's terrain. Coin, fuel and
        // salute also receive the frame delta.
        coin.update(delta);
        fuel.update(delta);
        tree1.update();
        tree2.update();
        tree3.update();
        tree4.update();
        springboard1.update();
        springboard2.update();
        cardboard1.update();
        cardboard2.update();
        cardboard3.update();
        ice.update();
        cone1.update();
        cone2.update();
        cone3.update();
        ball.update();
        icicle.update();
        salute.update(delta);
        swing.update();
        snowman.update();
    }

    /**
     * Delayed release after new road appears. The car goes dynamic on the 11th counted frame if
     * the game world still marks it static, and the listed items go dynamic on the 21st, when
     * counting stops.
     */
    private void itemsToDynamic() {
        if (isItemsToDynamic) {
            temp++;

            if (temp > 10 && gameWorld.isAutoStatic()) {
                auto.setDynamic();
                // Clearing the shared flag makes the car switch happen at most once until the game
                // world marks the car static again.
                gameWorld.setAutoStatic(false);
            }

            if (temp > 20) {
                cardboard1.setDynamic();
                cardboard2.setDynamic();
                cardboard3.setDynamic();
                cone1.setDynamic();
                cone2.setDynamic();
                cone3.setDynamic();
                ice.setDynamic();
                ball.setDynamic();
                salute.setDynamic();
                snowman.setDynamic();
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }

    /**
     * Draws one road piece in two passes, ground first and then the surface over it, with blending
     * enabled only for the duration of this call.
     */
    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {
        shader.begin();
        Gdx.gl.glEnable(GL20.GL_BLEND);

        //draw ground
        shader.setUniformMatrix("u_projTrans", camera.combined);
        // Both passes use texture unit 0, so binding the surface texture replaces the ground
        // texture for the second render.
        shader.setUniformi("u_texture", 0);
        groundTexture.bind(0);
        groundMesh.render(shader, GL20.GL_TRIANGLES);

        //draw surface
        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        surfaceTexture.bind(0);
        surfaceMesh.render(shader, GL20.GL_TRIANGLES);

        Gdx.gl.glDisable(GL20.GL_BLEND);
        shader.end();
    }

    @Override
    public String getMapPart(int part) {
        return "levels/level-06/map/part" + part + ".dat";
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
     * Builder created in create and shared with whatever reads it through this level.
     */
    public RoadBuilder getRoadBuilder() {
        return this.roadBuilder;
    }

    /**
     * Same body as the start road's limiter, assigned in create.
     */
    @Override
    public Body getLimiter() {
        return this.limiter;
    }

    /**
     * The item getters return the instances created in create, which update, draw and
     * itemsToDynamic also drive.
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

    public Tree3 getTree3() {
        return tree3;
    }

    public Tree4 getTree4() {
        return tree4;
    }

    public Springboard1 getSpringboard1() {
        return springboard1;
    }

    public Springboard2 getSpringboard2() {
        return springboard2;
    }

    public Cardboard1 getCardboard1() {
        return cardboard1;
    }

    public Cardboard2 getCardboard2() {
        return cardboard2;
    }

    public Cardboard3 getCardboard3() {
        return cardboard3;
    }

    public Ice getIce() {
        return ice;
    }

    public Cone1 getCone1() {
        return cone1;
    }

    public Cone2 getCone2() {
        return cone2;
    }

    public Cone3 getCone3() {
        return cone3;
    }

    public Ball getBall() {
        return ball;
    }

    public Icicle getIcicle() {
        return icicle;
    }

    public Salute getSalute() {
        return salute;
    }

    public Swing getSwing() {
        return swing;
    }

    public Snowman getSnowman() {
        return snowman;
    }
}
