/*
 * Builds and runs a fifth game level on a Box2D world: it loads the level's atlas and sounds,
 * creates scenery items and a ring of ten road parts, and draws a scrolling, parallax background.
 * Each frame, draw calls update, which moves the background tiles, creates the next road part when
 * the car nears the end of the current one, destroys parts the limiter body has passed, places
 * fuel on new parts and updates every item. Road terrain is drawn separately through drawShader,
 * which renders each live part's ground and surface meshes with a textured shader. The constructor
 * must run loadAssets before create, because create reads regions from the atlas that loadAssets
 * registers. dispose releases the meshes, textures and shader and unloads the same asset paths
 * that were loaded.
 */
package ru.brasalio.game.levels.level_05;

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
import ru.brasalio.game.levels.level_05.items.Cross1;
import ru.brasalio.game.levels.level_05.items.Cross2;
import ru.brasalio.game.levels.level_05.items.Cross3;
import ru.brasalio.game.levels.level_05.items.Ghost;
import ru.brasalio.game.levels.level_05.items.Hand;
import ru.brasalio.game.levels.level_05.items.House1;
import ru.brasalio.game.levels.level_05.items.House2;
import ru.brasalio.game.levels.level_05.items.House3;
import ru.brasalio.game.levels.level_05.items.Pumpkin;
import ru.brasalio.game.levels.level_05.items.PumpkinsTree;
import ru.brasalio.game.levels.level_05.items.Scarecrow;
import ru.brasalio.game.levels.level_05.items.Skull;
import ru.brasalio.game.levels.level_05.items.SpiderTree;
import ru.brasalio.game.levels.level_05.items.Springboard1;
import ru.brasalio.game.levels.level_05.items.Springboard2;
import ru.brasalio.game.levels.level_05.items.Tree1;
import ru.brasalio.game.levels.level_05.items.Witch;
import ru.brasalio.game.levels.level_05.parts.RoadPart1;
import ru.brasalio.game.levels.level_05.parts.RoadPart10;
import ru.brasalio.game.levels.level_05.parts.RoadPart2;
import ru.brasalio.game.levels.level_05.parts.RoadPart3;
import ru.brasalio.game.levels.level_05.parts.RoadPart4;
import ru.brasalio.game.levels.level_05.parts.RoadPart5;
import ru.brasalio.game.levels.level_05.parts.RoadPart6;
import ru.brasalio.game.levels.level_05.parts.RoadPart7;
import ru.brasalio.game.levels.level_05.parts.RoadPart8;
import ru.brasalio.game.levels.level_05.parts.RoadPart9;
import ru.brasalio.game.levels.level_05.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

/**
 * Holds the shared world, camera and car taken from the GameWorld, plus one instance of each item
 * and road part, all reused for the life of the level.
 */
public class Level_05 extends Level {

    /**
     * Ground settings handed out through the getters below; the road parts receive this level in
     * their constructors and in create.
     */
    private float friction = 0.6f;
    private String userData = "ground";
    private int scaleGround = 8;
    private int scaleSurface = 4;
    private float heightSurface = 4;

    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;
    private Auto auto;

    private TextureRegion background;
    private TextureRegion moon;
    private TextureRegion particleSmall;
    private TextureRegion particleSmall2;
    private TextureRegion particleBig;
    private TextureRegion particleBig2;
    private TextureRegion sceneRear;
    private TextureRegion sceneRear2;
    private TextureRegion sceneFront;
    private TextureRegion sceneFront2;

    private Texture groundTexture;
    private Texture surfaceTexture;
    private ShaderProgram shader;

    private CreateParticles particles;
    private RoadBuilder roadBuilder;

    private Coin coin;
    private Fuel fuel;

