/*
 * Raw Comparator that casts both arguments to Achievement and compares them by the value
 * getPoints(7) returns.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.Achievement;

import java.util.Comparator;

class AchievementComparator implements Comparator {
    @Override
    public int compare(Object object, Object object1) {
        // An argument that is not an Achievement makes this cast throw ClassCastException.
        return compareAchievements((Achievement) object, (Achievement) object1);
    }

    public int compareAchievements(Achievement achievement0, Achievement achievement1)
    {
        // Orders ascending by getPoints(7).
        return achievement0.getPoints( 7 ) - achievement1.getPoints( 7 );
    }
}
