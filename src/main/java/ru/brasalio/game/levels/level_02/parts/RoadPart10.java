/*
 * Builds one reusable road segment of level 2 and places items along it. create picks a map part
 * and settings from the run counter count, hands them to the shared RoadBuilder, takes back the
 * point array, Box2D body and both meshes, and then calls createItems to place the level's item
 * objects at fixed indices of that point array. destroy frees the meshes and the body, then
 * advances count and ratioY, so the next create builds a different variant. create must run before
 * destroy, createItems and the getters, because vector, roadBody and the meshes stay null until
 * then.
 */
package ru.brasalio.game.levels.level_02.parts;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.Coin;
import ru.brasalio.game.levels.RoadBuilder;
import ru.brasalio.game.levels.level_02.Level_02;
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

public class RoadPart10 {

    /**
     * Used only by destroy to remove roadBody from the physics world.
     */
    private World world;

    private RoadBuilder roadBuilder; // Строитель части поверхности дороги
    private Vector2[] vector; // Вектор с набором точек, описывающих поверхность дороги

    /**
     * destroy adds 0.25 after each run, so create passes 0.725 on the first build, 0.975 on the
     * second and 1.225 on the third.
     */
    private float ratioY = 0.725f; // Задаем коэффициент наложения текстуры по оси Y (соотношение сторон)

    private Mesh groundMesh;    // Модель полигона для отрисовки объема дороги
    private Mesh surfaceMesh;   // Модель линии для отрисовки поверхности дороги

    private Body roadBody; // Тело поверхности дороги

    /**
     * Starts at 1 and only grows, by one per destroy. Its value selects one of four variants: 1,
     * then 2, then odd runs from 3 on (3, 5, 7…), and even runs from 4 on (4, 6, 8…).
     */
    private int count = 1; // Номер создания этой части дороги, определяет карту и набор предметов

    // Создаем переменные экземпляров предметов игрового окружения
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

    /**
     * Only stores references obtained from the level; nothing is built here, so the segment has no
     * body or meshes until create runs.
     */
    public RoadPart10(Level_02 level) {
        // Стыкуем внешние объекты
        world = level.getWorld();
        roadBuilder = level.getRoadBuilder();
        coin = level.getCoin();
        box = level.getBox();
        board1 = level.getBoard1();
        board2 = level.getBoard2();
        board3 = level.getBoard3();
        stone1 = level.getStone1();
        stone2 = level.getStone2();
        stone3 = level.getStone3();
        trolley = level.getTrolley();
        springboard1 = level.getSpringboard1();
        springboard2 = level.getSpringboard2();
        sign1 = level.getSign1();
        sign2 = level.getSign2();
        sign3 = level.getSign3();
        booth = level.getBooth();
        gear1_1 = level.getGear1_1();
        gear1_2 = level.getGear1_2();
        gear1_3 = level.getGear1_3();
        gear1_4 = level.getGear1_4();
        gear1_5 = level.getGear1_5();
        gear2 = level.getGear2();
        gear3 = level.getGear3();
        gear4 = level.getGear4();
        drill = level.getDrill();
        dynamite = level.getDynamite();
    }

