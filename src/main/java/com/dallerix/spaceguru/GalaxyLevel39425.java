/*
 * Galaxy target PGC 39425: createLevel builds a SpawnLevel with fixed numeric settings, runs the
 * intro for the given index, schedules one text and then adds joint spawn entries with three
 * fractional arguments; buildBackground uses scene preset 4.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class GalaxyLevel39425 extends GalaxyTarget {
	
	GalaxyLevel39425(Vector levels) {
		super(levels);
	}
	
	@Override
	public Star createLevel(final GameWorld w, int index) {
		SpawnLevel s = new SpawnLevel(w, getName(),
				             getSubtitleRes(), 65, 356, 40, 0.45f, 5.0f);
		runIntro(s, w, index);
		s.showText(6f, 6f, R.string.PGC_39425_TwoElements);
		s.getSpawnPicker().addJointEntries(0.82f, 0.4f, 0.03f);
		return s;
	}

	@Override
	public void buildBackground(BoxFactory factory) {
		ScenePresets.buildPreset4(factory);	
	}

	@Override
	public int getSubtitleRes() {
		return R.string.PGC_39425_Subtitle;
	}

	/**
	 * createLevel reads this name through getName.
	 */
	@Override
	public String getName() {
		return "PGC 39425";
	}

}
