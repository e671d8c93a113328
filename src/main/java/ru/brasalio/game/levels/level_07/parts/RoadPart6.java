/*
 * Builds one repeating stretch of road for level 7 and places its coins, candy props and obstacles
 * along it. create has the shared RoadBuilder build a body and two meshes from a map part chosen
 * by the pass counter. It caches the resulting point array, then calls createItems, which
 * positions the level's shared item objects at fixed indices of those points. destroy frees the
 * meshes and body and advances the counter and ratioY, so the next create uses the next layout.
 * create must run before destroy, the getters and the end-point methods, because each of them
 * reads state that only create sets.
 */
package ru.brasalio.game.levels.level_07.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_07.Level_07;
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

public class RoadPart6 {

  private World world;
  private RoadBuilder roadBuilder;
  /**
   * Road points read from the builder after each create. Every item position below is an index
   * into this array, so the highest index a layout reads (970 in the even branch) needs at least
   * 971 points.
   */
  private Vector2[] vector;

  /**
   * Item objects come from the level rather than being created here, so this class shares them
   * with the level.
   */
  private Coin coin;
  private Tree1 tree1;
  private Tree2 tree2;
  private House1 house1;
  private House2 house2;
  private Springboard1 springboard1;
  private Springboard2 springboard2;
  private Candy1 candy1;
  private Candy2 candy2;
  private Candy3 candy3;
  private Sweet1 sweet1;
  private Sweet2 sweet2;
  private Sweet3 sweet3;
  private Bear bear;
  private Marshmallow marshmallow;
  private Halls halls;
  private Lollipop lollipop;
  private Donut donut;
  private Mill mill;

  private Body roadBody;
  private Mesh surfaceMesh;
  private Mesh groundMesh;
  
  /**
   * Passed to the builder on every create. It starts at 0.625 and rises by 0.25 per destroy, so
   * passes 1, 2 and 3 use 0.625, 0.875 and 1.125.
   */
  private float ratioY = 0.625f;
  /**
   * Pass counter starting at 1. Passes 1 and 2 have their own layouts, and from pass 3 on, odd and
   * even passes alternate between two more.
   */
  private int count = 1;

  /**
   * Only collects references from the level; no road exists until create is called.
   */
  public RoadPart6(Level_07 level) {
    this.world = level.getWorld();
    this.roadBuilder = level.getRoadBuilder();

    this.coin = level.getCoin();
    this.tree1 = level.getTree1();
    this.tree2 = level.getTree2();
    this.house1 = level.getHouse1();
    this.house2 = level.getHouse2();
    this.springboard1 = level.getSpringboard1();
    this.springboard2 = level.getSpringboard2();
    this.candy1 = level.getCandy1();
    this.candy2 = level.getCandy2();
    this.candy3 = level.getCandy3();
    this.sweet1 = level.getSweet1();
    this.sweet2 = level.getSweet2();
    this.sweet3 = level.getSweet3();
    this.bear = level.getBear();
    this.marshmallow = level.getMarshmallow();
    this.halls = level.getHalls();
    this.lollipop = level.getLollipop();
    this.donut = level.getDonut();
    this.mill = level.getMill();
  }