    /**
     * Needs vector from the latest create. It must follow the same four-way branching on count as
     * create, so that the indices match the map that was just built. Every index must be below
     * vector.length, or Java throws ArrayIndexOutOfBoundsException. The highest indices used are
     * 890 in run 1, 905 in run 2, 770 in odd runs and 815 in even runs.
     */
    private void createItems() {
        // Создаем игровые предметы
        if (count == 1) {
            // Run 1 uses map part 10. It has a sign at the very first point, coin rows of seven,
            // and two drills whose extra arguments differ (5f, 0.5f and 10f, 0.7f).
            sign1.setPosition(vector[0].x, vector[0].y);

            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);

            sign2.setPosition(vector[133].x, vector[133].y);

            drill.setPosition(vector[455].x, vector[455].y, 5f, 0.5f);

            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            coin.setPosition(vector[710].x, vector[710].y);
            coin.setPosition(vector[720].x, vector[720].y);
            coin.setPosition(vector[730].x, vector[730].y);

            drill.setPosition(vector[772].x, vector[772].y, 10f, 0.7f);

            coin.setPosition(vector[830].x, vector[830].y);
            coin.setPosition(vector[840].x, vector[840].y);
            coin.setPosition(vector[850].x, vector[850].y);
            coin.setPosition(vector[860].x, vector[860].y);
            coin.setPosition(vector[870].x, vector[870].y);
            coin.setPosition(vector[880].x, vector[880].y);
            coin.setPosition(vector[890].x, vector[890].y);
        } else if (count == 2) {
            // Run 2 uses map part 20. The third argument of each gear call is a negative float
            // that differs between gears, for example -3f here and -4f for gear1_3.
            gear2.setPosition(vector[60].x, vector[60].y, -3f);

            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            coin.setPosition(vector[130].x, vector[130].y);
            coin.setPosition(vector[140].x, vector[140].y);
            coin.setPosition(vector[150].x, vector[150].y);
            coin.setPosition(vector[160].x, vector[160].y);
            coin.setPosition(vector[170].x, vector[170].y);
            // gear1_3 and gear1_4 are each placed twice in this branch, at 225/300 and again at
            // 500/560, through the same objects.
            gear1_3.setPosition(vector[225].x, vector[225].y, -4f);
            gear1_4.setPosition(vector[300].x, vector[300].y, -3f);

            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            coin.setPosition(vector[440].x, vector[440].y);
            coin.setPosition(vector[450].x, vector[450].y);
            coin.setPosition(vector[460].x, vector[460].y);
            gear1_3.setPosition(vector[500].x, vector[500].y, -4f);
            gear1_4.setPosition(vector[560].x, vector[560].y, -3f);

            gear3.setPosition(vector[690].x, vector[690].y, -2f);

            coin.setPosition(vector[740].x, vector[740].y);
            coin.setPosition(vector[750].x, vector[750].y);
            coin.setPosition(vector[760].x, vector[760].y);
            coin.setPosition(vector[770].x, vector[770].y);
            coin.setPosition(vector[780].x, vector[780].y);
            coin.setPosition(vector[790].x, vector[790].y);
            coin.setPosition(vector[800].x, vector[800].y);
            coin.setPosition(vector[810].x, vector[810].y);
            coin.setPosition(vector[820].x, vector[820].y);
            gear3.setPosition(vector[905].x, vector[905].y, -2f);
        } else if (count > 2 && count % 2 != 0) {
            // With i going from 0 to 9, the index 10 + i * 10 gives points 10, 20, … 100, which is
            // ten coins spaced ten points apart.
            for (int i = 0; i < 10; i++) {
                coin.setPosition(vector[10 + i * 10].x, vector[10 + i * 10].y);
            }
            gear1_5.setPosition(vector[125].x, vector[125].y, -2f);

            coin.setPosition(vector[300].x, vector[300].y);
            coin.setPosition(vector[310].x, vector[310].y);
            coin.setPosition(vector[320].x, vector[320].y);
            coin.setPosition(vector[330].x, vector[330].y);
            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            gear3.setPosition(vector[525].x, vector[525].y, -3f);

            coin.setPosition(vector[590].x, vector[590].y);
            coin.setPosition(vector[600].x, vector[600].y);
            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);

