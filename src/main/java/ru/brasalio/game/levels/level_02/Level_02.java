/*
 * Runs one endless driving level: it loads the level's atlas and sounds, builds the parallax
 * backdrop, the props and a ring of ten road pieces, and then draws and updates them each frame.
 * Each draw call first runs update, which scrolls the backdrop, wakes the props after a new road
 * piece appears, appends the next piece ahead of the car and destroys the pieces the limiter body
 * has passed. The road pieces receive this object and read its friction, scale and mesh settings
 * through the Level getters. Ground and surface meshes are drawn with a separate shader pass, and
 * dispose releases only the meshes whose road body still exists, along with the textures, the
 * shader and the loaded assets.
 */
package ru.brasalio.game.levels.level_02;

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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.Assets;
import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.Fuel;
import ru.brasalio.game.levels.Level;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_02.items.Board1;
import ru.brasalio.game.levels.level_02.items.Board2;
import ru.brasalio.game.levels.level_02.items.Board3;
import ru.brasalio.game.levels.level_02.items.Booth;
import ru.brasalio.game.levels.level_02.items.Box;
import ru.brasalio.game.levels.level_02.items.Drill;
import ru.brasalio.game.levels.level_02.items.Dynamite;
import ru.brasalio.game.levels.level_02.items.Gear1_1;
import ru.brasalio.game.levels.level_02.items.Gear1_2;
import ru.brasalio.game.levels.level_02.items.Gear1_3;
import ru.brasalio.game.levels.level_02.items.Gear1_4;
import ru.brasalio.game.levels.level_02.items.Gear1_5;
import ru.brasalio.game.levels.level_02.items.Gear2;
import ru.brasalio.game.levels.level_02.items.Gear3;
import ru.brasalio.game.levels.level_02.items.Gear4;
import ru.brasalio.game.levels.level_02.items.Sign1;
import ru.brasalio.game.levels.level_02.items.Sign2;
import ru.brasalio.game.levels.level_02.items.Sign3;
import ru.brasalio.game.levels.level_02.items.Springboard1;
import ru.brasalio.game.levels.level_02.items.Springboard2;
import ru.brasalio.game.levels.level_02.items.Stone1;
import ru.brasalio.game.levels.level_02.items.Stone2;
import ru.brasalio.game.levels.level_02.items.Stone3;
import ru.brasalio.game.levels.level_02.items.Trolley;
import ru.brasalio.game.levels.level_02.parts.RoadPart1;
import ru.brasalio.game.levels.level_02.parts.RoadPart10;
import ru.brasalio.game.levels.level_02.parts.RoadPart2;
import ru.brasalio.game.levels.level_02.parts.RoadPart3;
import ru.brasalio.game.levels.level_02.parts.RoadPart4;
import ru.brasalio.game.levels.level_02.parts.RoadPart5;
import ru.brasalio.game.levels.level_02.parts.RoadPart6;
import ru.brasalio.game.levels.level_02.parts.RoadPart7;
import ru.brasalio.game.levels.level_02.parts.RoadPart8;
import ru.brasalio.game.levels.level_02.parts.RoadPart9;
import ru.brasalio.game.levels.level_02.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

public class Level_02 extends Level {

    private Auto auto;
    private Fuel fuel;
    private Coin coin;
    private Box box;
    private Board1 board1;
    private Board2 board2;
    private Board3 board3;
    private Stone1 stone1;
    private Stone2 stone2;
    private Stone3 stone3;
    private Trolley trolley;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Sign1 sign1;
    private Sign2 sign2;
    private Sign3 sign3;
    private Booth booth;
    private Gear1_1 gear1_1;
    private Gear1_2 gear1_2;
    private Gear1_3 gear1_3;
    private Gear1_4 gear1_4;
    private Gear1_5 gear1_5;
    private Gear2 gear2;
    private Gear3 gear3;
    private Gear4 gear4;
    private Drill drill;
    private Dynamite dynamite;

    private World world;
    private OrthographicCamera camera;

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
     * Body taken from the start road piece; once its world centre passes a piece's end X by 20,
     * that piece is destroyed, and once it passes x = 5 the start piece itself is destroyed.
     */
    private Body limiter;

