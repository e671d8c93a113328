/*
 * A playable level that assembles its terrain from a RoadStart piece and a RoadPart1 piece,
 * renders their ground and surface meshes with a custom shader, and paints a layered, scrolling
 * backdrop behind them. The constructor pulls the physics world, camera and vehicle from
 * GameWorld, then create() loads textures, the shader and both road pieces. Each frame draw()
 * first advances the backdrop and the vehicle wake-up counter, then paints the layers back to
 * front, while drawShader() renders the meshes and drops the start piece once the limiter moves
 * past x = 5. createRoad() swaps in a rebuilt RoadPart1, and dispose() frees meshes only for
 * pieces whose body still exists.
 */
package ru.brasalio.game.levels.level_00;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.GameWorld;
import ru.brasalio.game.levels.Level;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_00.parts.RoadPart1;
import ru.brasalio.game.levels.level_00.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

public class Level_00 extends Level {

    private CreateParticles particles;

    private RoadBuilder roadBuilder;
    public RoadPart1 roadPart1;
    private RoadStart roadStart;
    /**
     * Physics body of the current RoadPart1; createRoad() destroys and replaces it.
     */
    private Body body;
    /**
     * Body taken from RoadStart; drawShader() watches its world-center x to decide when the start
     * piece is destroyed.
     */
    private Body limiter;

    /**
     * Terrain parameters handed out through the overriding getters below, to objects that are
     * given this level.
     */
    private float friction = 0.5f;
    private String userData = "ground";
    private int scaleGround = 4;
    private int scaleSurface = 4;
    private float heightSurface = 1f;

    private World world;
    private OrthographicCamera camera;
    private ShaderProgram shader;
    private Auto auto;

    /**
     * Each layer is drawn as two 1600-px copies; starting at -150 and 1450 (-150 + 1600) makes
     * them abut with no gap.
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
    private float particleSmallPosition = -150;
    private float particleSmallPosition2 = 1450;
    private float particleBigPosition = -150;
    private float particleBigPosition2 = 1450;
    private float cloudsRearPosition = -150;
    private float cloudsRearPosition2 = 1450;
    private float cloudsFrontPosition = -150;
    private float cloudsFrontPosition2 = 1450;

    private TextureRegion background;
    private TextureRegion sceneRear;
    private TextureRegion sceneFront;
    private TextureRegion cloudsFront;
    private TextureRegion cloudsMid;
    private TextureRegion cloudsRear;
    private TextureRegion moon;
    private TextureRegion sceneRear2;
    private TextureRegion sceneFront2;
    private TextureRegion cloudsFront2;
    private TextureRegion particleSmall;
    private TextureRegion particleBig;
    private TextureRegion cloudsRearSmall;
    private TextureRegion cloudsRearBig;
    private TextureRegion particleBig2;
    private TextureRegion particleSmall2;
    private TextureRegion cloudsRear2;
    private TextureRegion cloudsRearSmall2;
    private TextureRegion cloudsRearBig2;
    private TextureRegion cloudsMid2;


    private Mesh groundMeshStart;
    private Mesh surfaceMeshStart;

    private Mesh groundMeshPart1;
    private Mesh surfaceMeshPart1;

    private Texture groundTexture;
    private Texture surfaceTexture;

    /**
     * Counts draw frames for itemsToDynamic(); isItemsToDynamic turns that one-shot routine off
     * once it finishes.
     */
    private int temp = 0;
    private boolean isItemsToDynamic = true;
    private GameWorld gameWorld;

    /**
     * The fields are assigned before create(), so getWorld() and the other getters already return
     * them when the road pieces are constructed with this.
     */
    public Level_00(GameWorld gameWorld) {

        this.gameWorld = gameWorld;
        this.world = gameWorld.getWorld();
        this.camera = gameWorld.getCamera();
        this.auto = gameWorld.getAuto();
        create(gameWorld);
    }


    @Override
    public RoadPart1 getRoad() {
        return roadPart1;
    }

    /**
     * Disposes the old meshes and body before rebuilding, so the fields never refer to freed
     * meshes. The new part is anchored at (0, 0) rather than at the start piece's end height used
     * in create(). Requires create() to have run, because body and both meshes are used without
     * null checks.
     */
    @Override
    public void createRoad(Vector2[] vectors) {
        world.destroyBody(body);
        surfaceMeshPart1.dispose();
        groundMeshPart1.dispose();
        body = roadPart1.create(this, 0, 0, vectors);
        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();
    }

    @Override
    public void drawParticles(SpriteBatch batch, float delta) {
        particles.draw(batch, delta);
    }