  /**
   * Must run after create has set vector. It branches on count exactly as create does, so each
   * item layout matches the map part the road was built from. Each call hands an item a point from
   * vector, and several items are given many points in a row.
   */
  private void createItems() {

    if(count == 1) {

      // ДОМ В ОБЪЕКТЕ vector[0]
      house1.setPosition(vector[0].x, vector[0].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      int length = 6;
      // With length 6 and a step of 10, coins get points 50, 60, 70, 80, 90 and 100.
      for(int i = 0; i < length; i++) {
        coin.setPosition(vector[50 + 10 * i].x, vector[50 + 10 * i].y);
      }

      // ЛИЗУН
      lollipop.setPosition(vector[189].x, vector[189].y);

      // БАТУТ
      springboard2.setPosition(vector[310].x, vector[310].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < length; i++) {
        // The same six-coin row later in the stretch, at points 800 through 850.
        coin.setPosition(vector[800 + 10 * i].x, vector[800 + 10 * i].y);
      }

      // ЗЕФИРКА
      marshmallow.setPosition(vector[441].x, vector[441].y);
      // Two columns three high, at points 441 and 445. Each level adds one marshmallow height to
      // y, so the pieces sit on top of each other.
      marshmallow.setPosition(vector[445].x, vector[445].y);
      marshmallow.setPosition(vector[441].x, vector[441].y + marshmallow.getHeight());
      marshmallow.setPosition(vector[445].x, vector[445].y + marshmallow.getHeight());
      marshmallow.setPosition(vector[441].x, vector[441].y + marshmallow.getHeight() * 2f);
      marshmallow.setPosition(vector[445].x, vector[445].y + marshmallow.getHeight() * 2f);


      // ЛОЛЛИПОП
      lollipop.setPosition(vector[525].x, vector[525].y);


      // ПЛЮШЕВЫЙ МЕДВЕЖОНОК
      bear.setPosition(vector[592].x, vector[592].y);
      // ЧЕРЕДА МОНЕТ
      for(int i = 0; i < 6; i++) {
        coin.setPosition(vector[620 + 10 * i].x, vector[620 + 10 * i].y);
      }


      // БОНБОН
      sweet1.setPosition(vector[770].x, vector[770].y);
      // Three sweet1 pieces are stacked at point 770, then two sweet2 pieces above them. The first
      // sweet2 starts at three sweet1 heights, and the second sits one sweet2 height higher.
      sweet1.setPosition(vector[770].x, vector[770].y + sweet1.getHeight());
      sweet1.setPosition(vector[770].x, vector[770].y + sweet1.getHeight() * 2f);
      sweet2.setPosition(vector[770].x, vector[770].y + sweet1.getHeight() * 3f);
      sweet2.setPosition(vector[770].x, vector[770].y + sweet1.getHeight() * 3f + sweet2.getHeight());


      // КОНФЕТЫ
      halls.setPosition(vector[934].x, vector[934].y);
      // The same two-column, three-high stacking as the marshmallows, at points 934 and 939.
      halls.setPosition(vector[939].x, vector[939].y);
      halls.setPosition(vector[934].x, vector[934].y + halls.getHeight());
      halls.setPosition(vector[939].x, vector[939].y + halls.getHeight());
      halls.setPosition(vector[934].x, vector[934].y + halls.getHeight() * 2f);
      halls.setPosition(vector[939].x, vector[939].y + halls.getHeight() * 2f);
    }

    else if(count == 2) {

      // ДОМ В НАЧАЛЕ УЧАСТКА - vector[0]
      house1.setPosition(vector[0].x, vector[0].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      int length = 8;
      for(int i = 0; i < length; i++) {
        // Eight coins at points 30 to 100.
        coin.setPosition(vector[30 + 10 * i].x, vector[30 + 10 * i].y);
      }


      // ТРАМПЛИН
      springboard1.setPosition(vector[150].x, vector[150].y);


      // МЕЛЬНИЦА
      mill.setPosition(vector[310].x, vector[310].y, 6);

      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < 8; i++) {
        coin.setPosition(vector[370 + 10 * i].x, vector[370 + 10 * i].y);
      }


      // ЗЕФИРКИ
      marshmallow.setPosition(vector[474].x, vector[474].y);
      // Bottom row of six at points 474 to 494, four points apart.
      marshmallow.setPosition(vector[478].x, vector[478].y);
      marshmallow.setPosition(vector[482].x, vector[482].y);
      marshmallow.setPosition(vector[486].x, vector[486].y);
      marshmallow.setPosition(vector[490].x, vector[490].y);
      marshmallow.setPosition(vector[494].x, vector[494].y);

      // Middle row of four, inset by one column (478 to 490) and raised one height.
      marshmallow.setPosition(vector[478].x, vector[478].y + marshmallow.getHeight());
      marshmallow.setPosition(vector[482].x, vector[482].y + marshmallow.getHeight());
      marshmallow.setPosition(vector[486].x, vector[486].y + marshmallow.getHeight());
      marshmallow.setPosition(vector[490].x, vector[490].y + marshmallow.getHeight());

      // Top row of two (482 and 486) at twice the height, completing a 6-4-2 pyramid.
      marshmallow.setPosition(vector[482].x, vector[482].y + marshmallow.getHeight() * 2f);
      marshmallow.setPosition(vector[486].x, vector[486].y + marshmallow.getHeight() * 2f);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < 8; i++) {
        coin.setPosition(vector[530 + 10 * i].x, vector[530 + 10 * i].y);
      }

      // ПЛЮШЕВЫЕ МЕДВЕДИ
      bear.setPosition(vector[650].x, vector[650].y);
      // Seven bears five points apart, from 650 to 680.
      bear.setPosition(vector[655].x, vector[655].y);
      bear.setPosition(vector[660].x, vector[660].y);
      bear.setPosition(vector[665].x, vector[665].y);
      bear.setPosition(vector[670].x, vector[670].y);
      bear.setPosition(vector[675].x, vector[675].y);
      bear.setPosition(vector[680].x, vector[680].y);


      // МЕЛЬНИЦА
      mill.setPosition(vector[880].x, vector[880].y, 7);
    }

    else if(count > 2 && (count % 2 != 0)) {

      // ДОМ В НАЧАЛЕ УЧАСТКА - vector[0]
      house2.setPosition(vector[0].x, vector[0].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      int length = 10;
      // Ten coins at points 30 to 120. The later rows in this branch cover 330 to 420 and 600 to
      // 690.
      for(int i = 0; i < length; i++) {
        coin.setPosition(vector[30 + 10 * i].x, vector[30 + 10 * i].y);
      }


      // ЛИЗУНЫ
      lollipop.setPosition(vector[150].x, vector[150].y);
      lollipop.setPosition(vector[170].x, vector[170].y);
      lollipop.setPosition(vector[190].x, vector[190].y);
      lollipop.setPosition(vector[210].x, vector[210].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < 10; i++) {
        coin.setPosition(vector[330 + 10 * i].x, vector[330 + 10 * i].y);
      }


      // ПОНЧИКИ
      donut.setPosition(vector[433].x, vector[433].y);
      donut.setPosition(vector[508].x, vector[508].y);
      donut.setPosition(vector[579].x, vector[579].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < 10; i++) {
        coin.setPosition(vector[600 + 10 * i].x, vector[600 + 10 * i].y);
      }


      // ЛИЗУНЫ
      lollipop.setPosition(vector[771].x, vector[771].y);
      lollipop.setPosition(vector[839].x, vector[839].y);
      lollipop.setPosition(vector[914].x, vector[914].y);
    }

    else {

      // ДОМ В НАЧАЛЕ УЧАСТКА - vector[0]
      house2.setPosition(vector[0].x, vector[0].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      int length = 10;
      // Even passes from 4 on reuse map part 26. Their coin rows run 300 to 390, 590 to 680 and
      // 880 to 970, the last being the highest index any layout reads.
      for(int i = 0; i < length; i++) {
        coin.setPosition(vector[300 + 10 * i].x, vector[300 + 10 * i].y);
      }


      // ЛИЗУНЫ
      lollipop.setPosition(vector[790].x, vector[790].y);
      lollipop.setPosition(vector[810].x, vector[810].y);
      lollipop.setPosition(vector[830].x, vector[830].y);
      lollipop.setPosition(vector[850].x, vector[850].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < 10; i++) {
        coin.setPosition(vector[590 + 10 * i].x, vector[590 + 10 * i].y);
      }


      // ПОНЧИКИ
      donut.setPosition(vector[421].x, vector[421].y);
      donut.setPosition(vector[492].x, vector[492].y);
      donut.setPosition(vector[567].x, vector[567].y);


      // ЧЕРЕДА МОНЕТ НАД ХОРМОМ
      for(int i = 0; i < 10; i++) {
        coin.setPosition(vector[880 + 10 * i].x, vector[880 + 10 * i].y);
      }


      // ЛИЗУНЫ
      lollipop.setPosition(vector[86].x, vector[86].y);
      lollipop.setPosition(vector[161].x, vector[161].y);
      lollipop.setPosition(vector[229].x, vector[229].y);
    }
  }



  /**
   * Builds the road starting at (startX, startY) and returns its Box2D body. The builder runs
   * first, then its point array, body and meshes are read back into fields. Items are placed only
   * after that, because createItems indexes vector.
   */
  public Body create(Level_07 level, float startX, float startY) {

    // СОЗДАЁМ АРСЕНАЛ ДЛЯ ПОСТРОЕНИЯ УЧАСТКИ
    if(count == 1) {
      // Pass 1 uses map part 6, pass 2 uses part 16, and every later pass uses part 26. Odd and
      // even later passes differ only in the boolean given to the builder.
      roadBuilder.create(level, level.getMapPart(6), true, 0.2f, ratioY, startX, startY);
    }
    else if(count == 2) {
      roadBuilder.create(level, level.getMapPart(16), true, 0.2f, ratioY, startX, startY);
    }
    else if(count > 2 && (count % 2 != 0)) {
      roadBuilder.create(level, level.getMapPart(26), true, 0.2f, ratioY, startX, startY);
    }
    else {
      roadBuilder.create(level, level.getMapPart(26), false, 0.2f, ratioY, startX, startY);
    }

    // Read right after create on the builder, since the builder is shared and its getters reflect
    // its last build.
    vector = roadBuilder.getVector();
    roadBody = roadBuilder.getRoadBody();
    groundMesh = roadBuilder.getGroundMesh();
    surfaceMesh = roadBuilder.getSurfaceMesh();
    createItems();
    return roadBody;
  }



  /**
   * Frees what the last create made: both meshes are disposed and the body is removed from the
   * world. Then count and ratioY advance, so the next create builds the next layout with a ratio
   * 0.25 higher. vector is kept, so the end points stay readable until the next create replaces
   * it.
   */
  public void destroy() {
    groundMesh.dispose();
    surfaceMesh.dispose();
    world.destroyBody(roadBody);
    // Cleared so that getRoadBody returns null once the road is destroyed.
    roadBody = null;
    count += 1;
    ratioY += 0.25f;
  }




  public Body getRoadBody() {
    return roadBody;
  }

  public Mesh getGroundMesh() {
    return groundMesh;
  }

  public Mesh getSurfaceMesh() {
    return surfaceMesh;
  }



  /**
   * X of the last road point, the far end of this stretch; valid once create has run.
   */
  public float getEndPointX() {
    return vector[vector.length-1].x;
  }

  public float getEndPointY() {
    return vector[vector.length-1].y;
  }
}
