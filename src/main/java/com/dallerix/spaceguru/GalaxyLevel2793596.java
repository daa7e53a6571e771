/*
 * Galaxy target PGC 2793596: createLevel first grants Tortoise constellation class 1 in player
 * data, then builds a ConstellationLevel and runs the intro; because the store only raises that
 * class, building the level again never lowers a higher one. buildBackground uses scene preset 10.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.constellation.Tortoise;
import com.dallerix.spaceguru.levels.ConstellationLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class GalaxyLevel2793596 extends GalaxyTarget {
	
	GalaxyLevel2793596(Vector levels) {
		super(levels);
	}

	@Override
	public Star createLevel(final GameWorld w, int index) {
		//grant tortoise state
		w.getGame().getActivity().getPlayerData().setConstellationClass(
				                 Tortoise.class.getName(), 1);
		ConstellationLevel s = new ConstellationLevel(w, getName(),
	                                            getSubtitleRes(), 122, 355, 0, 0.3f, 6.0f);
		runIntro(s, w, index);
		return s;
	}
	
	@Override
	public void buildBackground(BoxFactory factory) {
		ScenePresets.buildPreset10(factory);	
	}
	
	@Override
	public int getSubtitleRes() {
		return R.string.PGC_2793596_Subtitle;
	}

	@Override
	public String getName() {
		return "PGC 2793596";
	}

}