    @Override
    public void drawShader() {
        // Checked before drawing, so once the limiter's center passes x = 5 the start piece is
        // destroyed in that frame and its meshes are skipped from then on.
        if (roadStart.getRoadBody() != null && limiter.getWorldCenter().x > 5) {
            roadStart.destroy();
        }
        if (roadStart.getRoadBody() != null) {
            drawShaderService(groundMeshStart, surfaceMeshStart);
        }
        if (groundMeshPart1 != null && roadPart1.getRoadBody() != null) {
            drawShaderService(groundMeshPart1, surfaceMeshPart1);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        // Scroll positions are advanced before painting, so this frame draws the updated offsets.
        update(delta);

        // Layers are painted back to front, and the fixed 800x480 background covers the full view
        // first.
        batch.draw(background, 0, 0, 800, 480);

        // The cloud layers move with time only, not with the camera.
        batch.draw(cloudsRear, cloudsRearPosition, 0, 1600, 480);
        batch.draw(cloudsRear2, cloudsRearPosition2, 0, 1600, 480);

        // Parallax: the rear scene shifts by camera.x / 150 * 80, so camera x = 300 moves it 160
        // px; the front scene divides by 50, moving 480 px, three times as fast.
        batch.draw(sceneRear, rearScenePosition - (camera.position.x / 150) * 80, 0, 1600, 480);
        batch.draw(sceneRear2, rearScenePosition2 - (camera.position.x / 150) * 80, 0, 1600, 480);

        batch.draw(cloudsMid, cloudsMidPosition, 0, 1600, 480);
        batch.draw(cloudsMid2, cloudsMidPosition2, 0, 1600, 480);

        batch.draw(sceneFront, frontScenePosition - (camera.position.x / 50) * 80, 0, 1600, 480);
        batch.draw(sceneFront2, frontScenePosition2 - (camera.position.x / 50) * 80, 0, 1600, 480);
    }

    @Override
    public void dispose() {
        // Mesh disposal is gated on the road body, so a piece already destroyed in drawShader()
        // has its meshes skipped here.
        if (roadStart.getRoadBody() != null) {
            groundMeshStart.dispose();
            surfaceMeshStart.dispose();
        }
        if (roadPart1.getRoadBody() != null) {
            groundMeshPart1.dispose();
            surfaceMeshPart1.dispose();
        }

        groundTexture.dispose();
        surfaceTexture.dispose();
        // The mesh shader is created in create() and released here together with the terrain
        // textures.
        shader.dispose();

        background.getTexture().dispose();
        cloudsRear.getTexture().dispose();
        cloudsRear2.getTexture().dispose();
        sceneRear.getTexture().dispose();
        sceneRear2.getTexture().dispose();
        cloudsMid.getTexture().dispose();
        cloudsMid2.getTexture().dispose();
        sceneFront.getTexture().dispose();
        sceneFront2.getTexture().dispose();
    }

    private void create(GameWorld world) {
        particles = new CreateParticles(world);

        shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));

        background = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/background.png")));
        background.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        cloudsRear = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/clouds_rear.png")));
        cloudsRear.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        cloudsRear2 = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/clouds_rear.png")));
        cloudsRear2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sceneRear = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/scene_rear.png")));
        sceneRear.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sceneRear2 = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/scene_rear.png")));
        sceneRear2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        cloudsMid = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/clouds_mid.png")));
        cloudsMid.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        cloudsMid2 = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/clouds_mid.png")));
        cloudsMid2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sceneFront = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/scene_front.png")));
        sceneFront.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sceneFront2 = new TextureRegion(new Texture(Gdx.files.internal("levels/level-07/scene_front.png")));
        sceneFront2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Each region above owns its own Texture, disposed in dispose().

        groundTexture = new Texture(Gdx.files.internal("levels/level-07/terrain.png"));
        groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat on both axes lets the ground texture tile across meshes of any size; the surface
        // strip below repeats only horizontally and clamps vertically.
        groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        surfaceTexture = new Texture(Gdx.files.internal("levels/level-07/surface.png"));
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        // With pedantic off, libGDX does not throw when setUniform names a uniform the compiled
        // shader lacks; this is set before any drawShaderService() call.
        ShaderProgram.pedantic = false;

        roadBuilder = new RoadBuilder();

        // RoadStart is built first because RoadPart1 is placed at its end height, and its limiter
        // and meshes are read right after.
        roadStart = new RoadStart(this);
        roadPart1 = new RoadPart1(this);


        limiter = roadStart.getLimiter();
        groundMeshStart = roadStart.getGroundMesh();
        surfaceMeshStart = roadStart.getSurfaceMesh();