    /**
     * Ground repeats in both directions, while the surface repeats only along U and is clamped
     * along V.
     */
    private Texture groundTexture, surfaceTexture;
    private ShaderProgram shader;
    /**
     * Mesh fields stay null until the matching piece is first created, which is why drawShader
     * tests them for null before checking the piece's body.
     */
    private Mesh groundMeshStart, groundMeshPart1, groundMeshPart2, groundMeshPart3, groundMeshPart4, groundMeshPart5, groundMeshPart6, groundMeshPart7, groundMeshPart8, groundMeshPart9, groundMeshPart10;
    private Mesh surfaceMeshStart, surfaceMeshPart1, surfaceMeshPart2, surfaceMeshPart3, surfaceMeshPart4, surfaceMeshPart5, surfaceMeshPart6, surfaceMeshPart7, surfaceMeshPart8, surfaceMeshPart9, surfaceMeshPart10;

    /**
     * Road settings handed to the road pieces through the Level getters below: friction 0.7, user
     * data "ground", texture scale 8 for both meshes and a surface strip height of 0.5.
     */
    private float friction = 0.7f;
    private String userData = "ground";
    private int scaleGround = 8;
    private int scaleSurface = 8;
    private float heightSurface = 0.5f;

    /**
     * Each layer is held twice so two copies, each 1600 wide, can be drawn side by side and
     * leapfrog each other as they scroll.
     */
    private TextureRegion background, cloudsFront, sceneFront, cloudsMid, cloudsRearSmall, cloudsRearBig, sceneRear;
    private TextureRegion cloudsFront2, sceneFront2, cloudsMid2, cloudsRearSmall2, cloudsRearBig2, sceneRear2;
    private CreateParticles particles;

    /**
     * X of the next fuel drop and the gap to the one after it; each placement grows the gap by 30,
     * so drops land at 100, 230, 390, 580 and so on.
     */
    private int fuelPoint = 100, fuelStep = 130;
    private GameWorld gameWorld;

    /**
     * Tracks which of the ten ring pieces currently have a body; only piece 1 starts true because
     * create builds it directly.
     */
    private boolean roadPart1Exist = true, roadPart2Exist = false, roadPart3Exist = false, roadPart4Exist = false, roadPart5Exist = false;
    private boolean roadPart6Exist = false, roadPart7Exist = false, roadPart8Exist = false, roadPart9Exist = false, roadPart10Exist = false;

    /**
     * Each second copy starts at 1450, which is -150 plus the 1600 layer width, so the two copies
     * meet edge to edge.
     */
    private float cloudsRearSmallPosition = -150f;
    private float cloudsRearSmallPosition2 = 1450f;
    private float cloudsRearBigPosition = -150f;
    private float cloudsRearBigPosition2 = 1450f;
    private float rearScenePosition = -150f;
    private float rearScenePosition2 = 1450f;
    private float cloudsMidPosition = -150f;
    private float cloudsMidPosition2 = 1450f;
    private float frontScenePosition = -150f;
    private float frontScenePosition2 = 1450f;
    private float cloudsFrontPosition = -150f;
    private float cloudsFrontPosition2 = 1450f;

    /**
     * Counts update calls since isItemsToDynamic was last set; it is reset only when the props are
     * woken.
     */
    private int temp = 0;
    /**
     * Set whenever a road piece is created, so itemsToDynamic wakes the car and the props a few
     * frames later.
     */
    private boolean isItemsToDynamic;

    /**
     * Caches the shared Box2D world, camera and car from the GameWorld; loadAssets must finish
     * before create, because create reads regions from the level atlas.
     */
    public Level_02(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();

        loadAssets();
        create(gameWorld);
    }

