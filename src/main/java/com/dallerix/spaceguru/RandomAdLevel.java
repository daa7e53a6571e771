/*
 * GalaxyTarget whose level is an AdvertiseLevel rather than a galaxy level; createLevel builds it
 * from this target's name and subtitle and then runs the usual intro on it.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.AdvertiseLevel;
import com.dallerix.spacegurulite.R;

import java.util.Random;
import java.util.Vector;

/**
 * The lite build's last entry: an AdvertiseLevel in place of a galaxy. Its catalogue number is
 * drawn at random when the list is built, and like the other targets it seeds the background scene
 * with that number.
 */
class RandomAdLevel extends GalaxyTarget {

    /**
     * nextInt(3000000) returns 0 to 2999999, so the number runs from 1 to 3000000. It is drawn
     * once for each instance and then read by both getName and buildBackground, so the shown name
     * and the seeded background always agree.
     */
    private final int number = new Random().nextInt(3000000) + 1;

    RandomAdLevel(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int index) {
        AdvertiseLevel level = new AdvertiseLevel(gameWorld, getName(), getSubtitleRes());
        // The intro runs on the level before it is returned, so callers receive it already set up.
        runIntro(level, gameWorld, index);
        return level;
    }

    @Override
    public String getName() {
        return "PGC " + number;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.emptystring;
    }

    @Override
    public void buildBackground(BoxFactory factory) {
        ScenePresets.buildPreset2Seeded(factory, number);
    }
}
