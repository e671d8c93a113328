/*
 * Defines the abstract contract that every vehicle subclass fills in for the game. It covers the
 * physics bodies, sounds, smoke and nitro textures with their sizes and alpha values, damage and
 * fuel values, and the controls for the motor and its sound. It also declares the draw and dispose
 * calls. The Model enum names the vehicle kinds that AutoFactory selects from.
 */
package ru.brasalio.game.vehicles;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public abstract class Auto {

    //Модель автомобиля
    public enum Model {

        /**
         * AutoFactory builds a vehicle for CAR_01 through CAR_07; for the other three constants it
         * returns null.
         */
        CAR_01,
        CAR_02,
        CAR_03,
        CAR_04,
        CAR_05,
        CAR_06,
        CAR_07,
        CAR_08,
        CAR_09,
        CAR_10
    }

    //Отдельные туктуры автомобиля
    public abstract boolean isRoof();
    /**
     * Each isX query pairs with a deleteX call for the same body part, so callers can check that a
     * part still exists before removing it.
     */
    public abstract void deleteRoof();
    public abstract boolean isCFront();
    public abstract void deleteCFront();
    public abstract boolean isCFrontDoor();
    public abstract void deleteCFrontDoor();
    public abstract boolean isBaseRear();
    public abstract void deleteBaseRear();
    public abstract boolean isCRear();
    public abstract void deleteCRear();
    public abstract boolean isCRearDoor();
    public abstract void deleteCRearDoor();

    //Геттеры анимации топлива
    public abstract boolean isAddFuel();
    /**
     * Pairs with isAddFuel: the flag reports that the refuel animation should run, and this call
     * clears it.
     */
    public abstract void setAddFuelEmpty();

    //Геттеры тела автомобиля и звуковых эффектов
    public abstract Body getCarcase();
    public abstract Sound getMotorSound();
    public abstract Body getPlayerHead();
    public abstract Body getFrontWheel();
    public abstract Body getRearWheel();

    //Геттеры глушителя, мотора, выхлопной трубы и их тел
    public abstract TextureRegion getSmokeTextureReleased();
    public abstract TextureRegion getSmokeTexturePressed();
    public abstract float getSmokeMinSize();
    public abstract float getSmokeMaxSize();
    public abstract float getSmokeReleasedAlpha();
    public abstract float getSmokePressedAlpha();
    /**
     * Each service body pairs with the visible muffler or motor body it is declared next to.
     */
    public abstract Body getMufflerService();
    public abstract Body getMuffler();
    public abstract Body getMotorService();
    public abstract Body getMotor();

    //Геттеры для нитро
    public abstract Body getNitroService();
    public abstract Body getNitroPoint();
    public abstract float getNitroRatio();
    public abstract float getNitroValue();
    public abstract boolean isNitro();
    public abstract void deleteNitro();
    public abstract void applyNitro();
    public abstract Sound getNitroSound();
    public abstract float getNitroDurabilityRatio();
    public abstract float getNitroSoundVolume();

    //Геттеры для анимации активного нитро
    public abstract TextureRegion getNitroLightTexture();
    public abstract float getNitroLightSize();
    public abstract TextureRegion getNitroSmokeTexture();
    public abstract float getNitroSmokeMinSize();
    public abstract float getNitroSmokeMaxSize();
    public abstract float getNitroSmokeAlpha();
    public abstract TextureRegion getNitroParticlesTexture();
    public abstract float getNitroParticlesMinSize();
    public abstract float getNitroParticlesMaxSize();
    public abstract float getNitroParticlesAlpha();
    public abstract TextureRegion getNitroFireTexture();
    public abstract float getNitroFireWidth();
    public abstract float getNitroFireHeight();

    //Геттеры для прочности отдельных элементов кузова
    public abstract float getRoofDurabilityRatio();
    public abstract float getBaseFrontDurabilityRatio();
    public abstract float getCFrontDurabilityRatio();
    public abstract float getCRearDurabilityRatio();

    //Геттеры для отдельных переменных, отвечающих за управление автомобилем
    public abstract float getSpeed();
    public abstract float getMaxMotorPitch();
    public abstract float getMotorPitchRatio();
    public abstract float getMotorSoundVolume();
    public abstract float getZoomRatio();
    public abstract float getFuelValue();
    public abstract float getFuelRatio();
    public abstract boolean isSuperCar();

    //Сеттеры
    public abstract void setDynamic();
    /**
     * Takes a torque value and whether exhaust smoke should show. The sound setters and play/stop
     * calls drive the motor Sound.
     */
    public abstract void setMotorSpeed(float torque, boolean smokeOn);
    public abstract void setMotorSoundPitch(float pitchRatio);
    public abstract void setMotorSoundVolume(float motorSoundVolume);
    public abstract void motorSoundPlay();
    public abstract void motorSoundStop();


    //Общий метод отрисовки автомобиля
    public abstract void draw(SpriteBatch batch);

    //Освобождение ресурсов
    public abstract void dispose();
}
