/*
 * Builds one repeating road segment of level 4 through the level's shared RoadBuilder and places
 * the level's items along it. create chooses a map part and a flag from the segment counter and
 * builds the road. It then keeps the builder's point array, Box2D body and two meshes, and calls
 * createItems, which positions items at fixed indices of that array. destroy frees the meshes and
 * the body, then advances the counter and raises ratioY, so the next create builds the next layout
 * variant. Because createItems and the end-point getters read the point array, create must run
 * before them.
 */
package ru.brasalio.game.levels.level_04.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_04.Level_04;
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

public class RoadPart7
{	
	/**
	 * Passed as the ratio argument to roadBuilder.create; destroy adds 0.25 each time, so segment
	 * n uses 0.65 + 0.25 * (n - 1), e.g. the third segment is built with 1.15.
	 */
	private float ratioY = 0.65f;		// Отношение аспекта ландшафта (коэфициент случайности).
	/**
	 * Selects the branch in both create and createItems, and only destroy increments it. Values 1
	 * and 2 get their own layouts; from 3 on, odd and even values alternate between two layouts.
	 */
	private int count = 1;				// Счетчик блоков дороги.
	
	private RoadBuilder roadBuilder;	// Построитель дороги.
	private World world;				// Мир Box2D.
	
	/**
	 * Null until the first create. createItems indexes it directly, up to 990 for the first
	 * segment, 930 for the second, 890 for odd and 980 for even later segments, so the built array
	 * must be at least that long plus one.
	 */
	private Vector2 [] vector;			// Массив координат по которым построена дорога.
	/**
	 * Returned by create and removed from the world and set to null by destroy, so it is null
	 * before the first create and after each destroy.
	 */
	private Body roadBody;				// Сама геометрия дороги в мире Box2D.
	/**
	 * destroy disposes both meshes but leaves these references in place.
	 */
	private Mesh groundMesh, surfaceMesh;	// Визуальная геометрия дороги.
	
	// Итемы
	private Coin coin;
	/**
	 * These item objects come from the level once, in the constructor, and are shared with it;
	 * createItems calls setPosition on the same object several times, once per point.
	 */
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
	
	/** Конструктор блока дороги **/
	public RoadPart7 (Level_04 level)
	{
		// Kept only so destroy can remove the road body from this world.
		world = level.getWorld();
		
		// Построитель дороги.
		roadBuilder = level.getRoadBuilder();
		
		// Итемы
		coin = level.getCoin();
		tree1 = level.getTree1();
		tree2 = level.getTree2();
		stand = level.getStand();
		sign1 = level.getSign1();
		sign2 = level.getSign2();
		sign3 = level.getSign3();
		sign4 = level.getSign4();
		springboard1 = level.getSpringboard1();
		springboard2 = level.getSpringboard2();
		rubble1 = level.getRubble1();
		rubble2 = level.getRubble2();
		rubble3 = level.getRubble3();
		police = level.getPolice();
		concrete = level.getConcrete();
		cardboard = level.getCardboard();
		cone = level.getCone();
		board1 = level.getBoard1();
		board2 = level.getBoard2();
		watermelon = level.getWatermelon();
		hedgehog = level.getHedgehog();
		bicycle = level.getBicycle();
	}
	
