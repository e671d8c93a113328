/*
 * Runs one level of a side-scrolling driving game: it loads the level's atlas and sounds, builds a
 * shader, ground textures, decorative and breakable items, and a ring of road sections, then draws
 * and updates them every frame. The constructor loads assets synchronously and then calls create,
 * which builds the start section and road part 1. Each draw call runs update, which creates the
 * next road part when the car nears the current part's end, destroys parts the limiter body has
 * passed, and wraps from part 10 back to part 1. Road parts receive this level and can read its
 * settings and items through the getters. dispose releases the meshes of parts that still have a
 * body, the textures and the shader, and unloads every asset path that loadAssets queued.
 */
package ru.brasalio.game.levels.level_03;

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
import ru.brasalio.game.levels.level_03.parts.RoadPart1;
import ru.brasalio.game.levels.level_03.parts.RoadPart10;
import ru.brasalio.game.levels.level_03.parts.RoadPart2;
import ru.brasalio.game.levels.level_03.parts.RoadPart3;
import ru.brasalio.game.levels.level_03.parts.RoadPart4;
import ru.brasalio.game.levels.level_03.parts.RoadPart5;
import ru.brasalio.game.levels.level_03.parts.RoadPart6;
import ru.brasalio.game.levels.level_03.parts.RoadPart7;
import ru.brasalio.game.levels.level_03.parts.RoadPart8;
import ru.brasalio.game.levels.level_03.parts.RoadPart9;
import ru.brasalio.game.levels.level_03.parts.RoadStart;
import ru.brasalio.game.vehicles.Auto;

public class Level_03 extends Level {

	//изменяемые параметры
	private float friction = 0.5f;
	/**
	 * Handed out by getUserData; friction above is likewise handed out by getFriction.
	 */
	private String userData = "ground";
	
	
	/**
	 * Every item below is created once in create and reused for the whole level; none is replaced
	 * when road parts are rebuilt.
	 */
	private Coin coin;
	private Fuel fuel;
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

	private World world;
	private OrthographicCamera camera;
	private Auto auto;
	
	private ShaderProgram shader;
	private TextureRegion background;		
	private TextureRegion sceneRear;
	private TextureRegion sceneRear2;
	private TextureRegion sceneFront;
	private TextureRegion sceneFront2;
	private Texture groundTexture;
	private Texture surfaceTexture;
	/**
	 * One ground and one surface mesh per road section, copied from the section after it is built;
	 * parts 2 to 10 stay null until first created, which drawShader checks before drawing.
	 */
	private Mesh groundMeshStart, groundMeshPart1, groundMeshPart2, groundMeshPart3, groundMeshPart4,
		groundMeshPart5, groundMeshPart6, groundMeshPart7, groundMeshPart8, groundMeshPart9, groundMeshPart10;
	private Mesh surfaceMeshStart, surfaceMeshPart1, surfaceMeshPart2, surfaceMeshPart3, surfaceMeshPart4,
		surfaceMeshPart5, surfaceMeshPart6, surfaceMeshPart7, surfaceMeshPart8, surfaceMeshPart9, surfaceMeshPart10;
	/**
	 * Exposed through getScaleGround, getScaleSurface and getHeightSurface.
	 */
	private int scaleGround = 8;
	private int scaleSurface = 8;
	private float heightSurface = 12;
	
	//дорога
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
	 * Body taken from the start section; its x position decides when a passed road part is
	 * destroyed and when the start section itself is removed.
	 */
	private Body limiter;
	/**
	 * True while that road part is built; only part 1 starts built, and update moves the flags
	 * forward one part at a time.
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
	
	//Топливо
	private int fuelPoint = 100;
	private int fuelStep = 130;
	
	private GameWorld gameWorld;
	
	private CreateParticles particles;
	
	//задний фон
	private float rearScenePosition = -150;
	private float rearScenePosition2 = 1450;
	
	//передний фон
	private float frontScenePosition = -150;
	private float frontScenePosition2 = 1450;
	
	//разрушаемые объекты
	private boolean isItemsToDynamic;
	private int temp = 0;
	
	/**
	 * The world, camera and car must be read before create, because road parts built there reach
	 * them through this level, and loadAssets must finish first because create reads regions from
	 * the loaded atlas.
	 */
	public Level_03(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
		world = gameWorld.getWorld();
		camera = gameWorld.getCamera();
		auto = gameWorld.getAuto();
		loadAssets();
		create(gameWorld);
	}
	
