/*
 * Galaxy target PGC 101340: createLevel builds a SpawnLevel with fixed numeric settings, runs the
 * intro for the given index, then adds two texts, each with 4 as second argument; buildBackground
 * uses scene preset 12.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class GalaxyLevel101340 extends GalaxyTarget {
	
	GalaxyLevel101340(Vector levels) {
		super(levels);
	}
	
	@Override
	public Star createLevel(final GameWorld w, int index) {
		SpawnLevel s = new SpawnLevel(w, getName(), getSubtitleRes(), 
				98, 340, 65, 0.3f, 10.0f);
		runIntro(s, w, index);
		s.addText(R.string.PGC_101340_Text1, 4);
		s.addText(R.string.PGC_101340_Text2, 4);
		return s;
	}
	
	@Override
	public void buildBackground(BoxFactory factory) {
		ScenePresets.buildPreset12(factory);	
	}

	@Override
	public int getSubtitleRes() {
		return R.string.PGC_101340_Subtitle;
	}

	@Override
	public String getName() {
		return "PGC 101340";
	}

}