    private House1 house1;
    private House2 house2;
    private House3 house3;
    private Tree1 tree1;
    private Cross1 cross1;
    private Cross2 cross2;
    private Cross3 cross3;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Pumpkin pumpkin;
    private Skull skull;
    private Scarecrow scarecrow;
    private Hand hand;
    private PumpkinsTree pumpkinsTree;
    private SpiderTree spiderTree;
    private Ghost ghost;
    private Witch witch;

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
     * Body taken from roadStart; its world-center x decides when roadStart and each road part are
     * destroyed.
     */
    private Body limiter;

    /**
     * Mesh references copied from each road part right after it is created; they stay null until
     * that part is first built, which drawShader checks.
     */
    private Mesh groundMeshStart;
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

    private Mesh surfaceMeshStart;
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

    /**
     * Tracks which road parts are currently built; only part 1 starts built, and each part is
     * created when its predecessor exists and it does not, with part 10 leading back to part 1.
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
     * Next x at which fuel is placed, and the gap to the point after it; the gap grows by 30 after
     * each step, so the points run 100, 230, 390, 580 and so on.
     */
    private int fuelPoint = 100;
    private int fuelStep = 130;

    /**
     * Each background layer uses two 1600-wide tiles placed side by side, since -150 + 1600 =
     * 1450, so one can be moved ahead of the other as they scroll.
     */
    private float particleSmallPosition = -150;
    private float particleSmallPosition2 = 1450;
    private float particleBigPosition = -150;
    private float particleBigPosition2 = 1450;

    /**
     * Base offsets of the rear and front scene tiles before the camera-based parallax shift is
     * subtracted in draw.
     */
    private float rearScenePosition = -150;
    private float rearScenePosition2 = 1450;
    private float frontScenePosition = -150;
    private float frontScenePosition2 = 1450;

    /**
     * Frame counter used by itemsToDynamic; it resets to 0 once the items have been switched to
     * dynamic.
     */
    private int temp = 0;
    /**
     * Set whenever a new road part is created, which starts the delayed switch of the car and
     * items to dynamic bodies.
     */
    private boolean isItemsToDynamic;

    /**
     * The world, camera and car must be stored before create runs, since the items and road parts
     * are built from them.
     */
    public Level_05(GameWorld gameWorld){
        this.gameWorld = gameWorld;
        world = gameWorld.getWorld();
        camera = gameWorld.getCamera();
        auto = gameWorld.getAuto();
        loadAssets();
        create(gameWorld);
    }