	/**
	 * Queues the level atlas and every sound, then loops on update until progress reaches 1, so
	 * the call blocks until loading ends. The atlas is registered under Level_03 only after that,
	 * when it is sure to be loaded. dispose unloads exactly these paths.
	 */
	private void loadAssets() {
		Assets.getInstance().getAssetManager().load("levels/level-03/level_03.atlas", TextureAtlas.class);
		Assets.getInstance().getAssetManager().load("sounds/box_destroy1.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/box_destroy2.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/box_destroy3.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/box_destroy4.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/hay1.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/hay2.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/hay3.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/pot_destroy.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/skull_destroy.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/barrel.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/oil.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/brick1.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/brick2.ogg", Sound.class);
		Assets.getInstance().getAssetManager().load("sounds/brick3.ogg", Sound.class);

        // Each update call advances loading by one step; the loop has no time limit.
        do {
            Assets.getInstance().getAssetManager().update();
        } while (Assets.getInstance().getAssetManager().getProgress() < 1);
        
        Assets.getInstance().setAtlas(Assets.AtlasName.Level_03, "levels/level-03/level_03.atlas");
	}

	/**
	 * Second drawing pass for effects and pickups, separate from draw; only the particle system
	 * takes the batch and frame time.
	 */
	@Override
	public void drawParticles(SpriteBatch batch, float deltaTime) {
		particles.draw(batch, deltaTime);
		springboard1.draw();
		springboard2.draw();
		barrel.drawDetonation();
		coin.draw();
		fuel.draw();
	}
	
	/**
	 * Besides drawing the road, removes the start section once the limiter's x passes 5.
	 */
	@Override
	public void drawShader() {
		//удаляем начальный участок дороги и все что на нем было
		if(roadStart.getRoadBody() != null) {
			if(limiter.getWorldCenter().x > 5) roadStart.destroy();
		}
		
		// A part is drawn only if its mesh was ever assigned and its body is still present, so
		// sections not yet built and sections already destroyed are skipped.
		if(roadStart.getRoadBody() != null) { drawShaderService(groundMeshStart, surfaceMeshStart); }
		if(groundMeshPart1 != null && roadPart1.getRoadBody() != null) { drawShaderService(groundMeshPart1, surfaceMeshPart1); }
		if(groundMeshPart2 != null && roadPart2.getRoadBody() != null) { drawShaderService(groundMeshPart2, surfaceMeshPart2); }
		if(groundMeshPart3 != null && roadPart3.getRoadBody() != null) { drawShaderService(groundMeshPart3, surfaceMeshPart3); }
		if(groundMeshPart4 != null && roadPart4.getRoadBody() != null) { drawShaderService(groundMeshPart4, surfaceMeshPart4); }
		if(groundMeshPart5 != null && roadPart5.getRoadBody() != null) { drawShaderService(groundMeshPart5, surfaceMeshPart5); }
		if(groundMeshPart6 != null && roadPart6.getRoadBody() != null) { drawShaderService(groundMeshPart6, surfaceMeshPart6); }
		if(groundMeshPart7 != null && roadPart7.getRoadBody() != null) { drawShaderService(groundMeshPart7, surfaceMeshPart7); }
		if(groundMeshPart8 != null && roadPart8.getRoadBody() != null) { drawShaderService(groundMeshPart8, surfaceMeshPart8); }
		if(groundMeshPart9 != null && roadPart9.getRoadBody() != null) { drawShaderService(groundMeshPart9, surfaceMeshPart9); }
		if(groundMeshPart10 != null && roadPart10.getRoadBody() != null) { drawShaderService(groundMeshPart10, surfaceMeshPart10); }
	}