	/** Создание всех итемов **/
	private void createItems () 
	{	
		// Первая часть.
		if (count == 1)
		{
			// Layout of the first segment; each item sits on a road point picked by its index in
			// vector.
			tree1.setPosition(vector[0].x, vector[0].y);
			sign4.setPosition(vector[50].x, vector[50].y);					// Дорожный знак.
			springboard2.setPosition(vector[100].x, vector[100].y);			// Батут.
			
			// Монетки.
			for (int i = 0; i < 6; i++) 
			{
				// i runs 0 to 5, giving six coins at indices 150, 160, ..., 200.
				coin.setPosition(vector[(i * 10) + 150].x, vector[(i * 10) + 150].y);
			}
			
			// Итемы.
			stand.setPosition(vector[390].x, vector[390].y);				// Стенд.
			// Six watermelons at indices 388 to 408, step 4, spread around the stand at index 390.
			watermelon.setPosition(vector[388].x, vector[388].y);			// Арбузы.
			watermelon.setPosition(vector[392].x, vector[392].y);			// Арбузы.
			watermelon.setPosition(vector[396].x, vector[396].y);			// Арбузы.
			watermelon.setPosition(vector[400].x, vector[400].y);			// Арбузы.
			watermelon.setPosition(vector[404].x, vector[404].y);			// Арбузы.
			watermelon.setPosition(vector[408].x, vector[408].y);			// Арбузы.
			
			// Монетки.
			for (int i = 0; i < 6; i++) 
			{
				// Six coins at indices 450 to 500.
				coin.setPosition(vector[(i * 10) + 450].x, vector[(i * 10) + 450].y);
			}				
						
			// Итемы.
			hedgehog.setPosition(vector[583].x, vector[583].y);				// Ежик.
			// Three hedgehogs in a row at indices 583, 588 and 593, step 5.
			hedgehog.setPosition(vector[588].x, vector[588].y);				// Ежик.
			hedgehog.setPosition(vector[593].x, vector[593].y);				// Ежик.
			sign3.setPosition(vector[710].x, vector[710].y);				// Дорожный знак.
			police.setPosition(vector[733].x, vector[733].y);				// Полицейский.
			police.setPosition(vector[753].x, vector[753].y);				// Полицейский.
			
			// Монетки.
			for (int i = 0; i < 6; i++) 
			{
				// Six coins at indices 800 to 850.
				coin.setPosition(vector[(i * 10) + 800].x, vector[(i * 10) + 800].y);
			}
			
			// Итемы.
			cone.setPosition(vector[890].x, vector[890].y);					// Конус.
			// Cones every 10 points from 890 to 990; index 990 is the highest read anywhere in
			// this class.
			cone.setPosition(vector[900].x, vector[900].y);					// Конус.
			cone.setPosition(vector[910].x, vector[910].y);					// Конус.
			cone.setPosition(vector[920].x, vector[920].y);					// Конус.
			cone.setPosition(vector[930].x, vector[930].y);					// Конус.
			cone.setPosition(vector[940].x, vector[940].y);					// Конус.
			cone.setPosition(vector[950].x, vector[950].y);					// Конус.
			cone.setPosition(vector[960].x, vector[960].y);					// Конус.
			cone.setPosition(vector[970].x, vector[970].y);					// Конус.
			cone.setPosition(vector[980].x, vector[980].y);					// Конус.
			cone.setPosition(vector[990].x, vector[990].y);					// Конус.
		}
		// Вторая часть.
		else if (count == 2)
		{
			// Layout of the second segment: two runs of ten hedgehogs, each with a gap of one
			// slot, e.g. 10, 20, 30 then 50, 60, 70.
			tree1.setPosition(vector[0].x, vector[0].y);					// Ель.			
			hedgehog.setPosition(vector[10].x, vector[10].y);				// Ежик.
			hedgehog.setPosition(vector[20].x, vector[20].y);				// Ежик.
			hedgehog.setPosition(vector[30].x, vector[30].y);				// Ежик.
			hedgehog.setPosition(vector[50].x, vector[50].y);				// Ежик.
			hedgehog.setPosition(vector[60].x, vector[60].y);				// Ежик.
			hedgehog.setPosition(vector[70].x, vector[70].y);				// Ежик.
			hedgehog.setPosition(vector[90].x, vector[90].y);				// Ежик.
			hedgehog.setPosition(vector[100].x, vector[100].y);				// Ежик.
			hedgehog.setPosition(vector[110].x, vector[110].y);				// Ежик.
			hedgehog.setPosition(vector[120].x, vector[120].y);				// Ежик.
			
			// Монетки.
			for (int i = 0; i < 9; i++) 
			{
				// Nine coins at indices 160 to 240.
				coin.setPosition(vector[(i * 10) + 160].x, vector[(i * 10) + 160].y);
			}
			
			// Итемы.			
			sign3.setPosition(vector[370].x, vector[370].y);				// Дорожный знак.
			police.setPosition(vector[385].x, vector[385].y);				// Полицейский.
			police.setPosition(vector[405].x, vector[405].y);				// Полицейский.			
			hedgehog.setPosition(vector[500].x, vector[500].y);				// Ежик.
			hedgehog.setPosition(vector[510].x, vector[510].y);				// Ежик.
			hedgehog.setPosition(vector[520].x, vector[520].y);				// Ежик.
			hedgehog.setPosition(vector[530].x, vector[530].y);				// Ежик.
			hedgehog.setPosition(vector[540].x, vector[540].y);				// Ежик.			
			hedgehog.setPosition(vector[560].x, vector[560].y);				// Ежик.
			hedgehog.setPosition(vector[570].x, vector[570].y);				// Ежик.
			hedgehog.setPosition(vector[580].x, vector[580].y);				// Ежик.
			hedgehog.setPosition(vector[590].x, vector[590].y);				// Ежик.
			hedgehog.setPosition(vector[600].x, vector[600].y);				// Ежик.
			
			// Монетки.
			for (int i = 0; i < 9; i++) 
			{
				// Nine coins at indices 650 to 730.
				coin.setPosition(vector[(i * 10) + 650].x, vector[(i * 10) + 650].y);
			}
			
			// Скейты перегораживающие путь.
        	board1.setPosition(vector[834].x, vector[834].y);						// Скейт.   		         	        	  	
        	// All nine boards share the x of point 834 and are lifted by 0 to 8 board heights, so
        	// they form one vertical column whose top is 8 * getHeight() above the road.
        	board1.setPosition(vector[834].x, vector[834].y + board1.getHeight());	// Скейт.    		         	        	  	
        	board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 2));		// Скейт.    		         	        	 	
            board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 3));		// Скейт.    		         	        	 	
            board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 4));		// Скейт.    		         	        	  	
            board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 5));		// Скейт.    		         	        	  	
            board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 6));		// Скейт.    		         	        	  	
            board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 7));		// Скейт.    		         	        	  	
            board1.setPosition(vector[834].x, vector[834].y + (board1.getHeight() * 8));		// Скейт.    		         	        	  	
            
            // Монетки.
			for (int i = 0; i < 9; i++) 
			{
				// Nine coins at indices 850 to 930; 930 is the last index read in this branch.
				coin.setPosition(vector[(i * 10) + 850].x, vector[(i * 10) + 850].y);
			}	
		}
		// Нечетные части, начиная с третьей.
		else if (count > 2 && count % 2 != 0) 
		{	
			// Odd segments 3, 5, 7 and so on reuse this layout.
			tree1.setPosition(vector[0].x, vector[0].y);
			
			// Итемы(Велики и бетонная плита).
			bicycle.setPosition(vector[20].x, vector[20].y);				// Велосипед.
			// Bicycles every 15 points (20, 35, 65, 80) with a concrete slab at 50 in the middle.
			bicycle.setPosition(vector[35].x, vector[35].y);				// Велосипед.
			concrete.setPosition(vector[50].x, vector[50].y);				// Бетонная плита.
			bicycle.setPosition(vector[65].x, vector[65].y);				// Велосипед.
			bicycle.setPosition(vector[80].x, vector[80].y);				// Велосипед.
			
			// Монетки.
			for (int i = 0; i < 10; i++) 
			{
				// Ten coins at indices 130 to 220.
				coin.setPosition(vector[(i * 10) + 130].x, vector[(i * 10) + 130].y);
			}
			
			// Итемы(Бетонная плита).
			concrete.setPosition(vector[280].x, vector[280].y);				// Бетонная плита.
			
			// Монетки.
			for (int i = 0; i < 10; i++) 
			{
				// Ten coins at indices 330 to 420.
				coin.setPosition(vector[(i * 10) + 330].x, vector[(i * 10) + 330].y);
			}
			
			// Итемы.(Велосипеды и бетонная плита).
			bicycle.setPosition(vector[450].x, vector[450].y);				// Велосипед.
			concrete.setPosition(vector[465].x, vector[465].y);				// Бетонная плита.
			bicycle.setPosition(vector[480].x, vector[480].y);				// Велосипед.
			bicycle.setPosition(vector[700].x, vector[700].y);				// Велосипед.
			bicycle.setPosition(vector[715].x, vector[715].y);				// Велосипед.
			concrete.setPosition(vector[730].x, vector[730].y);				// Бетонная плита.
			// The same bicycle and slab pattern, offset to 700 to 745.
			bicycle.setPosition(vector[745].x, vector[745].y);				// Велосипед.
			
			// Монетки.
			for (int i = 0; i < 10; i++) 
			{
				// Ten coins at indices 800 to 890, the highest index in this branch.
				coin.setPosition(vector[(i * 10) + 800].x, vector[(i * 10) + 800].y);
			}
		} 
		// Четные части, начиная с четвертой.
		else 
		{
			// Even segments 4, 6, 8 and so on reuse this layout.
			tree1.setPosition(vector[0].x, vector[0].y);
			
			// Монетки.
			for (int i = 0; i < 10; i++) 
			{
				// Ten coins at indices 70 to 160.
				coin.setPosition(vector[(i * 10) + 70].x, vector[(i * 10) + 70].y);
			}
			
			// Итемы(Велосипеды и бетонная плита).
			bicycle.setPosition(vector[255].x, vector[255].y);				// Велосипед.
			bicycle.setPosition(vector[270].x, vector[270].y);				// Велосипед.
			concrete.setPosition(vector[285].x, vector[285].y);				// Бетонная плита.
			bicycle.setPosition(vector[300].x, vector[300].y);				// Велосипед.
			
			// Монетки.
			for (int i = 0; i < 10; i++) 
			{
				// Ten coins at indices 330 to 420.
				coin.setPosition(vector[(i * 10) + 330].x, vector[(i * 10) + 330].y);
			}
						
			// Итемы(Велосипеды и бетонная плита).
			bicycle.setPosition(vector[520].x, vector[520].y);				// Велосипед.
            concrete.setPosition(vector[535].x, vector[535].y);				// Бетонная плита
            bicycle.setPosition(vector[550].x, vector[550].y);				// Велосипед.
            
            concrete.setPosition(vector[720].x, vector[720].y);				// Бетонная плита.
            
            // Монетки.
            for (int i = 0; i < 10; i++) 
            {
            	// Ten coins at indices 800 to 890.
            	coin.setPosition(vector[(i * 10) + 800].x, vector[(i * 10) + 800].y);	
            }
            
            // Итемы(Велосипеды и бетонная плита).
          	bicycle.setPosition(vector[920].x, vector[920].y);				// Велосипед.
          	// Bicycles every 15 points from 920 to 980 with the slab at 950; 980 is the highest
          	// index in this branch.
          	bicycle.setPosition(vector[935].x, vector[935].y);				// Велосипед.
          	concrete.setPosition(vector[950].x, vector[950].y);				// Бетонная плита
          	bicycle.setPosition(vector[965].x, vector[965].y);				// Велосипед.
          	bicycle.setPosition(vector[980].x, vector[980].y);				// Велосипед.	
		}
	}
	
	/** Генерация блока дороги **/
	public Body create(Level_04 level, float positionX, float positionY)
	{
		// Первый блок.
		if (count == 1) 
		{
			// Uses map part 7 for the first segment and 17 for the second; later segments use part
			// 27 with the boolean argument true for odd counts and false for even ones. 0.2f is
			// the same in all four calls, so only the map part, the flag and ratioY differ between
			// segments.
			roadBuilder.create(level, level.getMapPart(7), true, 0.2f, ratioY, positionX, positionY);
		}
		// Второй блок.
		else if (count == 2)
		{
			roadBuilder.create(level, level.getMapPart(17), true, 0.2f, ratioY, positionX, positionY);
		}
		// Блоки 3, 5, 7, 9 и т.д.
		else if (count > 2 && count % 2 != 0) 
		{
			roadBuilder.create(level, level.getMapPart(27), true, 0.2f, ratioY, positionX, positionY);
		} 
		else 
		{
			// Reached only for even counts of 4 or more, since 1, 2 and odd counts above 2 are
			// handled above.
			roadBuilder.create(level, level.getMapPart(27), false, 0.2f, ratioY, positionX, positionY);
		}
		
		// Сохраняем данные.
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		
		// Создаем итемы.
		createItems();
		
		// Возвращаем геометрию дороги.
		return roadBody;
	}
	
	/** Уничтожаем блок дороги **/
	public void destroy ()
	{
		// Frees the meshes, then the physics body. Only after that are count and ratioY advanced,
		// so the next create builds the next layout with a ratio 0.25 higher.
		groundMesh.dispose();	// Визуальное отображение земли.
		surfaceMesh.dispose();	// Визуальное отображение поверхности дороги.
		world.destroyBody(roadBody);
		roadBody = null;		
		count++;				// Увеличиваем счетчик дороги на 1.
		ratioY += 0.25f;		// Увеличиваем отношение аспекта ландшафта на 0.25.
	}
	
	/** получить геометрию дороги Box2D **/
	public Body getRoadBody() 
	{
		// Null before the first create and after destroy.
		return roadBody;
	}

	/** Получить меш Земли дороги **/
	public Mesh getGroundMesh ()
	{
		// After destroy this still returns the mesh that destroy disposed, since the field is not
		// cleared.
		return groundMesh;
	}
	
	/** Получить меш поверхности дороги **/
	public Mesh getSurfaceMesh ()
	{
		return surfaceMesh;
	}
	
	/** Получить X координату конца блока **/
	public float getEndPointX()
	{		
		// The last point of the built road array; it throws a NullPointerException if create has
		// not run, because vector is still null.
		return vector[vector.length - 1].x;
	}
	
	/** Получить Y конца блока **/
	public float getEndPointY()
	{
		// Pairs with getEndPointX to give the final road point of the current segment.
		return vector[vector.length - 1].y;
	}
}// End class
