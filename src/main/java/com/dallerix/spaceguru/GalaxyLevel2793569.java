/*
 * Galaxy target PGC 2793569: createLevel builds a SpawnLevel and runs the intro, then fills its
 * spawn picker with a YinYang entry and joint entries and sets a spawn sequence of 2, 2, 1, and
 * schedules two texts at first arguments 5 and 11; buildBackground uses scene preset 5.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.enemies.YinYang;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * A spawn-based level.
 */
class GalaxyLevel2793569 extends GalaxyTarget {
	
	GalaxyLevel2793569(Vector levels) {
		super(levels);
	}
	
	@Override
	public Star createLevel(final GameWorld w, int index) {
		SpawnLevel s = new SpawnLevel(w, getName(),
				             getSubtitleRes(), 65, 601, 90, 0.45f, 5.0f);
		runIntro(s, w, index);
		s.getSpawnPicker().addEntry(YinYang.class, null, 0, 3, Integer.MAX_VALUE);
		
		s.getSpawnPicker().addJointEntries(1.0f, 0f, 0f);
		s.getSpawnPicker().setSequence(new int[] {2, 2, 1});
		s.showText(5f, 6f, R.string.PGC_2793569_JustSingleElements);
		s.showText(11f, 6f, R.string.PGC_2793569_ButQuiteALot);
		
		return s;
	}

	@Override
	public void buildBackground(BoxFactory factory) {
		ScenePresets.buildPreset5(factory);	
	}

	@Override
	public int getSubtitleRes() {
		return R.string.PGC_2793569_Subtitle;
	}

	@Override
	public String getName() {
		return "PGC 2793569";
	}

}
