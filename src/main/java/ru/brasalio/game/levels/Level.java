/*
 * Abstract base that every level implements. It supplies the physics world, drawing and disposal,
 * the texture scales, surface height, friction and user data string that RoadBuilder reads, and a
 * map file name for each part.
 */
package ru.brasalio.game.levels;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.brasalio.game.levels.level_00.parts.RoadPart1;

public abstract class Level {
    /**
     * The factories map Level_00 to Level_07 to classes and return null for the rest.
     */
    public enum Number {
        Level_00,
        Level_01,
        Level_02,
        Level_03,
        Level_04,
        Level_05,
        Level_06,
        Level_07,
        Level_08,
        Level_09,
        Level_10
    }

    public abstract World getWorld();
    public abstract Body getLimiter();

    /**
     * This method does nothing by default and getRoad returns null, so a subclass overrides them
     * only when it needs them.
     */
    public void createRoad (Vector2 [] position) {

    }

    public abstract void draw(SpriteBatch batch, float parallax);
    public abstract void drawShader();
    public abstract void dispose ();

//    параметры земли
    public abstract int getScaleGround();
    public abstract int getScaleSurface();
    /**
     * RoadBuilder places the surface strip's edges this far above and below each road point.
     */
    public abstract float getHeightSurface();

    public abstract String getUserData();// для определения контакта машины с колесом и телом
    public abstract float getFriction();

    public abstract String getMapPart (int numberMapPart);

    public abstract void drawParticles (SpriteBatch batch, float delta);

    public RoadPart1 getRoad () {return null;}
}
