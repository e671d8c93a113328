/*
 * Builds a repeating road segment of level five and lays its decorations and pickups along it. The
 * constructor only caches the world, the shared road builder and the shared item objects from the
 * level. create asks the builder for a road, copies out its point array, body and meshes, and then
 * positions items at fixed point indices. destroy frees those meshes and the body and advances
 * count and ratioY, so each create after a destroy picks a different map part and layout. create
 * must run before any getter or destroy, and destroy before the next create.
 */
package ru.brasalio.game.levels.level_05.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_05.Level_05;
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

public class RoadPart9
{
	private World world;
	private RoadBuilder roadBuilder;
	private Body roadBody;
	private Mesh groundMesh;
	private Mesh surfaceMesh;
	/**
	 * Road points copied from the builder after each create; createItems and the end-point getters
	 * index into it. For the even layout of counts 4, 6 and so on it must hold at least 971
	 * points, since the largest index is 9 * 10 + 880 = 970.
	 */
	private Vector2[] vector;
	/**
	 * Passed to the builder on every create and raised by 0.25 in each destroy, so the first three
	 * builds use 0.7, 0.95 and 1.2.
	 */
	private float ratioY = 0.7f;
	private Coin coin;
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
	/**
	 * Number of the current build, starting at 1 and only raised by destroy; it chooses both the
	 * map part in create and the item layout in createItems, which use the same four-way split.
	 */
	private int count = 1;


	public RoadPart9(Level_05 level)
	{
		this.world = level.getWorld();
		this.roadBuilder = level.getRoadBuilder();
		this.coin = level.getCoin();
		this.house1 = level.getHouse1();
		this.house2 = level.getHouse2();
		this.house3 = level.getHouse3();
		this.tree1 = level.getTree1();
		this.cross1 = level.getCross1();
		this.cross2 = level.getCross2();
		this.cross3 = level.getCross3();
		this.springboard1 = level.getSpringboard1();
		this.springboard2 = level.getSpringboard2();
		this.pumpkin = level.getPumpkin();
		this.skull = level.getSkull();
		this.scarecrow = level.getScarecrow();
		this.hand = level.getHand();
		this.pumpkinsTree = level.getPumpkinsTree();
		this.spiderTree = level.getSpiderTree();
		this.ghost = level.getGhost();
		this.witch = level.getWitch();
	}

	/**
	 * Chooses one of four layouts by count and passes road-point coordinates to the shared item
	 * objects. Each coin loop walks every tenth point, e.g. for count 1 the first loop uses points
	 * 20, 30 and so on up to 80.
	 */
	private void createItems()
	{
		if (count == 1)
		{
			tree1.setPosition(vector[0].x, vector[0].y);

			for (int i = 0; i < 7; i++) //1-end
			{
				coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);
			}

			springboard1.setPosition(vector[140].x, vector[140].y);

			scarecrow.setPosition(vector[215].x, vector[215].y);

			for (int i = 0; i < 7; i++) //2-end
			{
				coin.setPosition(vector[i * 10 + 250].x, vector[i * 10 + 250].y);
			}

			scarecrow.setPosition(vector[365].x, vector[365].y);

			// Six pumpkin positions: three at ground level on points 538, 542 and 546, two one
			// pumpkin height up on 540 and 544, and one two heights up on 542, giving rows of
			// three, two and one.
			pumpkin.setPosition(vector[538].x, vector[538].y);
			pumpkin.setPosition(vector[542].x, vector[542].y);
			pumpkin.setPosition(vector[546].x, vector[546].y);
			pumpkin.setPosition(vector[540].x, vector[540].y + pumpkin.getHeight());
			pumpkin.setPosition(vector[544].x, vector[544].y + pumpkin.getHeight());
			pumpkin.setPosition(vector[542].x, vector[542].y + pumpkin.getHeight() * 2);

			for (int i = 0; i < 7; i++) //3-end
			{
				coin.setPosition(vector[i * 10 + 580].x, vector[i * 10 + 580].y);
			}

			scarecrow.setPosition(vector[677].x, vector[677].y);
			scarecrow.setPosition(vector[799].x, vector[799].y);

			// The second position sits one pumpkin height above the first, on the same point 883.
			pumpkin.setPosition(vector[883].x, vector[883].y);
			pumpkin.setPosition(vector[883].x, vector[883].y + pumpkin.getHeight());
		}
		else if (count == 2)
		{
			tree1.setPosition(vector[0].x, vector[0].y);

			for (int i = 0; i < 9; i++) //4-end
			{
				coin.setPosition(vector[i * 10 + 100].x, vector[i * 10 + 100].y);
			}

			// The witch takes a third argument besides the point coordinates: 130 here, and 150
			// and 140 further down.
			witch.setPosition(vector[130].x, vector[130].y, 130f);

			skull.setPosition(vector[251].x, vector[251].y);
			skull.setPosition(vector[254].x, vector[254].y);
			skull.setPosition(vector[260].x, vector[260].y);

			for (int i = 0; i < 9; i++) //5-end
			{
				coin.setPosition(vector[i * 10 + 280].x, vector[i * 10 + 280].y);
			}

			witch.setPosition(vector[365].x, vector[365].y, 150f);
			witch.setPosition(vector[500].x, vector[500].y, 140f);

			for (int i = 0; i < 9; i++) //6-end
			{
				coin.setPosition(vector[i * 10 + 590].x, vector[i * 10 + 590].y);
			}

			skull.setPosition(vector[770].x, vector[770].y);
			skull.setPosition(vector[773].x, vector[773].y);
			skull.setPosition(vector[780].x, vector[780].y);
			skull.setPosition(vector[865].x, vector[865].y);
		}
		else if (count > 2 && count % 2 != 0)
		{
			tree1.setPosition(vector[0].x, vector[0].y);

			for (int i = 0; i < 10; i++) //7-end
			{
				coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);
			}