    /**
     * Queues the atlas and ten sound files on the shared asset manager, then blocks until loading
     * is done.
     */
    private void loadAssets() {
        Assets.getInstance().getAssetManager().load("levels/level-02/level_02.atlas", TextureAtlas.class);
        Assets.getInstance().getAssetManager().load("sounds/board1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/board3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/box_destroy4.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/trolley_destroy.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/dynamite.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/drill.ogg", Sound.class);
        // Busy loop: update is pumped until overall progress reaches 1, so anything else queued on
        // the shared manager is finished here too.
        do {
            Assets.getInstance().getAssetManager().update();
        } while (Assets.getInstance().getAssetManager().getProgress() < 1.0f);
        // Registers the atlas under its enum name only after loading has completed, since getAtlas
        // in create depends on it.
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_02, "levels/level-02/level_02.atlas");
    }

    /**
     * Particles are drawn first, then the springboards, the dynamite blast, the coin and the fuel,
     * all after the main sprite pass.
     */
    @Override
    public void drawParticles(SpriteBatch batch, float delta) {
        particles.draw(batch, delta);
        springboard1.draw();
        springboard2.draw();
        dynamite.drawDetonation();
        coin.draw();
        fuel.draw();
    }

    /**
     * Draws the textured ground and surface meshes of each live road piece; it also destroys the
     * start piece once the limiter has moved past x = 5.
     */
    @Override
    public void drawShader() {
        // After destroy the start piece's body is null, so this branch runs only once and the
        // start meshes are skipped from then on.
        if (roadStart.getRoadBody() != null && limiter.getWorldCenter().x > 5) {
            roadStart.destroy();
        }
        if (roadStart.getRoadBody() != null) drawShaderService(groundMeshStart, surfaceMeshStart);
        // The null check on the mesh covers pieces not yet created, and the body check skips
        // pieces already destroyed but whose old mesh reference is still held.
        if (groundMeshPart1 != null && roadPart1.getRoadBody() != null) drawShaderService(groundMeshPart1, surfaceMeshPart1);
        if (groundMeshPart2 != null && roadPart2.getRoadBody() != null) drawShaderService(groundMeshPart2, surfaceMeshPart2);
        if (groundMeshPart3 != null && roadPart3.getRoadBody() != null) drawShaderService(groundMeshPart3, surfaceMeshPart3);
        if (groundMeshPart4 != null && roadPart4.getRoadBody() != null) drawShaderService(groundMeshPart4, surfaceMeshPart4);
        if (groundMeshPart5 != null && roadPart5.getRoadBody() != null) drawShaderService(groundMeshPart5, surfaceMeshPart5);
        if (groundMeshPart6 != null && roadPart6.getRoadBody() != null) drawShaderService(groundMeshPart6, surfaceMeshPart6);
        if (groundMeshPart7 != null && roadPart7.getRoadBody() != null) drawShaderService(groundMeshPart7, surfaceMeshPart7);
        if (groundMeshPart8 != null && roadPart8.getRoadBody() != null) drawShaderService(groundMeshPart8, surfaceMeshPart8);
        if (groundMeshPart9 != null && roadPart9.getRoadBody() != null) drawShaderService(groundMeshPart9, surfaceMeshPart9);
        if (groundMeshPart10 != null && roadPart10.getRoadBody() != null) drawShaderService(groundMeshPart10, surfaceMeshPart10);
    }

    /**
     * Runs the whole frame's logic through update before drawing, so game state advances once per
     * draw call.
     */
    @Override
    public void draw(SpriteBatch batch, float delta) {
        update(delta);

        // The backdrop is drawn back to front: a fixed 800 by 480 background, then each layer as a
        // pair of 1600 by 480 copies.
        batch.draw(background, 0, 0, 800, 480);
        batch.draw(cloudsRearSmall, cloudsRearSmallPosition, 0, 1600, 480);
        batch.draw(cloudsRearSmall2, cloudsRearSmallPosition2, 0, 1600, 480);
        batch.draw(cloudsRearBig, cloudsRearBigPosition, 0, 1600, 480);
        batch.draw(cloudsRearBig2, cloudsRearBigPosition2, 0, 1600, 480);
        // The rear scene does not drift; it only shifts 80 units for every 150 of camera X. For
        // example, camera x 3000 shifts it by 1600, putting the copy at -150 at -1750.
        batch.draw(sceneRear, rearScenePosition - (camera.position.x / 150f) * 80, 0, 1600, 480);
        batch.draw(sceneRear2, rearScenePosition2 - (camera.position.x / 150f) * 80, 0, 1600, 480);
        batch.draw(cloudsMid, cloudsMidPosition, 0, 1600, 480);
        batch.draw(cloudsMid2, cloudsMidPosition2, 0, 1600, 480);
        // The front scene shifts 80 units for every 50 of camera X, three times as fast as the
        // rear scene, which gives the depth effect.
        batch.draw(sceneFront, frontScenePosition - (camera.position.x / 50f) * 80, 0, 1600, 480);
        batch.draw(sceneFront2, frontScenePosition2 - (camera.position.x / 50f) * 80, 0, 1600, 480);
        // Front clouds both drift over time and shift with the camera, at 80 units per 100 of
        // camera X.
        batch.draw(cloudsFront, cloudsFrontPosition - (camera.position.x / 100f) * 80, 0, 1600, 480);
        batch.draw(cloudsFront2, cloudsFrontPosition2 - (camera.position.x / 100f) * 80, 0, 1600, 480);

        // The props are drawn after the backdrop, in this order; the gears take delta and so
        // advance with frame time.
        sign1.draw();
        sign2.draw();
        sign3.draw();
        booth.draw();
        gear1_1.draw(delta);
        gear1_2.draw(delta);
        gear1_3.draw(delta);
        gear1_4.draw(delta);
        gear1_5.draw(delta);
        gear2.draw(delta);
        gear3.draw(delta);
        gear4.draw(delta);
        drill.draw();
        dynamite.draw();
        trolley.draw();
        box.draw();
        board1.draw();
        board2.draw();
        board3.draw();
        stone3.draw();
        stone2.draw();
        stone1.draw();
    }

    /**
     * Frees only the meshes of pieces whose body still exists; a destroyed piece's meshes are left
     * to that piece's destroy.
     */
    @Override
    public void dispose() {
        // The start piece is usually already destroyed by drawShader once the limiter passes x =
        // 5, so this branch is often skipped.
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

        // The textures and the shader were created directly in create, not through the asset
        // manager, so they are released by hand.
        groundTexture.dispose();
        surfaceTexture.dispose();
        shader.dispose();

        // Unloads the same paths that loadAssets queued; the two lists must be kept in step.
        Assets.getInstance().getAssetManager().unload("levels/level-02/level_02.atlas");
        Assets.getInstance().getAssetManager().unload("sounds/board1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/board3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/box_destroy4.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/trolley_destroy.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/dynamite.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/drill.ogg");
    }

    /**
     * The parameter is the GameWorld and shadows the Box2D world field; the props receive the
     * GameWorld, and the road pieces receive this level.
     */
    private void create(GameWorld world) {
        particles = new CreateParticles(world);

        // The shader is compiled from the internal vertex and fragment files; it is used only by
        // drawShaderService.
        shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));
        // Both copies of each layer come from the same atlas region, so they draw the same image.
        background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("background");
        cloudsRearSmall = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_rear_small");
        cloudsRearSmall2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_rear_small");
        cloudsRearBig = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_rear_big");
        cloudsRearBig2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_rear_big");
        sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("scene_rear");
        sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("scene_rear");
        cloudsMid = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_mid");
        cloudsMid2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_mid");
        sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("scene_front");
        sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("scene_front");
        cloudsFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_front");
        cloudsFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_02).findRegion("clouds_front");

        // Linear filtering and repeat wrap let the mesh UVs tile the terrain image across long
        // road pieces.
        groundTexture = new Texture(Gdx.files.internal("levels/level-02/terrain.png"));
        groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        surfaceTexture = new Texture(Gdx.files.internal("levels/level-02/surface.png"));
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // Pedantic is a static flag shared by every ShaderProgram; it is turned off here, before
        // any uniform is set in drawShaderService.
        ShaderProgram.pedantic = false;
        roadBuilder = new RoadBuilder();

        // Each prop is built once here and reused for the whole level; only their dynamic state is
        // changed later by itemsToDynamic.
        coin = new Coin(world);
        fuel = new Fuel(world);
        box = new Box(world);
        board1 = new Board1(world);
        board2 = new Board2(world);
        board3 = new Board3(world);
        stone1 = new Stone1(world);
        stone2 = new Stone2(world);
        stone3 = new Stone3(world);
        trolley = new Trolley(world);
        springboard1 = new Springboard1(world);
        springboard2 = new Springboard2(world);
        sign1 = new Sign1(world);
        sign2 = new Sign2(world);
        sign3 = new Sign3(world);
        booth = new Booth(world);
        gear1_1 = new Gear1_1(world);
        gear1_2 = new Gear1_2(world);
        gear1_3 = new Gear1_3(world);
        gear1_4 = new Gear1_4(world);
        gear1_5 = new Gear1_5(world);
        gear2 = new Gear2(world);
        gear3 = new Gear3(world);
        gear4 = new Gear4(world);
        drill = new Drill(world);
        dynamite = new Dynamite(world);

        // All ten ring pieces are constructed up front, but only the start piece and piece 1 get
        // bodies in this method; the rest are created in update as the car advances.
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

        // The limiter and start meshes are read only after RoadStart is constructed, since it is
        // the piece that supplies them.
        limiter = roadStart.getLimiter();
        groundMeshStart = roadStart.getGroundMesh();
        surfaceMeshStart = roadStart.getSurfaceMesh();

        // Piece 1 begins at x = 0 at the height where the start piece ends, so the road is
        // continuous.
        roadPart1.create(this, 0, roadStart.getEndPointY());
        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();
        // Flags the props to become dynamic a few frames after the first piece exists, and tries
        // to place the first fuel drop on it.
        isItemsToDynamic = true;
        setFuelPosition(roadPart1.getRoadBody());
    }

    /**
     * Puts the fuel item on the given road body when the next fuel X lies within 200 units after
     * the body's fixture 1000. The body needs at least 1001 fixtures whose user data are Vector2
     * values, or the get or the cast fails.
     */
    private void setFuelPosition(Body body) {
        // The x of fixture 1000's point is the reference that fuelPoint is compared with.
        Vector2 userData = (Vector2) body.getFixtureList().get(1000).getUserData();
        // Points that fall behind this part are skipped.
        while (fuelPoint < userData.x) {
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
        // If fuelPoint is at least 200 beyond that x, nothing is placed and the point carries over
        // to a later piece.
        if (userData.x <= fuelPoint && userData.x + 200 > fuelPoint) {
            // The int cast applies to the difference, which is then multiplied by 5. On the first
            // call with an x of 0, fuelPoint 100 picks index 1000 - 500 = 500. A difference of 0
            // to 199 keeps the index between 5 and 1000.
            userData = (Vector2) body.getFixtureList().get(1000 - (int) (fuelPoint - userData.x) * 5).getUserData();
            fuel.setPosition(userData.x, userData.y);
            // Advances to the next drop: after the first placement fuelPoint becomes 230 and
            // fuelStep becomes 160.
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
    }

    /**
     * Moves the cloud layers left and wraps every layer copy that has moved past -2000.
     */
    private void updateScene(float delta) {
        // A zero delta freezes the backdrop; the movement itself uses Gdx.graphics frame time, not
        // delta.
        if (delta > 0) {
            cloudsRearSmallPosition -= Gdx.graphics.getDeltaTime() * 1;
            cloudsRearSmallPosition2 -= Gdx.graphics.getDeltaTime() * 1;
            // The rear small clouds drift 1 unit per second. A copy that passes -2000 is placed
            // 1600 to the right of its partner, so the pair keeps covering the view.
            if (cloudsRearSmallPosition < -2000) cloudsRearSmallPosition = cloudsRearSmallPosition2 + 1600;
            if (cloudsRearSmallPosition2 < -2000) cloudsRearSmallPosition2 = cloudsRearSmallPosition + 1600;
            cloudsRearBigPosition -= Gdx.graphics.getDeltaTime() * 3;
            cloudsRearBigPosition2 -= Gdx.graphics.getDeltaTime() * 3;
            if (cloudsRearBigPosition < -2000) cloudsRearBigPosition = cloudsRearBigPosition2 + 1600;
            if (cloudsRearBigPosition2 < -2000) cloudsRearBigPosition2 = cloudsRearBigPosition + 1600;
            // The scenes only scroll with the camera, so their wrap adds 3200, two layer widths,
            // measured on the drawn position. For example, camera x 3600 gives an offset of 1920,
            // so -150 draws at -2070 and jumps to 3050.
            if (rearScenePosition - (camera.position.x / 150f) * 80 < -2000) rearScenePosition += 3200;
            if (rearScenePosition2 - (camera.position.x / 150f) * 80 < -2000) rearScenePosition2 += 3200;
            cloudsMidPosition -= Gdx.graphics.getDeltaTime() * 6;
            cloudsMidPosition2 -= Gdx.graphics.getDeltaTime() * 6;
            if (cloudsMidPosition < -2000) cloudsMidPosition = cloudsMidPosition2 + 1600;
            if (cloudsMidPosition2 < -2000) cloudsMidPosition2 = cloudsMidPosition + 1600;
            // The same wrap applies to the front scene, but with its faster divisor of 50.
            if (frontScenePosition - (camera.position.x / 50f) * 80 < -2000) frontScenePosition += 3200;
            if (frontScenePosition2 - (camera.position.x / 50f) * 80 < -2000) frontScenePosition2 += 3200;
            cloudsFrontPosition -= Gdx.graphics.getDeltaTime() * 2;
            cloudsFrontPosition2 -= Gdx.graphics.getDeltaTime() * 2;
            // The front clouds wrap on their drawn position, camera shift included, because draw
            // subtracts the camera term for this layer.
            if (cloudsFrontPosition - (camera.position.x / 100f) * 80 < -2000) cloudsFrontPosition = cloudsFrontPosition2 + 1600;
            if (cloudsFrontPosition2 - (camera.position.x / 100f) * 80 < -2000) cloudsFrontPosition2 = cloudsFrontPosition + 1600;
        }
    }

    /**
     * Scrolls the scene, wakes pending items, then walks the ten-piece road ring and updates every
     * prop. Each piece's create-next check comes before its own destroy check.
     */
    private void update(float delta) {
        updateScene(delta);
        itemsToDynamic();

        // The next piece is built when the car's centre comes within 30 of the current piece's
        // end, starting at that end point. For example, an end X of 200 triggers creation once the
        // car passes 170.
        if (!roadPart2Exist && roadPart1Exist && auto.getCarcase().getWorldCenter().x > roadPart1.getEndPointX() - 30) {
            roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
            groundMeshPart2 = roadPart2.getGroundMesh();
            surfaceMeshPart2 = roadPart2.getSurfaceMesh();
            roadPart2Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart2.getRoadBody());
        }
        // Destroys a piece once the limiter is more than 20 past its end; with an end X of 200
        // that happens when the limiter passes 220.
        if (roadPart1Exist && limiter.getWorldCenter().x - 20 > roadPart1.getEndPointX()) {
            roadPart1Exist = false;
            roadPart1.destroy();
        }

        if (!roadPart3Exist && roadPart2Exist && auto.getCarcase().getWorldCenter().x > roadPart2.getEndPointX() - 30) {
            roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());
            groundMeshPart3 = roadPart3.getGroundMesh();
            surfaceMeshPart3 = roadPart3.getSurfaceMesh();
            roadPart3Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart3.getRoadBody());
        }
        if (roadPart2Exist && limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()) {
            roadPart2Exist = false;
            roadPart2.destroy();
        }

        if (!roadPart4Exist && roadPart3Exist && auto.getCarcase().getWorldCenter().x > roadPart3.getEndPointX() - 30) {
            roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());
            groundMeshPart4 = roadPart4.getGroundMesh();
            surfaceMeshPart4 = roadPart4.getSurfaceMesh();
            roadPart4Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart4.getRoadBody());
        }
        if (roadPart3Exist && limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()) {
            roadPart3Exist = false;
            roadPart3.destroy();
        }

        if (!roadPart5Exist && roadPart4Exist && auto.getCarcase().getWorldCenter().x > roadPart4.getEndPointX() - 30) {
            roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());
            groundMeshPart5 = roadPart5.getGroundMesh();
            surfaceMeshPart5 = roadPart5.getSurfaceMesh();
            roadPart5Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart5.getRoadBody());
        }
        if (roadPart4Exist && limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()) {
            roadPart4Exist = false;
            roadPart4.destroy();
        }

        if (!roadPart6Exist && roadPart5Exist && auto.getCarcase().getWorldCenter().x > roadPart5.getEndPointX() - 30) {
            roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());
            groundMeshPart6 = roadPart6.getGroundMesh();
            surfaceMeshPart6 = roadPart6.getSurfaceMesh();
            roadPart6Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart6.getRoadBody());
        }
        if (roadPart5Exist && limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()) {
            roadPart5Exist = false;
            roadPart5.destroy();
        }

        if (!roadPart7Exist && roadPart6Exist && auto.getCarcase().getWorldCenter().x > roadPart6.getEndPointX() - 30) {
            roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());
            groundMeshPart7 = roadPart7.getGroundMesh();
            surfaceMeshPart7 = roadPart7.getSurfaceMesh();
            roadPart7Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart7.getRoadBody());
        }
        if (roadPart6Exist && limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()) {
            roadPart6Exist = false;
            roadPart6.destroy();
        }

        if (!roadPart8Exist && roadPart7Exist && auto.getCarcase().getWorldCenter().x > roadPart7.getEndPointX() - 30) {
            roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());
            groundMeshPart8 = roadPart8.getGroundMesh();
            surfaceMeshPart8 = roadPart8.getSurfaceMesh();
            roadPart8Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart8.getRoadBody());
        }
        if (roadPart7Exist && limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()) {
            roadPart7Exist = false;
            roadPart7.destroy();
        }

        if (!roadPart9Exist && roadPart8Exist && auto.getCarcase().getWorldCenter().x > roadPart8.getEndPointX() - 30) {
            roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());
            groundMeshPart9 = roadPart9.getGroundMesh();
            surfaceMeshPart9 = roadPart9.getSurfaceMesh();
            roadPart9Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart9.getRoadBody());
        }
        if (roadPart8Exist && limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()) {
            roadPart8Exist = false;
            roadPart8.destroy();
        }

        if (!roadPart10Exist && roadPart9Exist && auto.getCarcase().getWorldCenter().x > roadPart9.getEndPointX() - 30) {
            roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());
            groundMeshPart10 = roadPart10.getGroundMesh();
            surfaceMeshPart10 = roadPart10.getSurfaceMesh();
            roadPart10Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart10.getRoadBody());
        }
        if (roadPart9Exist && limiter.getWorldCenter().x - 20 > roadPart9.getEndPointX()) {
            roadPart9Exist = false;
            roadPart9.destroy();
        }

        // Piece 10 wraps back to piece 1, so the ring repeats endlessly. This requires piece 1 to
        // have been destroyed already, otherwise the road stops extending.
        if (!roadPart1Exist && roadPart10Exist && auto.getCarcase().getWorldCenter().x > roadPart10.getEndPointX() - 30) {
            roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
            groundMeshPart1 = roadPart1.getGroundMesh();
            surfaceMeshPart1 = roadPart1.getSurfaceMesh();
            roadPart1Exist = true;
            isItemsToDynamic = true;
            setFuelPosition(roadPart1.getRoadBody());
        }
        // After piece 10 goes, the Exist flags again show only the pieces near the car.
        if (roadPart10Exist && limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()) {
            roadPart10Exist = false;
            roadPart10.destroy();
        }

        // Props update every frame whether or not the road changed; the coin, fuel, drill and
        // dynamite also take delta.
        coin.update(delta);
        fuel.update(delta);
        box.update();
        board1.update();
        board2.update();
        board3.update();
        stone1.update();
        stone2.update();
        stone3.update();
        trolley.update();
        springboard1.update();
        springboard2.update();
        sign1.update();
        sign2.update();
        sign3.update();
        booth.update();
        gear1_1.update();
        gear1_2.update();
        gear1_3.update();
        gear1_4.update();
        gear1_5.update();
        gear2.update();
        gear3.update();
        gear4.update();
        drill.update(delta);
        dynamite.update(delta);
    }

    /**
     * Counts frames after a road piece is created, not time: at count 11 the car is made dynamic
     * if it is still static, and at count 21 the props are woken.
     */
    private void itemsToDynamic() {
        if (isItemsToDynamic) {
            temp++;
            // The car is released earlier than the props. This is gated on the GameWorld flag, so
            // it is done only once.
            if (temp > 10 && gameWorld.isAutoStatic()) {
                auto.setDynamic();
                gameWorld.setAutoStatic(false);
            }
            // A piece created while counting keeps the flag set but does not reset temp, so the
            // props still wake at count 21.
            if (temp > 20) {
                trolley.setDynamic();
                dynamite.setDynamic();
                box.setDynamic();
                board1.setDynamic();
                board2.setDynamic();
                board3.setDynamic();
                stone1.setDynamic();
                stone2.setDynamic();
                stone3.setDynamic();
                stone3.setDynamic();
                // Resetting here makes the next road piece start a fresh 21-frame countdown.
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }

    /**
     * Draws one piece: ground mesh first with the terrain texture, then the surface mesh over it
     * with the surface texture, both on texture unit 0 with blending on.
     */
    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {
        shader.begin();
        // Blending is enabled only for this pass and disabled before shader.end, so the sprite
        // batch state around it is unchanged.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        groundTexture.bind(0);
        groundMesh.render(shader, GL20.GL_TRIANGLES);
        // The uniforms are set again before the surface draw; both draws use the camera's combined
        // matrix.
        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        surfaceTexture.bind(0);
        surfaceMesh.render(shader, GL20.GL_TRIANGLES);
        Gdx.gl.glDisable(GL20.GL_BLEND);
        shader.end();
    }

    /**
     * Builds the data file path for a map part index; for example, 3 gives
     * levels/level-02/map/part3.dat.
     */
    @Override
    public String getMapPart(int mapPart) {
        return "levels/level-02/map/part" + mapPart + ".dat";
    }

    /**
     * These getters expose the fixed road settings above to the road pieces, which are built with
     * a reference to this level.
     */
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
     * The road builder is shared by all pieces, which are created with this level.
     */
    public RoadBuilder getRoadBuilder() {
        return roadBuilder;
    }

    @Override
    public Body getLimiter() {
        return limiter;
    }

    /**
     * The props are exposed so other code can reach the single instances built in create.
     */
    public Coin getCoin() {
        return coin;
    }

    public Box getBox() {
        return box;
    }

    public Board1 getBoard1() {
        return board1;
    }

    public Board2 getBoard2() {
        return board2;
    }

    public Board3 getBoard3() {
        return board3;
    }

    public Stone1 getStone1() {
        return stone1;
    }

    public Stone2 getStone2() {
        return stone2;
    }

    public Stone3 getStone3() {
        return stone3;
    }

    public Trolley getTrolley() {
        return trolley;
    }

    public Springboard1 getSpringboard1() {
        return springboard1;
    }

    public Springboard2 getSpringboard2() {
        return springboard2;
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

    public Booth getBooth() {
        return booth;
    }

    public Gear1_1 getGear1_1() {
        return gear1_1;
    }

    public Gear1_2 getGear1_2() {
        return gear1_2;
    }

    public Gear1_3 getGear1_3() {
        return gear1_3;
    }

    public Gear1_4 getGear1_4() {
        return gear1_4;
    }

    public Gear1_5 getGear1_5() {
        return gear1_5;
    }

    public Gear2 getGear2() {
        return gear2;
    }

    public Gear3 getGear3() {
        return gear3;
    }

    public Gear4 getGear4() {
        return gear4;
    }

    public Drill getDrill() {
        return drill;
    }

    public Dynamite getDynamite() {
        return dynamite;
    }
}