	/**
	 * Calls update first, so everything drawn below reflects this frame's road changes and item
	 * positions.
	 */
	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
		update(deltaTime);
		
		//фон спрайтом
		batch.draw(background, 0, 0, 800, 480);
		
		//паралакс для задних
		batch.draw(sceneRear, rearScenePosition - (camera.position.x / 150 * 80), 0, 1600, 480);
		// Rear layers shift by camera x times 80/150; at camera x 300 they move 160 to the left.
		batch.draw(sceneRear2, rearScenePosition2 - (camera.position.x / 150 * 80), 0, 1600, 480);
		
		//паралакс для передних
		batch.draw(sceneFront, frontScenePosition - (camera.position.x / 50 * 80), 0, 1600, 480);
		// Front layers shift faster, by camera x times 80/50; at camera x 300 they move 480.
		batch.draw(sceneFront2, frontScenePosition2 - (camera.position.x / 50 * 80), 0, 1600, 480);
		
		//items
		palm1.draw();
		palm2.draw();
		
		house1.draw();
		house2.draw();

		oil.draw();

		column.draw();
		rack.draw();
		strap1.draw();
		strap2.draw();
		strap3.draw();
		triangle.draw();

		pot.draw();
		skull.draw();

		box.draw();
		barrel.draw();
		cactus.draw();
		cactus2.draw();
		cactus3.draw();
	}
	
	/**
	 * Meshes are disposed only for sections whose body is still present; sections already
	 * destroyed are skipped.
	 */
	@Override
	public void dispose() {
		if(roadStart.getRoadBody() != null)		{ groundMeshStart.dispose(); surfaceMeshStart.dispose(); }
		if(roadPart1.getRoadBody() != null)		{ groundMeshPart1.dispose(); surfaceMeshPart1.dispose(); }
		if(roadPart2.getRoadBody() != null)		{ groundMeshPart2.dispose(); surfaceMeshPart2.dispose(); }
		if(roadPart3.getRoadBody() != null)		{ groundMeshPart3.dispose(); surfaceMeshPart3.dispose(); }
		if(roadPart4.getRoadBody() != null)		{ groundMeshPart4.dispose(); surfaceMeshPart4.dispose(); }
		if(roadPart5.getRoadBody() != null)		{ groundMeshPart5.dispose(); surfaceMeshPart5.dispose(); }
		if(roadPart6.getRoadBody() != null)		{ groundMeshPart6.dispose(); surfaceMeshPart6.dispose(); }
		if(roadPart7.getRoadBody() != null)		{ groundMeshPart7.dispose(); surfaceMeshPart7.dispose(); }
		if(roadPart8.getRoadBody() != null)		{ groundMeshPart8.dispose(); surfaceMeshPart8.dispose(); }
		if(roadPart9.getRoadBody() != null)		{ groundMeshPart9.dispose(); surfaceMeshPart9.dispose(); }
		if(roadPart10.getRoadBody() != null)	{ groundMeshPart10.dispose(); surfaceMeshPart10.dispose(); }
		
		groundTexture.dispose();
		surfaceTexture.dispose();
		shader.dispose();
		
		Assets.getInstance().getAssetManager().unload("levels/level-03/level_03.atlas");
		Assets.getInstance().getAssetManager().unload("sounds/box_destroy1.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/box_destroy2.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/box_destroy3.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/box_destroy4.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/hay1.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/hay2.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/hay3.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/pot_destroy.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/skull_destroy.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/barrel.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/oil.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/brick1.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/brick2.ogg");
		Assets.getInstance().getAssetManager().unload("sounds/brick3.ogg");
	}
	
	/**
     * Создание
     */
	private void create(GameWorld gameWorld) {
		particles = new CreateParticles(gameWorld);
		
		//шейдеры
		shader = new ShaderProgram(Gdx.files.internal("shaders/shader.vert"), Gdx.files.internal("shaders/shader.frag"));
		
		//текстуры
		background = Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("background");
		sceneRear = Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("scene_rear");
		// Both copies of a layer use the same region; the second instance exists so the layer can
		// tile without a gap.
		sceneRear2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("scene_rear");
		sceneFront = Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("scene_front");
		sceneFront2 = Assets.getInstance().getAtlas(Assets.AtlasName.Level_03).findRegion("scene_front");
		
		//шейдеры
		groundTexture = new Texture(Gdx.files.internal("levels/level-03/terrain.png"));
		groundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Ground texture repeats on both axes, while the surface texture repeats only horizontally
		// and is clamped vertically, so the surface strip does not tile upward.
		groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		surfaceTexture = new Texture(Gdx.files.internal("levels/level-03/surface.png"));
		surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		surfaceTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		// libGDX reads this flag when uniform locations are looked up, so it still covers the
		// setUniform calls in drawShaderService even though the shader is already compiled.
		ShaderProgram.pedantic = false;
		
		//сборщик дороги
		roadBuilder = new RoadBuilder();
		
		//создаем items объекты
		coin = new Coin(gameWorld);
		fuel = new Fuel(gameWorld);
		palm1 = new Palm1(gameWorld);
		palm2 = new Palm2(gameWorld);
		house1 = new House1(gameWorld);
		house2 = new House2(gameWorld);
		
		springboard1 = new Springboard1(gameWorld);
		springboard2 = new Springboard2(gameWorld);
		
		column = new Column(gameWorld);
		rack = new Rack(gameWorld);
		strap1 = new Strap1(gameWorld);
		strap2 = new Strap2(gameWorld);
		strap3 = new Strap3(gameWorld);
		triangle = new Triangle(gameWorld);
		
		pot = new Pot(gameWorld);
		skull = new Skull(gameWorld);
		box = new Box(gameWorld);
		barrel = new Barrel(gameWorld);
		cactus = new Cactus(gameWorld);
		cactus2 = new Cactus2(gameWorld);
		cactus3 = new Cactus3(gameWorld);
		oil = new Oil(gameWorld);
		
		//создание поверхности
		roadStart 	= new RoadStart	(this);					
		roadPart1 	= new RoadPart1	(this);								
		roadPart2 	= new RoadPart2	(this);
		roadPart3 	= new RoadPart3	(this);
		roadPart4 	= new RoadPart4	(this);
		roadPart5 	= new RoadPart5	(this);
		roadPart6 	= new RoadPart6	(this);
		roadPart7 	= new RoadPart7	(this);
		roadPart8 	= new RoadPart8	(this);
		roadPart9 	= new RoadPart9	(this);
		roadPart10 	= new RoadPart10(this);
		
		//получаем данные границы
		limiter = roadStart.getLimiter();
		
		//получаем данные начальной поверхности
		groundMeshStart = roadStart.getGroundMesh();
		surfaceMeshStart = roadStart.getSurfaceMesh();
		
		// Part 1 begins at x 0, at the height where the start section ends.
		roadPart1.create(this, 0, roadStart.getEndPointY());					
		
		//получаем данные поверхности
		groundMeshPart1 = roadPart1.getGroundMesh();
		surfaceMeshPart1 = roadPart1.getSurfaceMesh();
		
		// Starts the frame countdown that makes the car and the breakable items dynamic again.
		isItemsToDynamic = true;
		
		setFuelPosition(roadPart1.getRoadBody());
	}
	
	/**
	 * Treats fixture 1000 of the body as the part's starting point and assumes fixtures hold
	 * Vector2 points, about 5 per unit of x, with indices falling as x grows. The part is treated
	 * as 200 units wide. Example: p0.x 200, fuelPoint 100, fuelStep 130: the loop raises fuelPoint
	 * to 230 with step 160; 230 lies in [200, 400), so fixture 1000 - 30*5 = 850 gives the
	 * canister position, and fuelPoint becomes 390 with step 190.
	 */
	private void setFuelPosition(Body body) {
		Vector2 p0 = (Vector2) body.getFixtureList().get(1000).getUserData();
		// Points that fall behind this part are skipped.
		while (fuelPoint < p0.x) {
			// Each skip still widens the step, so a skipped target counts the same as a placed
			// one.
			fuelPoint += fuelStep;
			fuelStep += 30;
		}
		// At most one canister is placed per part; a second target inside the same 200 units waits
		// for a later part.
		if(p0.x <= fuelPoint && p0.x + 200 > fuelPoint) {
			// The cast applies to the difference before the multiplication, so an offset of 30.7
			// becomes 30 and gives index 850.
			Vector2 p1 = (Vector2) body.getFixtureList().get(1000 - (int) (fuelPoint - p0.x) * 5).getUserData();
			fuel.setPosition(p1.x, p1.y);
			fuelPoint += fuelStep;
			fuelStep += 30;
		}
	}
	
	/**
     * Обновление заднего фона
     */
	private void updateScene(float deltaTime) {
		if(deltaTime > 0) {
			if(rearScenePosition - (camera.position.x / 150 * 80) < -2000) {
				rearScenePosition += 3200;
			}
			if(rearScenePosition2 - (camera.position.x / 150 * 80) < -2000) {
				rearScenePosition2 += 3200;
			}
			
			if(frontScenePosition - (camera.position.x / 50 * 80) < -2000) {
				frontScenePosition += 3200;
			}
			if(frontScenePosition2 - (camera.position.x / 50 * 80) < -2000) {
				frontScenePosition2 += 3200;
			}
		}
	}

	/**
     * Обновление
     */
	private void update(float deltaTime) {
		updateScene(deltaTime);
		
        itemsToDynamic();
		
		// Creates the next part once the car body's centre comes within 30 units of part 1's end,
		// placing it at that end point; the flags make this happen once per pass around the ring.
		if(!roadPart2Exist && roadPart1Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart1.getEndPointX() - 30) {
				roadPart2.create(this, roadPart1.getEndPointX(), roadPart1.getEndPointY());
				
				//получаем данные поверхности
				groundMeshPart2 = roadPart2.getGroundMesh();
				surfaceMeshPart2 = roadPart2.getSurfaceMesh();
				
				roadPart2Exist = true;
				isItemsToDynamic = true;
				// Each new part gets a chance to hold the next fuel canister.
				setFuelPosition(roadPart2.getRoadBody());
			}
		}
		//удаляем прошлый участок
		if(roadPart1Exist && limiter.getWorldCenter().x - 20 > roadPart1.getEndPointX()) {
			roadPart1Exist = false;
			roadPart1.destroy();
		}
		
		//повтор
		if(!roadPart3Exist && roadPart2Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart2.getEndPointX() - 30) {
				roadPart3.create(this, roadPart2.getEndPointX(), roadPart2.getEndPointY());

				groundMeshPart3 = roadPart3.getGroundMesh();
				surfaceMeshPart3 = roadPart3.getSurfaceMesh();

				roadPart3Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart3.getRoadBody());
			}
		}
		if(roadPart2Exist && limiter.getWorldCenter().x - 20 > roadPart2.getEndPointX()) {
			roadPart2Exist = false;
			roadPart2.destroy();
		}
		
		if(!roadPart4Exist && roadPart3Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart3.getEndPointX() - 30) {
				roadPart4.create(this, roadPart3.getEndPointX(), roadPart3.getEndPointY());

				groundMeshPart4 = roadPart4.getGroundMesh();
				surfaceMeshPart4 = roadPart4.getSurfaceMesh();

				roadPart4Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart4.getRoadBody());
			}
		}
		if(roadPart3Exist && limiter.getWorldCenter().x - 20 > roadPart3.getEndPointX()) {
			roadPart3Exist = false;
			roadPart3.destroy();
		}
		
		if(!roadPart5Exist && roadPart4Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart4.getEndPointX() - 30) {
				roadPart5.create(this, roadPart4.getEndPointX(), roadPart4.getEndPointY());

				groundMeshPart5 = roadPart5.getGroundMesh();
				surfaceMeshPart5 = roadPart5.getSurfaceMesh();

				roadPart5Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart5.getRoadBody());
			}
		}
		if(roadPart4Exist && limiter.getWorldCenter().x - 20 > roadPart4.getEndPointX()) {
			roadPart4Exist = false;
			roadPart4.destroy();
		}
		
		if(!roadPart6Exist && roadPart5Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart5.getEndPointX() - 30) {
				roadPart6.create(this, roadPart5.getEndPointX(), roadPart5.getEndPointY());

				groundMeshPart6 = roadPart6.getGroundMesh();
				surfaceMeshPart6 = roadPart6.getSurfaceMesh();

				roadPart6Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart6.getRoadBody());
			}
		}
		if(roadPart5Exist && limiter.getWorldCenter().x - 20 > roadPart5.getEndPointX()) {
			roadPart5Exist = false;
			roadPart5.destroy();
		}
		
		if(!roadPart7Exist && roadPart6Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart6.getEndPointX() - 30) {
				roadPart7.create(this, roadPart6.getEndPointX(), roadPart6.getEndPointY());

				groundMeshPart7 = roadPart7.getGroundMesh();
				surfaceMeshPart7 = roadPart7.getSurfaceMesh();

				roadPart7Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart7.getRoadBody());
			}
		}
		if(roadPart6Exist && limiter.getWorldCenter().x - 20 > roadPart6.getEndPointX()) {
			roadPart6Exist = false;
			roadPart6.destroy();
		}
		
		if(!roadPart8Exist && roadPart7Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart7.getEndPointX() - 30) {
				roadPart8.create(this, roadPart7.getEndPointX(), roadPart7.getEndPointY());

				groundMeshPart8 = roadPart8.getGroundMesh();
				surfaceMeshPart8 = roadPart8.getSurfaceMesh();

				roadPart8Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart8.getRoadBody());
			}
		}
		if(roadPart7Exist && limiter.getWorldCenter().x - 20 > roadPart7.getEndPointX()) {
			roadPart7Exist = false;
			roadPart7.destroy();
		}
		
		if(!roadPart9Exist && roadPart8Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart8.getEndPointX() - 30) {
				roadPart9.create(this, roadPart8.getEndPointX(), roadPart8.getEndPointY());

				groundMeshPart9 = roadPart9.getGroundMesh();
				surfaceMeshPart9 = roadPart9.getSurfaceMesh();

				roadPart9Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart9.getRoadBody());
			}
		}
		if(roadPart8Exist && limiter.getWorldCenter().x - 20 > roadPart8.getEndPointX()) {
			roadPart8Exist = false;
			roadPart8.destroy();
		}
		
		if(!roadPart10Exist && roadPart9Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart9.getEndPointX() - 30) {
				roadPart10.create(this, roadPart9.getEndPointX(), roadPart9.getEndPointY());

				groundMeshPart10 = roadPart10.getGroundMesh();
				surfaceMeshPart10 = roadPart10.getSurfaceMesh();

				roadPart10Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart10.getRoadBody());
			}
		}
		if(roadPart9Exist && limiter.getWorldCenter().x - 20 > roadPart9.getEndPointX()) {
			roadPart9Exist = false;
			roadPart9.destroy();
		}
		
		// Closes the ring: after part 10, roadPart1 is built again at part 10's end and its mesh
		// fields are overwritten, so the ten objects are reused as long as the car keeps driving.
		if(!roadPart1Exist && roadPart10Exist) {
			if(auto.getCarcase().getWorldCenter().x > roadPart10.getEndPointX() - 30) {
				roadPart1.create(this, roadPart10.getEndPointX(), roadPart10.getEndPointY());
				
				groundMeshPart1 = roadPart1.getGroundMesh();
				surfaceMeshPart1 = roadPart1.getSurfaceMesh();
				
				roadPart1Exist = true;
				isItemsToDynamic = true;
				setFuelPosition(roadPart1.getRoadBody());
			}
		}
		if(roadPart10Exist && limiter.getWorldCenter().x - 20 > roadPart10.getEndPointX()) {
			roadPart10Exist = false;
			roadPart10.destroy();
		}
		
		//твикаем монетку
		coin.update(deltaTime);
		//твикаем топливо
		fuel.update(deltaTime);
		
		//твикаем items
		palm1.update();
		palm2.update();
		
		house1.update();
		house2.update();

		springboard1.update();
		springboard2.update();
		
		column.update();
		rack.update();
		strap1.update();
		strap2.update();
		strap3.update();
		triangle.update();

		pot.update();
		skull.update();
		box.update();
		barrel.update(deltaTime);
		cactus.update();
		cactus2.update();
		cactus3.update();
		oil.update(deltaTime);
	}

    /**
     * Возврат разрушаемых объектов в dynamic body
     */
    private void itemsToDynamic() {
        if (isItemsToDynamic) {
            ++temp;

            if (temp > 10) {
                if (gameWorld.isAutoStatic()) {
                    auto.setDynamic();
                    gameWorld.setAutoStatic(false);
                }
            }

            if (temp > 20) {
                barrel.setDynamic();
                cactus.setDynamic();
                cactus2.setDynamic();
                cactus3.setDynamic();
                box.setDynamic();
                skull.setDynamic();
                pot.setDynamic();
                triangle.setDynamic();
                column.setDynamic();
                rack.setDynamic();
                strap1.setDynamic();
                strap2.setDynamic();
                strap3.setDynamic();
                temp = 0;
                isItemsToDynamic = false;
            }
        }
    }
	
	/**
	 * Draws the ground mesh and then the surface mesh with the same shader and texture unit 0, so
	 * the surface is drawn over the ground. Blending is enabled only for these two draws and
	 * disabled before the shader ends.
	 */
	private void drawShaderService(Mesh groundMesh, Mesh surfaceMesh) {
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
	
	@Override
	public String getMapPart(int part) {
		return "levels/level-03/map/part" + part + ".dat";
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
	 * One builder is shared by all road sections of this level.
	 */
	public RoadBuilder getRoadBuilder() {
		return roadBuilder;
	}

	/**
	 * Returns the same body that update and drawShader compare against.
	 */
	@Override
	public Body getLimiter() {
		return limiter;
	}

	/**
	 * Each item getter returns the instance made in create; the constructor calls create, so they
	 * are non-null once the level exists.
	 */
	public Coin getCoin() {
		return coin;
	}

	public Palm1 getPalm1() {
		return palm1;
	}

	public Palm2 getPalm2() {
		return palm2;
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

	public Column getColumn() {
		return column;
	}

	public Rack getRack() {
		return rack;
	}

	public Strap1 getStrap1() {
		return strap1;
	}

	public Strap2 getStrap2() {
		return strap2;
	}

	public Strap3 getStrap3() {
		return strap3;
	}

	public Triangle getTriangle() {
		return triangle;
	}

	public Pot getPot() {
		return pot;
	}

	public Skull getSkull() {
		return skull;
	}

	public Box getBox() {
		return box;
	}

	public Barrel getBarrel() {
		return barrel;
	}

	public Cactus getCactus() {
		return cactus;
	}

	public Cactus2 getCactus2() {
		return cactus2;
	}

	public Cactus3 getCactus3() {
		return cactus3;
	}

	public Oil getOil() {
		return oil;
	}
	
}
