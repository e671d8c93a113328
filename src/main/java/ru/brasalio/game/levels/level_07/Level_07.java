/*
 * Runs one endless driving level. The constructor loads the level's atlas and sounds
 * synchronously, then builds the shader, the textures, the scenery, the items and the road pieces,
 * with RoadStart followed by RoadPart1. Each frame, draw first calls update, which scrolls four
 * parallax layers. update also builds the next road piece in a ring of ten when the car nears the
 * current piece's end, and destroys a piece once the limiter body is 20 units past its end.
 * drawShader renders the ground and surface meshes of each piece whose body still exists. dispose
 * releases the meshes, the textures, the shader and every asset path that loadAssets queued.
 */
package ru.brasalio.game.levels.level_07;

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
import ru.brasalio.game.levels.level_07.parts.RoadPart1;
import ru.brasalio.game.levels.level_07.parts.RoadPart10;
import ru.brasalio.game.levels.level_07.parts.RoadPart2;
import ru.brasalio.game.levels.level_07.parts.RoadPart3;
import ru.brasalio.game.levels.level_07.parts.RoadPart4;
import ru.brasalio.game.levels.level_07.parts.RoadPart5;
import ru.brasalio.game.levels.level_07.parts.RoadPart6;
import ru.brasalio.game.levels.level_07.parts.RoadPart7;
import ru.brasalio.game.levels.level_07.parts.RoadPart8;
import ru.brasalio.game.levels.level_07.parts.RoadPart9;
import ru.brasalio.game.levels.level_07.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

public class Level_07 extends Level {
    /**
     * Kept for the auto-static flag that itemsToDynamic reads and clears; world, camera and auto
     * below are taken from it once, in the constructor.
     */
    private GameWorld gameWorld;
    private World world;
    private OrthographicCamera camera;
    /**
     * The x of its carcase's world centre is what update compares with each road piece's end point
     * to decide when to build the next piece.
     */
    private Auto auto;

    private RoadBuilder roadBuilder;

    /**
     * The background is drawn at a fixed 800x480, while each other layer has two regions with the
     * same region name so that two 1600-wide copies can sit side by side.
     */
    private TextureRegion background;
    private TextureRegion cloudsRear;
    private TextureRegion cloudsRear2;
    private TextureRegion sceneRear;
    private TextureRegion sceneRear2;
    private TextureRegion cloudsMid;
    private TextureRegion cloudsMid2;
    private TextureRegion sceneFront;
    private TextureRegion sceneFront2;

    /**
     * These fixed values are returned by the Level getters at the end of the class; the road
     * pieces are handed this level object when they are built.
     */
    private float friction = 0.5f;
    private String userData = "ground";
    private int scaleGround = 4;
    private int scaleSurface = 4;
    private float heightSurface = 1.0f;

    private Texture groundTexture;
    private Texture surfaceTexture;
    private ShaderProgram shader;

    /**
     * fuelPoint is the x of the next fuel placement. Each placement or skip adds fuelStep to it
     * and then grows fuelStep by 30, so from 100 the points run 230, 390, 580, and so on.
     */
    private int fuelPoint = 100;
    private int fuelStep = 130;

    //@formatter:off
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
     * Taken from roadStart in create. Its world-centre x decides when road pieces are destroyed,
     * and when roadStart itself is destroyed in drawShader.
     */
    private Body limiter;

    /**
     * Copied from each piece right after its create call. These fields are never set back to null,
     * so drawShader and dispose also check whether the piece's body is present.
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

    /**
     * A flag turns true when its piece is created and false when the limiter passes that piece.
     * update checks each neighbouring pair of flags to choose the next piece to build, and piece 1
     * follows piece 10.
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

    private Coin coin;
    private Fuel fuel;
    private CreateParticles particles;
    private Tree1 tree1;
    private Tree2 tree2;
    private House1 house1;
    private House2 house2;
    private Springboard1 springboard1;
    private Springboard2 springboard2;
    private Candy1 candy1;
    private Candy2 candy2;
    private Candy3 candy3;
    private Mill mill;
    private Sweet1 sweet1;
    private Sweet2 sweet2;
    private Sweet3 sweet3;
    private Bear bear;
    private Marshmallow marshmallow;
    private Halls halls;
    private Lollipop lollipop;
    private Donut donut;

    /**
     * Each layer starts with two copies 1600 apart (-150 and 1450), the same as the 1600 draw
     * width, so the second copy begins where the first ends.
     */
    private float cloudsRearPosition = -150.0f;
    private float cloudsRearPosition2 = 1450.0f;