    /**
     * Queues the atlas and every sound, then blocks until the asset manager finishes, so the
     * level's first frame never waits on loading.
     */
    private void loadAssets() {
        Assets.getInstance().getAssetManager().load("levels/level-05/level_05.atlas", TextureAtlas.class);
        Assets.getInstance().getAssetManager().load("sounds/pumpkin1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/pumpkin2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/pumpkin3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/skull1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/skull2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/skull3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hand1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hand2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/hand3.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/pumpkins_tree.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/spider.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/ghost.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/witch.ogg", Sound.class);
        // Busy-waits on update until progress reaches 1; the atlas must be fully loaded before
        // setAtlas registers it under the Level_05 name.
        do {
            Assets.getInstance().getAssetManager().update();
        } while(Assets.getInstance().getAssetManager().getProgress() < 1);
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_05, "levels/level-05/level_05.atlas");
    }

    /**
     * Draws the particle effects and the items whose draw takes no batch; the caller decides where
     * this runs relative to draw and drawShader.
     */
    public void drawParticles(SpriteBatch batch, float dt) {
        particles.draw(batch,dt);
        springboard1.draw();
        springboard2.draw();
        coin.draw();
        fuel.draw();
    }

    /**
     * Destroys roadStart once the limiter center passes x = 5, then draws the terrain of every
     * part that still has a body.
     */
    public void drawShader() {
        if(roadStart.getRoadBody() != null
                && limiter.getWorldCenter().x > 5){
            roadStart.destroy();
        }
        // Checked again after the possible destroy above, so roadStart is not drawn in the frame
        // it is removed.
        if(roadStart.getRoadBody() != null){
            drawShaderService(groundMeshStart,surfaceMeshStart);
        }

        // The mesh null check covers parts that have never been created; the body check skips
        // parts that are currently destroyed.
        if(groundMeshPart1 != null && roadPart1.getRoadBody() != null){
            drawShaderService(groundMeshPart1,surfaceMeshPart1);
        }
        if(groundMeshPart2 != null && roadPart2.getRoadBody() != null){
            drawShaderService(groundMeshPart2,surfaceMeshPart2);
        }
        if(groundMeshPart3 != null && roadPart3.getRoadBody() != null){
            drawShaderService(groundMeshPart3,surfaceMeshPart3);
        }
        if(groundMeshPart4 != null && roadPart4.getRoadBody() != null){
            drawShaderService(groundMeshPart4,surfaceMeshPart4);
        }
        if(groundMeshPart5 != null && roadPart5.getRoadBody() != null){
            drawShaderService(groundMeshPart5,surfaceMeshPart5);
        }
        if(groundMeshPart6 != null && roadPart6.getRoadBody() != null){
            drawShaderService(groundMeshPart6,surfaceMeshPart6);
        }
        if(groundMeshPart7 != null && roadPart7.getRoadBody() != null){
            drawShaderService(groundMeshPart7,surfaceMeshPart7);
        }
        if(groundMeshPart8 != null && roadPart8.getRoadBody() != null){
            drawShaderService(groundMeshPart8,surfaceMeshPart8);
        }
        if(groundMeshPart9 != null && roadPart9.getRoadBody() != null){
            drawShaderService(groundMeshPart9,surfaceMeshPart9);
        }
        if(groundMeshPart10 != null && roadPart10.getRoadBody() != null){
            drawShaderService(groundMeshPart10,surfaceMeshPart10);
        }
    }

    /**
     * Runs one step of level logic and then draws all layers back to front, from the background to
     * the scene tiles to the items.
     */
    public void draw(SpriteBatch batch, float dt){

        // Updating first makes the tile positions and road parts current before anything is drawn
        // in this frame.
        update(dt);
        // The background and moon are drawn at fixed coordinates with no camera offset, while the
        // other layers scroll.
        batch.draw(background,0,0,800,480);
        batch.draw(particleSmall,particleSmallPosition,0,1600,480);
        batch.draw(particleSmall2,particleSmallPosition2,0,1600,480);
        batch.draw(particleBig,particleBigPosition,0,1600,480);
        batch.draw(particleBig2,particleBigPosition2,0,1600,480);
        batch.draw(moon,0,0,800,480);
        // Rear tiles shift by camera.x / 150 * 80, about 0.53 units per camera unit; at camera.x =
        // 300 the offset is 160.
        batch.draw(sceneRear,rearScenePosition - ((((camera.position.x)/150)*80)),0,1600,480);
        batch.draw(sceneRear2,rearScenePosition2 - ((((camera.position.x)/150)*80)),0,1600,480);
        // Front tiles shift by camera.x / 50 * 80, which is 1.6 units per camera unit, so they
        // move faster than the rear layer; at camera.x = 300 the offset is 480.
        batch.draw(sceneFront,frontScenePosition - ((((camera.position.x)/50)*80)),0,1600,480);
        batch.draw(sceneFront2,frontScenePosition2 - ((((camera.position.x)/50)*80)),0,1600,480);
        // Items are drawn after the scene tiles so they appear in front of them.
        house1.draw();
        house2.draw();
        house3.draw();
        tree1.draw();
        cross1.draw();
        cross2.draw();
        cross3.draw();
        pumpkinsTree.draw();
        spiderTree.draw();
        ghost.draw();
        witch.draw();
        pumpkin.draw();
        skull.draw();
        scarecrow.draw();
        hand.draw();
    }

    /**
     * Meshes are disposed only for parts whose body is non-null at this point; textures and the
     * shader are always disposed.
     */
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
        // These three are created directly in create rather than through the asset manager, so
        // they are released here by hand.
        groundTexture.dispose();
        surfaceTexture.dispose();
        shader.dispose();

        // Unloads exactly the paths queued in loadAssets; the two lists must be kept in step when
        // assets are added or removed.
        Assets.getInstance().getAssetManager().unload("levels/level-05/level_05.atlas");
        Assets.getInstance().getAssetManager().unload("sounds/pumpkin1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/pumpkin2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/pumpkin3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/skull1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/skull2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/skull3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hand1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hand2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/hand3.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/pumpkins_tree.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/spider.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/ghost.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/witch.ogg");
    }

    /**
     * The parameter shadows the Box2D world field, so every item here is built from the GameWorld
     * and not from the World.
     */
    private void create(GameWorld world) {
        particles = new CreateParticles(world);

        // Shader files are shared across levels; the ground and surface textures bound later are
        // sampled through its u_texture uniform.
        shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));
        background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("background");
        moon = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("moon");
        particleSmall = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("particle_small");
        // The second region of each pair is the same atlas region, kept in its own field so each
        // tile has its own reference.
        particleSmall2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("particle_small");
        particleBig = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("particle_big");
        particleBig2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("particle_big");
        sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("scene_rear");
        sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("scene_rear");
        sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("scene_front");
        sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_05).findRegion("scene_front");

        // Repeat wrapping on both axes lets the ground mesh texture coordinates go past 1 and tile
        // the image.
        groundTexture = new Texture(Gdx.files.internal("levels/level-05/terrain.png"));
        groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        surfaceTexture = new Texture(Gdx.files.internal("levels/level-05/surface.png"));
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The surface repeats along the road but is clamped vertically, so the strip does not wrap
        // top to bottom.
        surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // With pedantic off, libGDX does not throw when a uniform set in drawShaderService is
        // missing from the compiled shader.
        ShaderProgram.pedantic = false;

        roadBuilder = new RoadBuilder();

        // Items are constructed once here and reused for the whole level; the road parts receive
        // this level so they can reach them through the getters below.
        coin = new Coin(world);
        fuel = new Fuel(world);
        house1 = new House1(world);
        house2 = new House2(world);
        house3 = new House3(world);
        tree1 = new Tree1(world);
        cross1 = new Cross1(world);
        cross2 = new Cross2(world);
        cross3 = new Cross3(world);
        springboard1 = new Springboard1(world);
        springboard2 = new Springboard2(world);
        pumpkin = new Pumpkin(world);
        skull = new Skull(world);
        scarecrow = new Scarecrow(world);
        hand = new Hand(world);
        pumpkinsTree = new PumpkinsTree(world);
        spiderTree = new SpiderTree(world);
        ghost = new Ghost(world);
        witch = new Witch(world);

        // Every road part object exists from the start, but only roadStart and part 1 build their
        // geometry here; the others build theirs when update reaches them.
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

        // Copies the limiter and roadStart's meshes right away, because update and drawShader read
        // them from the first frame.
        limiter = roadStart.getLimiter();
        groundMeshStart = roadStart.getGroundMesh();
        surfaceMeshStart = roadStart.getSurfaceMesh();

        // Part 1 starts at x = 0 and at roadStart's end height, so the two pieces of terrain meet.
        roadPart1.create(this,0,roadStart.getEndPointY());
        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();
        // Starts the counter that switches the car and the first items to dynamic a few frames
        // after the road appears.
        isItemsToDynamic = true;
        setFuelPosition(roadPart1.getRoadBody());

    }

    /**
     * Places the fuel pickup on a newly built road part when the next fuel point lands within that
     * part's first 200 units of x.
     */
    private void setFuelPosition(Body roadBody){
        // Reads the Vector2 stored as user data on fixture 1000 of the part's body; its x is used
        // as the start x of the part.
        Vector2 vector = (Vector2)roadBody.getFixtureList().get(1000).getUserData();
        // Points that fall behind this part are skipped.
        while (fuelPoint < vector.x) {
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
        // Example: with start x = 150 and fuel points 100 then 230, the loop above moves fuelPoint
        // to 230; since 150 <= 230 < 350 the fuel is placed here.
        if(vector.x <= fuelPoint && vector.x+200 > fuelPoint){
            // Steps back from fixture 1000 by five fixtures per unit of distance; for the example,
            // 1000 - 80 * 5 = 600, and that fixture's point becomes the fuel position.
            vector = (Vector2)roadBody.getFixtureList().get(1000 - (int)(fuelPoint-vector.x)*5).getUserData();
            fuel.setPosition(vector.x,vector.y);
            // Moves on to the next fuel point after placing one, so a part gets at most one fuel;
            // in the example fuelPoint becomes 390 and fuelStep becomes 190.
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
    }

    /**
     * Scrolls the particle tiles with time and moves scene tiles forward once they drift too far
     * left of view.
     */
    private void updateScene(float dt) {
        // dt only gates movement here; the distance moved comes from Gdx.graphics.getDeltaTime, so
        // a zero dt, as when paused, freezes the layers.
        if(dt > 0) {
            // Small particles drift left 2 units per second and big ones 5, so the two layers move
            // at different speeds.
            particleSmallPosition -= (Gdx.graphics.getDeltaTime() * 2);
            particleSmallPosition2 -= (Gdx.graphics.getDeltaTime() * 2);
            // A tile that goes past -2000 is placed 1600 to the right of its partner, keeping the
            // pair continuous.
            if(particleSmallPosition < -2000) {
                particleSmallPosition = particleSmallPosition2 + 1600;
            }
            if(particleSmallPosition2 < -2000) {
                particleSmallPosition2 = particleSmallPosition + 1600;
            }

            particleBigPosition -= (Gdx.graphics.getDeltaTime() * 5);
            particleBigPosition2 -= (Gdx.graphics.getDeltaTime() * 5);
            if(particleBigPosition < -2000) {
                particleBigPosition = particleBigPosition2 + 1600;
            }
            if(particleBigPosition2 < -2000) {
                particleBigPosition2 = particleBigPosition + 1600;
            }

            // Tests the drawn position, base minus parallax shift, and advances the base by 3200,
            // which is two tile widths, so the tile jumps ahead of its partner.
            if(rearScenePosition - ((((camera.position.x)/150)*80)) < -2000){
                rearScenePosition += 3200;
            }
            if(rearScenePosition2 - ((((camera.position.x)/150)*80)) < -2000){
                rearScenePosition2 += 3200;
            }
            if(frontScenePosition - ((((camera.position.x)/50)*80)) < -2000){
                frontScenePosition += 3200;
            }
            if(frontScenePosition2 - ((((camera.position.x)/50)*80)) < -2000){
                frontScenePosition2 += 3200;
            }

        }
    }

    /**
     * Each road part follows the same pattern: create the next part when the car nears this part's
     * end, and destroy this part once the limiter is past it.
     */
    private void update(float dt) {
        updateScene(dt);
        itemsToDynamic();

        // Part 2 is built only once, while part 1 exists and part 2 does not; its start point is
        // part 1's end point, so the road stays continuous.
        if(!roadPart2Exist && roadPart1Exist) {
            // The next part is built when the car's body center is within 30 units of the current
            // part's end, before the car runs out of road.
            if (auto.getCarcase().getWorldCenter().x > roadPart1.getEndPointX() - 30) {
                roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
                groundMeshPart2 = roadPart2.getGroundMesh();
                surfaceMeshPart2 = roadPart2.getSurfaceMesh();
                roadPart2Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart2.getRoadBody());
            }
        }
        // A part is destroyed when the limiter center is more than 20 units past its end; for a
        // part ending at x = 500 that happens once the limiter passes x = 520.
        if(roadPart1Exist) {
            if (limiter.getWorldCenter().x-20 > roadPart1.getEndPointX()) {
                roadPart1Exist = false;
                roadPart1.destroy();
            }
        }

        // Parts 3 to 10 repeat the same create-then-destroy checks, each chained to the part
        // before it.
        if(!roadPart3Exist && roadPart2Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart2.getEndPointX() - 30) {
                roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());
                groundMeshPart3 = roadPart3.getGroundMesh();
                surfaceMeshPart3 = roadPart3.getSurfaceMesh();
                roadPart3Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart3.getRoadBody());
            }
        }
        if(roadPart2Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()) {
                roadPart2Exist = false;
                roadPart2.destroy();
            }
        }

        if(!roadPart4Exist && roadPart3Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart3.getEndPointX() - 30) {
                roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());
                groundMeshPart4 = roadPart4.getGroundMesh();
                surfaceMeshPart4 = roadPart4.getSurfaceMesh();
                roadPart4Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart4.getRoadBody());
            }
        }
        if(roadPart3Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()) {
                roadPart3Exist = false;
                roadPart3.destroy();
            }
        }

        if(!roadPart5Exist && roadPart4Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart4.getEndPointX() - 30) {
                roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());
                groundMeshPart5 = roadPart5.getGroundMesh();
                surfaceMeshPart5 = roadPart5.getSurfaceMesh();
                roadPart5Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart5.getRoadBody());
            }
        }
        if(roadPart4Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()) {
                roadPart4Exist = false;
                roadPart4.destroy();
            }
        }

        if(!roadPart6Exist && roadPart5Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart5.getEndPointX() - 30) {
                roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());
                groundMeshPart6 = roadPart6.getGroundMesh();
                surfaceMeshPart6 = roadPart6.getSurfaceMesh();
                roadPart6Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart6.getRoadBody());
            }
        }
        if(roadPart5Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()) {
                roadPart5Exist = false;
                roadPart5.destroy();
            }
        }

        if(!roadPart7Exist && roadPart6Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart6.getEndPointX() - 30) {
                roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());
                groundMeshPart7 = roadPart7.getGroundMesh();
                surfaceMeshPart7 = roadPart7.getSurfaceMesh();
                roadPart7Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart7.getRoadBody());
            }
        }
        if(roadPart6Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()) {
                roadPart6Exist = false;
                roadPart6.destroy();
            }
        }

        if(!roadPart8Exist && roadPart7Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart7.getEndPointX() - 30) {
                roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());
                groundMeshPart8 = roadPart8.getGroundMesh();
                surfaceMeshPart8 = roadPart8.getSurfaceMesh();
                roadPart8Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart8.getRoadBody());
            }
        }
        if(roadPart7Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()) {
                roadPart7Exist = false;
                roadPart7.destroy();
            }
        }

        if(!roadPart9Exist && roadPart8Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart8.getEndPointX() - 30) {
                roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());
                groundMeshPart9 = roadPart9.getGroundMesh();
                surfaceMeshPart9 = roadPart9.getSurfaceMesh();
                roadPart9Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart9.getRoadBody());
            }
        }
        if(roadPart8Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()) {
                roadPart8Exist = false;
                roadPart8.destroy();
            }
        }

        if(!roadPart10Exist && roadPart9Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart9.getEndPointX() - 30) {
                roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());
                groundMeshPart10 = roadPart10.getGroundMesh();
                surfaceMeshPart10 = roadPart10.getSurfaceMesh();
                roadPart10Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart10.getRoadBody());
            }
        }
        if(roadPart9Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart9.getEndPointX()) {
                roadPart9Exist = false;
                roadPart9.destroy();
            }
        }

        // Closes the ring: after part 10, part 1 is rebuilt at part 10's end, which requires part
        // 1 to have been destroyed by then.
        if(!roadPart1Exist && roadPart10Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart10.getEndPointX() - 30) {
                roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
                groundMeshPart1 = roadPart1.getGroundMesh();
                surfaceMeshPart1 = roadPart1.getSurfaceMesh();
                roadPart1Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart1.getRoadBody());
            }
        }
        if(roadPart10Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()) {
                roadPart10Exist = false;
                roadPart10.destroy();
            }
        }

        // Updates run after road changes, so items see this frame's road state; some take dt and
        // some do not.
        coin.update(dt);
        fuel.update(dt);
        house1.update();
        house2.update();
        house3.update();
        tree1.update();
        cross1.update();
        cross2.update();
        cross3.update();
        springboard1.update();
        springboard2.update();
        pumpkin.update();
        skull.update();
        scarecrow.update();
        hand.update(dt);
        pumpkinsTree.update();
        spiderTree.update(dt);
        ghost.update(dt);
        witch.update(dt);
    }

    /**
     * Frame-based delay after a road part is created: on the 11th call the car becomes dynamic if
     * it is still static, and on the 21st the pumpkin, skull and scarecrow do.
     */
    private void itemsToDynamic(){
        if(isItemsToDynamic){
            temp++;
            // Checking isAutoStatic means the car is switched only once, even though this sequence
            // reruns for every new road part.
            if(temp > 10 && gameWorld.isAutoStatic()){
                auto.setDynamic();
                gameWorld.setAutoStatic(false);
            }
            // If a new part sets the flag again while counting, temp is not reset, so the sequence
            // finishes on the current count.
            if(temp > 20){
                pumpkin.setDynamic();
                skull.setDynamic();
                scarecrow.setDynamic();
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }

    /**
     * Draws one road part's ground mesh and then its surface mesh, so the surface lands on top of
     * the ground.
     */
    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {

        shader.begin();
        // Blending is on only while these meshes render and is turned off again before the shader
        // ends.
        Gdx.gl.glEnable(GL20.GL_BLEND);

        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        // Both textures use unit 0 and are bound in turn, matching the u_texture value of 0 set
        // just before.
        groundTexture.bind(0);
        groundMesh.render(shader, GL20.GL_TRIANGLES);

        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        // The projection is set again before the surface draw, so both meshes use the same
        // camera.combined matrix.
        surfaceTexture.bind(0);
        surfaceMesh.render(shader, GL20.GL_TRIANGLES);

        Gdx.gl.glDisable(GL20.GL_BLEND);
        shader.end();

    }

    /**
     * Builds the map file path for a part number; for example part 3 gives
     * levels/level-05/map/part3.dat.
     */
    public String getMapPart(int part){
        return "levels/level-05/map/part" + part + ".dat";
    }

    public float getFriction() {
        return friction;
    }

    public String getUserData() {
        return userData;
    }

    public int getScaleGround() {
        return scaleGround;
    }

    public int getScaleSurface() {
        return scaleSurface;
    }

    public float getHeightSurface() {
        return heightSurface;
    }

    /**
     * Returns the Box2D world taken from the GameWorld, not the GameWorld passed to create.
     */
    public World getWorld() {
        return world;
    }

    public RoadBuilder getRoadBuilder() {
        return roadBuilder;
    }

    /**
     * Returns the body taken from roadStart in create; update and drawShader read its world center
     * to decide when road pieces are removed.
     */
    public Body getLimiter() {
        return limiter;
    }

    public Coin getCoin() {
        return coin;
    }

    public House1 getHouse1() {
        return house1;
    }

    public House2 getHouse2() {
        return house2;
    }

    public House3 getHouse3() {
        return house3;
    }

    public Tree1 getTree1() {
        return tree1;
    }

    public Cross1 getCross1() {
        return cross1;
    }

    public Cross2 getCross2() {
        return cross2;
    }

    public Cross3 getCross3() {
        return cross3;
    }

    public Springboard1 getSpringboard1() {
        return springboard1;
    }

    public Springboard2 getSpringboard2() {
        return springboard2;
    }

    public Pumpkin getPumpkin() {
        return pumpkin;
    }

    public Skull getSkull() {
        return skull;
    }

    public Scarecrow getScarecrow() {
        return scarecrow;
    }

    public Hand getHand() {
        return hand;
    }

    public PumpkinsTree getPumpkinsTree() {
        return pumpkinsTree;
    }

    public SpiderTree getSpiderTree() {
        return spiderTree;
    }

    public Ghost getGhost() {
        return ghost;
    }

    public Witch getWitch() {
        return witch;
    }
}