            // Five gear4 placements 15 points apart, with the third argument going -3, -4, -5, -4,
            // -3 from first to last.
            gear4.setPosition(vector[710].x, vector[710].y, -3f);
            gear4.setPosition(vector[725].x, vector[725].y, -4f);
            gear4.setPosition(vector[740].x, vector[740].y, -5f);
            gear4.setPosition(vector[755].x, vector[755].y, -4f);
            gear4.setPosition(vector[770].x, vector[770].y, -3f);
        } else {
            // Ten coins at points 30 to 120, one every ten points, followed by five gear1_5
            // placements spread between points 170 and 545.
            coin.setPosition(vector[30].x, vector[30].y);
            coin.setPosition(vector[40].x, vector[40].y);
            coin.setPosition(vector[50].x, vector[50].y);
            coin.setPosition(vector[60].x, vector[60].y);
            coin.setPosition(vector[70].x, vector[70].y);
            coin.setPosition(vector[80].x, vector[80].y);
            coin.setPosition(vector[90].x, vector[90].y);
            coin.setPosition(vector[100].x, vector[100].y);
            coin.setPosition(vector[110].x, vector[110].y);
            coin.setPosition(vector[120].x, vector[120].y);
            gear1_5.setPosition(vector[170].x, vector[170].y, -2f);

            gear1_5.setPosition(vector[235].x, vector[235].y, -2f);

            gear1_5.setPosition(vector[290].x, vector[290].y, -3f);

            coin.setPosition(vector[340].x, vector[340].y);
            coin.setPosition(vector[350].x, vector[350].y);
            coin.setPosition(vector[360].x, vector[360].y);
            coin.setPosition(vector[370].x, vector[370].y);
            coin.setPosition(vector[380].x, vector[380].y);
            coin.setPosition(vector[390].x, vector[390].y);
            coin.setPosition(vector[400].x, vector[400].y);
            coin.setPosition(vector[410].x, vector[410].y);
            coin.setPosition(vector[420].x, vector[420].y);
            coin.setPosition(vector[430].x, vector[430].y);
            gear1_5.setPosition(vector[475].x, vector[475].y, -4f);

            gear1_5.setPosition(vector[545].x, vector[545].y, -3f);

            coin.setPosition(vector[610].x, vector[610].y);
            coin.setPosition(vector[620].x, vector[620].y);
            coin.setPosition(vector[630].x, vector[630].y);
            coin.setPosition(vector[640].x, vector[640].y);
            coin.setPosition(vector[650].x, vector[650].y);
            coin.setPosition(vector[660].x, vector[660].y);
            coin.setPosition(vector[670].x, vector[670].y);
            coin.setPosition(vector[680].x, vector[680].y);
            coin.setPosition(vector[690].x, vector[690].y);
            coin.setPosition(vector[700].x, vector[700].y);
            // Four gear2 placements 30 points apart, ending at index 815. That is the highest
            // index in this branch, so map part 18 must have at least 816 points here.
            gear2.setPosition(vector[725].x, vector[725].y, -3f);
            gear2.setPosition(vector[755].x, vector[755].y, -4f);
            gear2.setPosition(vector[785].x, vector[785].y, -4f);
            gear2.setPosition(vector[815].x, vector[815].y, -3f);
        }
    }

    /**
     * The start coordinates are passed straight to the builder. For count: 1 uses map part 10, 2
     * uses part 20, odd counts from 3 use part 18 with false, and even counts from 4 use part 18
     * with true. Every variant passes 0.2f and the current ratioY.
     */
    public Body create(Level_02 level, float start_x, float start_y) {
        if (count == 1) {
            roadBuilder.create(level,
                    level.getMapPart(10),
                    true,
                    0.2f,
                    ratioY,
                    start_x,
                    start_y);
        } else if (count == 2) {
            roadBuilder.create(level,
                    level.getMapPart(20),
                    true,
                    0.2f,
                    ratioY,
                    start_x,
                    start_y);
        } else if (count > 2 && count % 2 != 0) {
            // Odd runs from 3 on share map part 18 with even runs. The only difference between the
            // two builder calls is false instead of true as the third argument.
            roadBuilder.create(level,
                    level.getMapPart(18),
                    false,
                    0.2f,
                    ratioY,
                    start_x,
                    start_y);
        } else {
            roadBuilder.create(level,
                    level.getMapPart(18),
                    true,
                    0.2f,
                    ratioY,
                    start_x,
                    start_y);
        }

        // Получаем вектор с набором точек дороги и Box2D тело дороги
        vector = roadBuilder.getVector();
        roadBody = roadBuilder.getRoadBody();
        // Получаем модель полигонов для отрисовки дороги
        groundMesh = roadBuilder.getGroundMesh();
        surfaceMesh = roadBuilder.getSurfaceMesh();
        // Заполняем дорогу игровыми предметами
        createItems();
        // Возвращаем тело поверхности дороги
        return roadBody;
    }


    /**
     * Must follow create, or the meshes and roadBody are still null and the first dispose call
     * throws NullPointerException. Incrementing count and ratioY here is what moves the next
     * create to the next variant. The mesh fields still point to the disposed meshes until the
     * next create replaces them.
     */
    public void destroy() {
        // Освобождаем ресурсы
        groundMesh.dispose();
        surfaceMesh.dispose();
        world.destroyBody(roadBody);
        // After this, getRoadBody returns null until the next create.
        roadBody = null;
        count++;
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
     * Reads the last point of the current map, so create must have run first. An empty vector
     * would make index -1 and throw ArrayIndexOutOfBoundsException.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    /**
     * Same last point as getEndPointX, with the same requirement that vector is set and not empty.
     */
    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }
}