        // Initial part at x 0 and the start piece's end Y; passing null vectors leaves the point
        // data to RoadPart1.
        body = roadPart1.create(this, 0, roadStart.getEndPointY(), null);
        groundMeshPart1 = roadPart1.getGroundMesh();
        surfaceMeshPart1 = roadPart1.getSurfaceMesh();

    }

    private void updateScene(float delta) {
        // A zero delta (for example a paused frame) freezes the backdrop; the movement itself uses
        // Gdx.graphics.getDeltaTime(), not the delta argument.
        if (delta > 0) {
            // Speeds are pixels per second: 1 here, 6 for mid clouds, so nearer layers drift
            // faster.
            cloudsRearPosition -= (Gdx.graphics.getDeltaTime() * 1);
            cloudsRearPosition2 -= (Gdx.graphics.getDeltaTime() * 1);

            // Wrap: a copy that passes -2000 is placed 1600 px right of its partner. For example,
            // at -2000.5 with the partner at -400.5, it moves to 1199.5, keeping the pair
            // contiguous.
            if (cloudsRearPosition < -2000) cloudsRearPosition = cloudsRearPosition2 + 1600;
            if (cloudsRearPosition2 < -2000) cloudsRearPosition2 = cloudsRearPosition + 1600;

            particleSmallPosition -= (Gdx.graphics.getDeltaTime() * 2);
            particleSmallPosition2 -= (Gdx.graphics.getDeltaTime() * 2);

            if (particleSmallPosition < -2000) particleSmallPosition = particleSmallPosition2 + 1600;
            if (particleSmallPosition2 < -2000) particleSmallPosition2 = particleSmallPosition + 1600;

            particleBigPosition -= (Gdx.graphics.getDeltaTime() * 5);
            particleBigPosition2 -= (Gdx.graphics.getDeltaTime() * 5);

            if (particleBigPosition < -2000) particleBigPosition = particleBigPosition2 + 1600;
            if (particleBigPosition2 < -2000) particleBigPosition2 = particleBigPosition + 1600;

            cloudsRearSmallPosition -= (Gdx.graphics.getDeltaTime() * 1);
            cloudsRearSmallPosition2 -= (Gdx.graphics.getDeltaTime() * 1);

            if (cloudsRearSmallPosition < -2000) cloudsRearSmallPosition = cloudsRearSmallPosition2 + 1600;
            if (cloudsRearSmallPosition2 < -2000) cloudsRearSmallPosition2 = cloudsRearSmallPosition + 1600;

            cloudsRearBigPosition -= (Gdx.graphics.getDeltaTime() * 3);
            cloudsRearBigPosition2 -= (Gdx.graphics.getDeltaTime() * 3);

            if (cloudsRearBigPosition < -2000) cloudsRearBigPosition = cloudsRearBigPosition2 + 1600;
            if (cloudsRearBigPosition2 < -2000) cloudsRearBigPosition2 = cloudsRearBigPosition + 1600;

            // Camera-driven layers keep a fixed base position, so a copy that scrolls past -2000
            // is pushed forward by 3200, two widths, to land after its partner.
            if (rearScenePosition - (camera.position.x / 150) * 80 < -2000) rearScenePosition += 3200;
            if (rearScenePosition2 - (camera.position.x / 150) * 80 < -2000) rearScenePosition2 += 3200;

            cloudsMidPosition -= (Gdx.graphics.getDeltaTime() * 6);
            cloudsMidPosition2 -= (Gdx.graphics.getDeltaTime() * 6);

            if (cloudsMidPosition < -2000) cloudsMidPosition = cloudsMidPosition2 + 1600;
            if (cloudsMidPosition2 < -2000) cloudsMidPosition2 = cloudsMidPosition + 1600;

            if ((frontScenePosition - (camera.position.x / 50) * 80) < -2000) frontScenePosition += 3200;
            if (frontScenePosition2 - (camera.position.x / 50) * 80 < -2000) frontScenePosition2 += 3200;

            cloudsFrontPosition -= (Gdx.graphics.getDeltaTime() * 2);
            cloudsFrontPosition2 -= (Gdx.graphics.getDeltaTime() * 2);

            // The wrap test here subtracts a camera offset (x / 100 * 80), although draw() renders
            // these clouds at their stored positions without it.
            if (cloudsFrontPosition - (camera.position.x / 100) * 80 < -2000) cloudsFrontPosition = cloudsFrontPosition2 + 1600;
            if (cloudsFrontPosition2 - (camera.position.x / 100) * 80 < -2000) cloudsFrontPosition2 = cloudsFrontPosition + 1600;
        }
    }

    private void update(float delta) {
        updateScene(delta);
        itemsToDynamic();
    }

    /**
     * Called once per draw() frame. On the 11th call, if GameWorld still marks the vehicle static,
     * it is switched to dynamic and the flag is cleared. On the 21st call the counter resets and
     * the routine stops for good.
     */
    private void itemsToDynamic() {
        if (isItemsToDynamic) {
            temp++;
            if (temp > 10 && gameWorld.isAutoStatic()) {
                auto.setDynamic();
                gameWorld.setAutoStatic(false);
            }
            if (temp > 20) {
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }

    /**
     * The ground is rendered before the surface so the surface strip lies over it with blending
     * on. Both passes use texture unit 0, so the texture is rebound between them, and the blend
     * function is whatever GL state is already set.
     */
    private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {
        shader.begin();
        // Blending is enabled only for these two passes and disabled again before shader.end().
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

    @Override
    public String getMapPart(int part) {
        // Builds the map file path from the part number, e.g. part 3 gives
        // "levels/level-00/map/part3.dat".
        return "levels/level-00/map/part" + part + ".dat";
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
     * Returns the RoadBuilder created in create(); this class only stores it.
     */
    public RoadBuilder getRoadBuilder() {
        return roadBuilder;
    }

    /**
     * Returns the RoadStart limiter fetched in create(), the same body drawShader() checks.
     */
    @Override
    public Body getLimiter() {
        return limiter;
    }

}
