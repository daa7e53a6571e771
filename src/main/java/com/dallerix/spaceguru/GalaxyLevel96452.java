/*
 * Galaxy target PGC 96452: createLevel builds a SpawnLevel with fixed numeric settings, runs the
 * intro for the given index, then adds two texts, each with 4 as second argument; buildBackground
 * uses scene preset 9.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class GalaxyLevel96452 extends GalaxyTarget {
	
	GalaxyLevel96452(Vector levels) {
		super(levels);
	}
	
	@Override
	public Star createLevel(final GameWorld w, int index) {		
		SpawnLevel s = new SpawnLevel(w, getName(), getSubtitleRes(), 
				16, 465, 52, 0.4f, 3.0f);
		runIntro(s, w, index);
		s.addText(R.string.PGC_96452_Text1, 4);
		s.addText(R.string.PGC_96452_Text2, 4);
		
		return s;
	}

	@Override
	public void buildBackground(BoxFactory factory) {
		ScenePresets.buildPreset9(factory);	
	}

	@Override
	public int getSubtitleRes() {
		return R.string.PGC_96452_Subtitle;
	}

	@Override
	public String getName() {
		return "PGC 96452";
	}
	
}