			scarecrow.setPosition(vector[140].x, vector[140].y);
			scarecrow.setPosition(vector[220].x, vector[220].y);
			scarecrow.setPosition(vector[290].x, vector[290].y);

			for (int i = 0; i < 10; i++) //8-end
			{
				coin.setPosition(vector[i * 10 + 310].x, vector[i * 10 + 310].y);
			}

			springboard1.setPosition(vector[510].x, vector[510].y);

			scarecrow.setPosition(vector[600].x, vector[600].y);
			scarecrow.setPosition(vector[750].x, vector[750].y);
			scarecrow.setPosition(vector[810].x, vector[810].y);


			for (int i = 0; i < 10; i++)//9-end
			{
				coin.setPosition(vector[i * 10 + 840].x, vector[i * 10 + 840].y);
			}
		}
		else
		{
			tree1.setPosition(vector[0].x, vector[0].y);

			for (int i = 0; i < 10; i++) //7
			{
				coin.setPosition(vector[i * 10 + 20].x, vector[i * 10 + 20].y);
			}

			scarecrow.setPosition(vector[190].x, vector[190].y);

			for (int i = 0; i < 10; i++) //8
			{
				coin.setPosition(vector[i * 10 + 280].x, vector[i * 10 + 280].y);
			}

			scarecrow.setPosition(vector[248].x, vector[248].y);
			scarecrow.setPosition(vector[402].x, vector[402].y);

			springboard1.setPosition(vector[550].x, vector[550].y);

			scarecrow.setPosition(vector[710].x, vector[710].y);
			scarecrow.setPosition(vector[780].x, vector[780].y);
			scarecrow.setPosition(vector[860].x, vector[860].y);

			for (int i = 0; i < 10; i++) //9
			{
				coin.setPosition(vector[i * 10 + 880].x, vector[i * 10 + 880].y);
			}

		}
	}

	/**
	 * Builds the road from xStart, yStart with map part 9 on the first build, 19 on the second and
	 * 29 afterwards. It passes false instead of true to the builder only for even counts from 4.
	 * The builder's outputs are read right after its create, and createItems runs last because it
	 * indexes the fresh point array. Returns the new road body.
	 */
	public Body create(Level_05 level, float xStart, float yStart)
	{
		if (count == 1)
		{
			roadBuilder.create(level, level.getMapPart(9), true, 0.2f, ratioY, xStart, yStart);
		}
		else if (count == 2)
		{
			roadBuilder.create(level, level.getMapPart(19), true, 0.2f, ratioY, xStart, yStart);
		}
		else if (count > 2 && count % 2 != 0)
		{
			roadBuilder.create(level, level.getMapPart(29), true, 0.2f, ratioY, xStart, yStart);
		}
		else
		{
			roadBuilder.create(level, level.getMapPart(29), false, 0.2f, ratioY, xStart, yStart);
		}
		vector = roadBuilder.getVector();
		roadBody = roadBuilder.getRoadBody();
		groundMesh = roadBuilder.getGroundMesh();
		surfaceMesh = roadBuilder.getSurfaceMesh();
		createItems();

		return roadBody;
	}

	/**
	 * Frees both meshes and removes the road body from the world, then advances count and ratioY
	 * so the next create builds the next variant.
	 */
	public void destroy()
	{
		groundMesh.dispose();
		surfaceMesh.dispose();
		world.destroyBody(roadBody);
		roadBody = null;
		count++;
		ratioY += 0.25f;
	}

	//GET методы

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
	 * X of the last point of the current road; create must have run first.
	 */
	public float getEndPointX()
	{
		return vector[vector.length - 1].x;
	}

	/**
	 * Y of that same last point.
	 */
	public float getEndPointY()
	{
		return vector[vector.length - 1].y;
	}
}
