/*
 * Chooses numbers and game actions by weighted random draw with per-entry spacing rules. next
 * takes a number from a cycling sequence when one is set, else from the pool filled by set.
 * createAction draws a TypedKey from the entries added through addEntry and builds its Sun through
 * Orb2.create or by reflection. Both pools go through pick, which tracks how many picks have
 * passed since each entry was last chosen.
 */
package com.dallerix.spaceguru;

import android.util.Log;

import com.dallerix.spaceguru.enemies.Orb2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeightedRandomPicker implements Serializable {
  /**
   * Maps Integer 1 to 3 onto their weights for next.
   */
  HashMap randomPool = new HashMap();
  int[] sequence;
  int sequenceIndex;
  /**
   * One-shot action that the next createAction returns in place of the drawn one.
   */
  Sun pendingAction = null;
  
  HashMap entries = new HashMap();
  
  public void addJointEntries(float oneChance, float twoChance, float threeChance) {
    // A minimum of Integer.MAX_VALUE keeps these entries out of the forced branch of pick, so only
    // their weight decides.
    addEntry(Orb2.class, new Integer(1), oneChance, 0, Integer.MAX_VALUE);
    addEntry(Orb2.class, new Integer(2), twoChance, 0, Integer.MAX_VALUE);
    addEntry(Orb2.class, new Integer(3), threeChance, 0, Integer.MAX_VALUE);
  }
  
  public void setSequence(int[] newSequence) {
    sequence = newSequence;
    sequenceIndex = 0;
  }
  
  public void addEntry(Class type, Object value, float weight, int count, int min) {
    TypedKey key = new TypedKey();
    key.keyType = type;
    key.keyValue = value;
    ScoreState state = new ScoreState();
    state.total = weight;
    state.count = count;
    state.min = min;
    entries.put(key, state);
  }
  
  /**
   * Sets the weights with which next picks a value of 1, 2 or 3 when no sequence is set.
   */
  public void set(float oneChance, float twoChance, float threeChance) {
    float[] chances = { oneChance, twoChance, threeChance };
    for (int i = 0; i < chances.length; i++) {
      ScoreState state = new ScoreState();
      state.total = chances[i];
      randomPool.put(new Integer(i + 1), state);
    }
  }
  
  public void setPendingAction(Sun s) {
    pendingAction = s;
  }

  public int next() {
    int next;
    if (sequence != null) {
      // The index wraps with modulo, so the sequence repeats; the array must be non-empty or the
      // modulo divides by zero.
      next = sequence[sequenceIndex % sequence.length];
      sequenceIndex++;
    } else {
      Object pick = pick(randomPool);
      // An empty pool, or one with no eligible weight, yields 1.
      next = pick==null ? 1 : (Integer)pick;
    }
    return next;
  }
  
  /**
   * Picks a key from the pool: an eligible entry whose forced threshold is reached wins outright,
   * otherwise one is chosen at random weighted by its total. Every entry's counter is advanced
   * and the chosen one is reset.
   */
  private static Object pick(HashMap pool) {
    float total = 0;
    Map.Entry best = null;
    Iterator it = pool.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry o = (Map.Entry) it.next();
      ScoreState e = (ScoreState) o.getValue();
      // An entry is eligible once max, the picks since it was last chosen, reaches its count; with
      // count 2 it sits out the two picks after it wins.
      if (e.count <= e.max) {
        total+= e.total;
        // The first eligible entry whose max has reached its min wins without a roll.
        if (e.min <= e.max) {
          best = o;
          break;
        }
      }
    }
    if (best == null && total > 0) {
      // With totals 1, 2 and 3 in iteration order and a roll of 4.2, the running sums 1, 3 and 6
      // select the third.
      float roll = ((float) Math.random()) * total;
      it = pool.entrySet().iterator();
      total = 0;
      while (it.hasNext()) {
        Map.Entry o = (Map.Entry) it.next();
        ScoreState e = (ScoreState) o.getValue();
        if (e.count <= e.max) {
          total+= e.total;
          if (total > roll) {
            best = o;
            break;
          }
        }
      }
    }
    it = pool.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry o = (Map.Entry) it.next();
      ScoreState e = (ScoreState) o.getValue();
      // Every entry ages, the winner included, and the winner is then reset to 0 below.
      e.max++;
    }
    if (best == null) { 
      return null;
    } else {
      ScoreState e = (ScoreState) best.getValue();
      e.max = 0;
      return best.getKey();
    }
  }
  
  /**
   * Return an instantiated instance of an Action to execute, based on the value stored for an iteration
   */
  public Sun createAction(GameWorld world) {
    // The pick is drawn and the counters advance even when a pending action is returned instead.
    Object pick = pick(entries);
    return (pick==null) ? null : instantiate(pick, world);
  }
  
  
  private Sun instantiate(Object pick, GameWorld world) {
    Sun action;
    if (pendingAction != null) {
      action = pendingAction;
      pendingAction = null;
    } else { 
      TypedKey key = (TypedKey) pick;
      Class type = key.keyType;
      if (type == Orb2.class) {
        action = Orb2.create(world, ((Integer) key.keyValue).intValue());
      } else {
        try {
          // Other types need a public constructor that takes a GameWorld; any failure is logged
          // and gives null.
          action = (Sun) type.getConstructor(GameWorld.class).newInstance(world);
        } catch (Exception e) {
          Log.e("SpaceGuru", e.getMessage(), e);
          action = null;
        }
      }
    }
    return action; 
  }
}