    private float rearScenePosition = -150.0f;
    private float rearScenePosition2 = 1450.0f;

    private float cloudsMidPosition = -150.0f;
    private float cloudsMidPosition2 = 1450.0f;

    private float frontScenePosition = -150.0f;
    private float frontScenePosition2 = 1450.0f;

    /**
     * isItemsToDynamic is set after each road piece is built. itemsToDynamic then counts calls in
     * temp, and it clears the flag once the items have turned dynamic.
     */
    private boolean isItemsToDynamic;
    private int temp = 0;
    //@formatter:on

    public Level_07(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();
        // This call must come before create, because create reads regions from the Level_07 atlas,
        // and that atlas is only registered at the end of loadAssets.
        loadAssets();
        create(gameWorld);
    }

    private void loadAssets() {
        // These calls only queue the assets; the update loop below is what actually loads them.
        Assets.getInstance().getAssetManager().load("levels/level-07/level_07.atlas", TextureAtlas.class);

        Assets.getInstance().getAssetManager().load("sounds/mill_joint_destroy.ogg", Sound.class);

        Assets.getInstance().getAssetManager().load("sounds/candy1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/candy2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/candy3.ogg", Sound.class);

        Assets.getInstance().getAssetManager().load("sounds/sweet1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/sweet2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/sweet3.ogg", Sound.class);

        Assets.getInstance().getAssetManager().load("sounds/bear1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bear2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/bear3.ogg", Sound.class);

        Assets.getInstance().getAssetManager().load("sounds/marshmallow1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/marshmallow2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/marshmallow3.ogg", Sound.class);

        Assets.getInstance().getAssetManager().load("sounds/halls1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/halls2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/halls3.ogg", Sound.class);

        Assets.getInstance().getAssetManager().load("sounds/donut1.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/donut2.ogg", Sound.class);
        Assets.getInstance().getAssetManager().load("sounds/donut3.ogg", Sound.class);

        // Blocks the calling thread until the AssetManager reports a progress of 1, which means
        // everything queued has finished loading, including assets queued by other code.
        do {
            Assets.getInstance().getAssetManager().update();
        } while (Assets.getInstance().getAssetManager().getProgress() < 1);

        // The atlas is registered under Level_07 only after loading has finished, so it is already
        // loaded when create looks it up.
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_07, "levels/level-07/level_07.atlas");

    }

    @Override
    public void drawParticles(SpriteBatch batch, float delta) {
        // Called separately from draw; the particles go first, then the springboards, the coin and
        // the fuel, each drawing itself.
        particles.draw(batch, delta);
        springboard1.draw();
        springboard2.draw();
        coin.draw();
        fuel.draw();
    }

    @Override
    public void drawShader() {
        // RoadStart is not part of the ring. Once the limiter centre passes x 5 it is destroyed
        // here, and the next check skips drawing it whenever its body is null.
        if (roadStart.getRoadBody() != null && limiter.getWorldCenter().x > 5) {
            roadStart.destroy();
        }
        if (roadStart.getRoadBody() != null) {
            drawShaderService(groundMeshStart, surfaceMeshStart);
        }
        // The mesh null check covers pieces that have not been created yet. At first only the
        // start piece and piece 1 have meshes.
        if (groundMeshPart1 != null) {
            // The body check skips pieces that have been destroyed, because their mesh fields
            // still hold the old meshes.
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

    @Override
    public void draw(SpriteBatch batch, float delta) {
        // update runs before anything is drawn, so road building, layer wrapping and item updates
        // already hold for this frame.
        update(delta);

        batch.draw(background, 0, 0, 800, 480);
        batch.draw(cloudsRear, cloudsRearPosition, 0, 1600, 480);
        batch.draw(cloudsRear2, cloudsRearPosition2, 0, 1600, 480);
        // The scene layers also shift with the camera: the rear by camera.x/150*80 and the front
        // by camera.x/50*80. At camera x 300 the rear moves 160 and the front moves 480, so the
        // front has three times the parallax.
        batch.draw(sceneRear, rearScenePosition - (camera.position.x / 150) * 80, 0, 1600, 480);
        batch.draw(sceneRear2, rearScenePosition2 - (camera.position.x / 150) * 80, 0, 1600, 480);
        batch.draw(cloudsMid, cloudsMidPosition, 0, 1600, 480);
        batch.draw(cloudsMid2, cloudsMidPosition2, 0, 1600, 480);
        batch.draw(sceneFront, frontScenePosition - (camera.position.x / 50) * 80, 0, 1600, 480);
        batch.draw(sceneFront2, frontScenePosition2 - (camera.position.x / 50) * 80, 0, 1600, 480);

        // The scenery and items are drawn after all background layers, so they appear in front of
        // them in the batch.
        tree1.draw();
        tree2.draw();
        house1.draw();
        house2.draw();

        candy1.draw();
        candy2.draw();
        candy3.draw();
        mill.draw();
        sweet1.draw();
        sweet2.draw();
        sweet3.draw();
        bear.draw();
        marshmallow.draw();
        halls.draw();
        lollipop.draw();
        donut.draw();
    }

    @Override
    public void dispose() {
        // Only the meshes of pieces whose body is still present are disposed here; each check
        // matches the one in drawShader.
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

        // Unloads the same paths that loadAssets queued, in the same groups.
        Assets.getInstance().getAssetManager().unload("levels/level-07/level_07.atlas");

        Assets.getInstance().getAssetManager().unload("sounds/mill_joint_destroy.ogg");

        Assets.getInstance().getAssetManager().unload("sounds/candy1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/candy2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/candy3.ogg");

        Assets.getInstance().getAssetManager().unload("sounds/sweet1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/sweet2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/sweet3.ogg");

        Assets.getInstance().getAssetManager().unload("sounds/bear1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bear2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/bear3.ogg");

        Assets.getInstance().getAssetManager().unload("sounds/marshmallow1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/marshmallow2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/marshmallow3.ogg");

        Assets.getInstance().getAssetManager().unload("sounds/halls1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/halls2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/halls3.ogg");

        Assets.getInstance().getAssetManager().unload("sounds/donut1.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/donut2.ogg");
        Assets.getInstance().getAssetManager().unload("sounds/donut3.ogg");

    }

    private void create(GameWorld world) {
        particles = new CreateParticles(world);

        /**
         * Setting ShaderProgram
         */
        shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));
        // Each pair looks up the same region name. The two fields let the pair be drawn at two
        // separate positions.
        background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("background");
        cloudsRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("clouds_rear");
        cloudsRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("clouds_rear");
        sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("scene_rear");
        sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("scene_rear");
        cloudsMid = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("clouds_mid");
        cloudsMid2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("clouds_mid");
        sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("scene_front");
        sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_07).findRegion("scene_front");

        // Repeat lets texture coordinates outside 0..1 tile the ground in both directions. The
        // surface repeats along x but clamps along y, so its top and bottom edges do not wrap into
        // each other.
        groundTexture = new Texture(Gdx.files.internal("levels/level-07/terrain.png"));
        groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        surfaceTexture = new Texture(Gdx.files.internal("levels/level-07/surface.png"));
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // pedantic is a static libGDX flag, so this affects every ShaderProgram, not just this
        // one. With it off, setting a uniform that the shader does not declare does not throw.
        ShaderProgram.pedantic = false;

        roadBuilder = new RoadBuilder();

        /**
         * Конфигурация косметических ассетов
         */
        coin = new Coin(world);
        fuel = new Fuel(world);
        tree1 = new Tree1(world);
        tree2 = new Tree2(world);
        house1 = new House1(world);
        house2 = new House2(world);

        springboard1 = new Springboard1(world);
        springboard2 = new Springboard2(world);

        /**
         * Конфигурация предметов
         */
        candy1 = new Candy1(world);
        candy2 = new Candy2(world);
        candy3 = new Candy3(world);
        sweet1 = new Sweet1(world);
        sweet2 = new Sweet2(world);
        sweet3 = new Sweet3(world);
        bear = new Bear(world);
        marshmallow = new Marshmallow(world);
        halls = new Halls(world);
        lollipop = new Lollipop(world);
        donut = new Donut(world);
        mill = new Mill(world);

        // RoadStart's meshes are read straight after it is constructed. The other pieces only get
        // geometry from their create calls: RoadPart1 just below, the rest on demand in update.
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

        // This must come after RoadStart is constructed, since the limiter body comes from it.
        limiter = roadStart.getLimiter();

        groundMeshStart = roadStart.getGroundMesh();
        surfaceMeshStart = roadStart.getSurfaceMesh();

        // Piece 1 starts at x 0, at the height where the start piece ends, so the two surfaces
        // join.
        roadPart1.create(this, 0, roadStart.getEndPointY());

        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();

        // Starts the countdown that turns the car and the items dynamic, and places the first fuel
        // on piece 1.
        isItemsToDynamic = true;
        setFuelPosition(roadPart1.getRoadBody());
    }

    // Places the fuel on this road part if the next fuel point falls within it
    private void setFuelPosition(Body body) {
        // The piece's body must have at least 1001 fixtures. Fixture 1000 carries a Vector2 in its
        // user data, which serves as the piece's start point.
        Vector2 startPoint = (Vector2) body.getFixtureList().get(1000).getUserData();
        // Points that fall behind this part are skipped.
        while (fuelPoint < startPoint.x) {
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
        // The window is 200 wide from the start point. In the example, 580 lies in 500..700, so
        // fuel is placed; a point at or past start+200 waits for a later piece.
        if (startPoint.x <= fuelPoint && startPoint.x + 200 > fuelPoint) {
            // The index moves down 5 fixtures per unit of x from fixture 1000, with the distance
            // cut to an int. A piece starting at x 0 with fuelPoint 100 reads fixture 500; the
            // example starting at 500 reads fixture 600.
            Vector2 fuelPosition = (Vector2) body.getFixtureList().get(1000 - 5 * (int) (fuelPoint - startPoint.x)).getUserData();
            fuel.setPosition(fuelPosition.x, fuelPosition.y);
            fuelPoint += fuelStep;
            fuelStep += 30;
        }
    }

    private void updateScene(float delta) {
        // A delta of zero or below skips all scrolling and wrapping. The movement itself uses
        // Gdx's frame time: 1 unit per second for the rear clouds and 6 for the mid clouds.
        if (delta > 0) {
            cloudsRearPosition -= Gdx.graphics.getDeltaTime() * 1;
            cloudsRearPosition2 -= Gdx.graphics.getDeltaTime() * 1;
            // When a cloud copy drops below -2000, it is moved 1600 to the right of the other
            // copy. For example, a copy at -2000.5 while the other is at -400.5 moves to 1199.5,
            // which keeps the pair tiled.
            if (cloudsRearPosition < -2000) {
                cloudsRearPosition = cloudsRearPosition2 + 1600;
            }
            if (cloudsRearPosition2 < -2000) {
                cloudsRearPosition2 = cloudsRearPosition + 1600;
            }
            // Scene copies are tested on their drawn x, which includes the camera shift. A copy is
            // pushed 3200 to the right, the width of both copies together, so a drawn x of -2001
            // becomes 1199.
            if (rearScenePosition - (camera.position.x / 150) * 80 < -2000) {
                rearScenePosition += 3200;
            }
            if (rearScenePosition2 - (camera.position.x / 150) * 80 < -2000) {
                rearScenePosition2 += 3200;
            }
            cloudsMidPosition -= Gdx.graphics.getDeltaTime() * 6;
            cloudsMidPosition2 -= Gdx.graphics.getDeltaTime() * 6;
            if (cloudsMidPosition < -2000) {
                cloudsMidPosition = cloudsMidPosition2 + 1600;
            }
            if (cloudsMidPosition2 < -2000) {
                cloudsMidPosition2 = cloudsMidPosition + 1600;
            }
            if (frontScenePosition - (camera.position.x / 50) * 80 < -2000) {
                frontScenePosition += 3200;
            }
            if (frontScenePosition2 - (camera.position.x / 50) * 80 < -2000) {
                frontScenePosition2 += 3200;
            }
        }
    }

    private void update(float delta) {
        updateScene(delta);

        // Runs before the road checks, so a piece built in this frame starts its countdown on the
        // next call.
        itemsToDynamic();

        // Build the next road part when the car nears the end of the current one,
        // destroy a part once the limiter has passed it
        if (!roadPart2Exist && roadPart1Exist) {
            // The next piece is built once the car's centre is within 30 units of the current
            // piece's end.
            if (auto.getCarcase().getWorldCenter().x > roadPart1.getEndPointX() - 30) {
                // Each new piece starts at the previous piece's end point. Its meshes are copied
                // for drawShader, the dynamic-item countdown is restarted and fuel is placed on
                // it. Pieces 3 to 10 below follow the same pattern.
                roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
                groundMeshPart2 = roadPart2.getGroundMesh();
                surfaceMeshPart2 = roadPart2.getSurfaceMesh();
                roadPart2Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart2.getRoadBody());
            }
        }
        if (roadPart1Exist) {
            // A piece is destroyed once the limiter centre is more than 20 past its end. Its mesh
            // fields keep the old meshes until that piece is built again.
            if (limiter.getWorldCenter().x - 20 > roadPart1.getEndPointX()) {
                roadPart1Exist = false;
                roadPart1.destroy();
            }
        }

        if (!roadPart3Exist && roadPart2Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart2.getEndPointX() - 30) {
                roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());
                groundMeshPart3 = roadPart3.getGroundMesh();
                surfaceMeshPart3 = roadPart3.getSurfaceMesh();
                roadPart3Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart3.getRoadBody());
            }
        }
        if (roadPart2Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()) {
                roadPart2Exist = false;
                roadPart2.destroy();
            }
        }

        if (!roadPart4Exist && roadPart3Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart3.getEndPointX() - 30) {
                roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());
                groundMeshPart4 = roadPart4.getGroundMesh();
                surfaceMeshPart4 = roadPart4.getSurfaceMesh();
                roadPart4Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart4.getRoadBody());
            }
        }
        if (roadPart3Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()) {
                roadPart3Exist = false;
                roadPart3.destroy();
            }
        }

        if (!roadPart5Exist && roadPart4Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart4.getEndPointX() - 30) {
                roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());
                groundMeshPart5 = roadPart5.getGroundMesh();
                surfaceMeshPart5 = roadPart5.getSurfaceMesh();
                roadPart5Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart5.getRoadBody());
            }
        }
        if (roadPart4Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()) {
                roadPart4Exist = false;
                roadPart4.destroy();
            }
        }

        if (!roadPart6Exist && roadPart5Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart5.getEndPointX() - 30) {
                roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());
                groundMeshPart6 = roadPart6.getGroundMesh();
                surfaceMeshPart6 = roadPart6.getSurfaceMesh();
                roadPart6Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart6.getRoadBody());
            }
        }
        if (roadPart5Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()) {
                roadPart5Exist = false;
                roadPart5.destroy();
            }
        }

        if (!roadPart7Exist && roadPart6Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart6.getEndPointX() - 30) {
                roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());
                groundMeshPart7 = roadPart7.getGroundMesh();
                surfaceMeshPart7 = roadPart7.getSurfaceMesh();
                roadPart7Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart7.getRoadBody());
            }
        }
        if (roadPart6Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()) {
                roadPart6Exist = false;
                roadPart6.destroy();
            }
        }

        if (!roadPart8Exist && roadPart7Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart7.getEndPointX() - 30) {
                roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());
                groundMeshPart8 = roadPart8.getGroundMesh();
                surfaceMeshPart8 = roadPart8.getSurfaceMesh();
                roadPart8Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart8.getRoadBody());
            }
        }
        if (roadPart7Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()) {
                roadPart7Exist = false;
                roadPart7.destroy();
            }
        }

        if (!roadPart9Exist && roadPart8Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart8.getEndPointX() - 30) {
                roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());
                groundMeshPart9 = roadPart9.getGroundMesh();
                surfaceMeshPart9 = roadPart9.getSurfaceMesh();
                roadPart9Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart9.getRoadBody());
            }
        }
        if (roadPart8Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()) {
                roadPart8Exist = false;
                roadPart8.destroy();
            }
        }

        if (!roadPart10Exist && roadPart9Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart9.getEndPointX() - 30) {
                roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());
                groundMeshPart10 = roadPart10.getGroundMesh();
                surfaceMeshPart10 = roadPart10.getSurfaceMesh();
                roadPart10Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart10.getRoadBody());
            }
        }
        if (roadPart9Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart9.getEndPointX()) {
                roadPart9Exist = false;
                roadPart9.destroy();
            }
        }

        // Closes the ring by rebuilding the same RoadPart1 object after piece 10. This can only
        // happen after the limiter has already passed piece 1 and cleared its flag, and the new
        // meshes replace the old field values.
        if (!roadPart1Exist && roadPart10Exist) {
            if (auto.getCarcase().getWorldCenter().x > roadPart10.getEndPointX() - 30) {
                roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
                groundMeshPart1 = roadPart1.getGroundMesh();
                surfaceMeshPart1 = roadPart1.getSurfaceMesh();
                roadPart1Exist = true;
                isItemsToDynamic = true;
                setFuelPosition(roadPart1.getRoadBody());
            }
        }
        if (roadPart10Exist) {
            if (limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()) {
                roadPart10Exist = false;
                roadPart10.destroy();
            }
        }

        // The coin and fuel take delta; the other objects update without it, after this frame's
        // road changes.
        coin.update(delta);
        fuel.update(delta);

        tree1.update();
        tree2.update();
        house1.update();
        house2.update();

        springboard1.update();
        springboard2.update();

        candy1.update();
        candy2.update();
        candy3.update();
        sweet1.update();
        sweet2.update();
        sweet3.update();
        bear.update();
        marshmallow.update();
        halls.update();
        lollipop.update();
        donut.update();
        mill.update();
    }

    // After a road part is built, makes the car dynamic after 10 frames and the items after 20
    private void itemsToDynamic() {
        if (isItemsToDynamic) {
            // temp counts calls since the flag was set. From 0, the car turns dynamic on the 11th
            // call and the items on the 21st, and then temp returns to 0. Building another piece
            // during the count only sets the flag, so the count carries on from its current value.
            temp++;

            if (temp > 10) {
                // The GameWorld flag makes sure setDynamic is called on the car only once, even
                // though this branch runs on each call from 11 to 20.
                if (gameWorld.isAutoStatic()) {
                    auto.setDynamic();
                    gameWorld.setAutoStatic(false);
                }
            }

            if (temp > 20) {
                candy1.setDynamic();
                candy2.setDynamic();
                candy3.setDynamic();
                sweet1.setDynamic();
                sweet2.setDynamic();
                sweet3.setDynamic();
                bear.setDynamic();
                marshmallow.setDynamic();
                halls.setDynamic();
                lollipop.setDynamic();
                donut.setDynamic();
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }

    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {
        // Blending is switched on only for these two renders, and switched off again before the
        // shader ends.
        shader.begin();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        
        // Both meshes use texture unit 0 with the camera's combined matrix. The ground is rendered
        // first so the surface strip is drawn over it.
        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        this.groundTexture.bind(0);
        groundMesh.render(shader, GL20.GL_TRIANGLES);

        shader.setUniformMatrix("u_projTrans", camera.combined);
        shader.setUniformi("u_texture", 0);
        this.surfaceTexture.bind(0);
        surfaceMesh.render(shader, GL20.GL_TRIANGLES);
        
        Gdx.gl.glDisable(GL20.GL_BLEND);
        shader.end();
    }

    //@formatter:off
    @Override
	public String getMapPart(final int partIndex) {
		// For example, partIndex 3 gives "levels/level-07/map/part3.dat".
		return "levels/level-07/map/part" + partIndex + ".dat";
	}
    
    @Override
    public float getFriction() {
        // Returns the fixed 0.5 set in the field. This getter and the ones below hand this level's
        // road settings and world to code that receives the level object.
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
     * Created once in create; the same builder is returned on each call.
     */
    public RoadBuilder getRoadBuilder() {
        return roadBuilder;
    }
    
    @Override
    public Body getLimiter() {
        // Null until create has run, because it is taken from RoadStart there.
        return limiter;
    }
    
    /**
     * Getters for the level's scenery and item objects. The road pieces are handed this level, so
     * they can reach these objects through it.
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

    public House1 getHouse1() {
        return house1;
    }

    public House2 getHouse2() {
        return house2;
    }
    
    public Springboard1 getSpringboard1() {
        return springboard1;
    }

    public Springboard2 getSpringboard2() {
        return springboard2;
    }
    
    public Candy1 getCandy1() {
        return candy1;
    }
    
    public Candy2 getCandy2() {
        return candy2;
    }
    
    public Candy3 getCandy3() {
        return candy3;
    }
    
    public Sweet1 getSweet1() {
        return sweet1;
    }
    
    public Sweet2 getSweet2() {
        return sweet2;
    }
    
    public Sweet3 getSweet3() {
        return sweet3;
    }
    
    public Bear getBear() {
        return bear;
    }

    public Marshmallow getMarshmallow() {
        return marshmallow;
    }

    public Halls getHalls() {
        return halls;
    }

    public Lollipop getLollipop() {
        return lollipop;
    }

    public Donut getDonut() {
        return donut;
    }

    public Mill getMill() {
        return mill;
    }
    //@formatter:on
}
