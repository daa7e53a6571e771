/*
 * Picks an integer key at random with probability proportional to its weight; put replaces any
 * earlier weight for the same key.
 */
package com.dallerix.spaceguru.utils.math;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeightedPicker implements Serializable {

   HashMap weights = new HashMap();

   public void put(Integer key, float weight) {

      weights.put(key, new Float(weight));
   }

   public int pick() {

      float totalWeight = 0;
      for (Iterator i = weights.values().iterator(); i.hasNext();) {
         totalWeight += ((Float)i.next()).floatValue();
      }
      // An empty picker, or one whose weights sum to zero, returns 0.
      if (totalWeight == 0) { return 0; }

      // With weights {1:1, 2:3} the total is 4; a threshold of 2.5 returns key 2 when key 1 comes
      // first in map order, since 1 is not above 2.5 but 4 is.
      float choiceThreshold = (float)(Math.random() * totalWeight);
      float runningWeight = 0;
      for (Iterator i = weights.entrySet().iterator(); i.hasNext();) {
         Map.Entry entry = (Map.Entry)i.next();
         float w = ((Float)entry.getValue()).floatValue();
         runningWeight += w;
         if (runningWeight > choiceThreshold) { return ((Integer)entry.getKey()).intValue(); }
      }
      return 0;
   }
}
