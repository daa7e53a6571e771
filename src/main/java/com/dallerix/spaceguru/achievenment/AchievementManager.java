/*
 * Builds an ordered list of achievement definitions when constructed, then, for each event passed
 * to check, appends a localized announcement to the active level's messages for every definition
 * that matches. The constructor stores the activity, creates the list and only then calls
 * populate, which looks up constellations through the activity, so the activity must already know
 * its galaxy targets. The private helpers wrap one kind of definition each, supplying title and
 * description resource arguments, and all of them funnel into addAchievement, which refuses a key
 * that is already present. Matching and key rules live in the Achievement subclasses; this class
 * only iterates them in insertion order.
 */
package com.dallerix.spaceguru.achievenment;

import android.util.Log;

import com.dallerix.spaceguru.GalaxyTarget;
import com.dallerix.spaceguru.PlayerDataStore;
import com.dallerix.spaceguru.SpaceGuruActivity;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spacegurulite.R;

import java.util.Collection;
import java.util.Vector;

public class AchievementManager
{
	/**
	 * Shared by all instances and filled once by the static block; the position of each pair in
	 * the Vector equals its first number, 0 through 7, which is paired with the string resource
	 * for that group's name.
	 */
	public static Vector<IntPair> groups = new Vector<IntPair>();
	private SpaceGuruActivity activity;
	/**
	 * Kept in insertion order with no two entries sharing a key, as addAchievement enforces;
	 * getAchievements hands out this same Vector rather than a copy.
	 */
	private Vector<Achievement> achievements;

	static
	{
		groups.add( new IntPair( 0, R.string.AchievGroup_Progress ));
		groups.add( new IntPair( 1, R.string.AchievGroup_Experience ));
		groups.add( new IntPair( 2, R.string.AchievGroup_Novas ));
		groups.add( new IntPair( 3, R.string.AchievGroup_Fusing ));
		groups.add( new IntPair( 4, R.string.AchievGroup_Endurance ));
		groups.add( new IntPair( 5, R.string.AchievGroup_Speed ));
		groups.add( new IntPair( 6, R.string.AchievGroup_Flawless ));
		groups.add( new IntPair( 7, R.string.AchievGroup_Special ));
	}

	public AchievementManager( SpaceGuruActivity activity )
	{
		this.activity = activity;
		achievements = new Vector<Achievement>();
		// Must run after the list is created, since every add goes through achievements and would
		// throw NullPointerException on a null list.
		populate();
	}

	SpaceGuruActivity getActivity()
	{
		return activity;
	}

	/**
	 * Only the first progress entry passes unlocksNext true, and only that entry uses the unlocked
	 * description.
	 */
	private void addProgressAchievement( int levelCount, int xp, boolean unlocksNext )
	{
		// Both branches build the same title and differ only in which description resource
		// receives the level count.
		if ( unlocksNext )
		{
			addAchievement( new ProgressAchievement( this, new KeyedArgs( R.string.Achiev_Progress_Title, levelCount ),
					new KeyedArgs( R.string.Achiev_Progress_DescUnlocked, levelCount ), levelCount, xp, unlocksNext ));
		}
		else
		{
			addAchievement( new ProgressAchievement( this, new KeyedArgs( R.string.Achiev_Progress_Title, levelCount ),
					new KeyedArgs( R.string.Achiev_Progress_Desc, levelCount ), levelCount, xp, unlocksNext ));
		}
	}

	private void addBigNovaAchievement( int titleId, int descID, int minPoints, int maxPoints, int xp )
	{
		// The description receives both bounds as format arguments, so its resource must accept
		// two integer placeholders.
		addAchievement( new BigNovaAchievement( this, new KeyedArgs( titleId ),
		    new KeyedArgs( descID, minPoints, maxPoints ), minPoints, maxPoints, true, xp ));
	}

	private void addFusionAchievement( int titleID, int descID, int minPoints, int maxPoints, int xp )
	{
		// Fixes the third numeric argument to 5 for every entry made here; the plain nova fusion
		// entry in populate passes 4 instead.
		addAchievement( new FusionAchievement( this, new KeyedArgs( titleID ), new KeyedArgs( descID, minPoints, maxPoints ), 5,
		    minPoints, maxPoints, xp ));
	}

	private void addMarathonAchievement( int titleId, int minLevels, int xp, boolean flawless )
	{
		Achievement achiev;
		// The flag picks both the description resource and the statistics name the counter reads,
		// either the flawless run or the plain run of levels.
		if ( flawless )
		{
			achiev = new StatsCountAchievement( this, 4, new KeyedArgs( titleId, minLevels ), new KeyedArgs(
			    R.string.Achiev_FlawlessMarathon_Desc, minLevels ), "CurrentFlawlessInARow", minLevels, xp );
		}
		else
		{
			achiev = new StatsCountAchievement( this, 4, new KeyedArgs( titleId, minLevels ), new KeyedArgs(
			    R.string.Achiev_Marathon_Desc, minLevels ), "CurrentLevelsInARow", minLevels, xp );
		}

		// Only marathon entries get a scale set here; the other helpers leave it at whatever the
		// Achievement default is.
		achiev.setScale( 1f );
		addAchievement( achiev );
	}

	private void addNoNovaAchievement( String constellationName, int xp )
	{
		GalaxyTarget constellation = activity.findGalaxyTarget( constellationName );

		// An unknown constellation name silently produces no entry, so the final list size depends
		// on which names the activity knows.
		if ( constellation != null )
		{
			addAchievement( new NoNovaAchievement( this, new KeyedArgs( R.string.Achiev_NoNova_Title, constellation.getIndex() ),
			    new KeyedArgs( R.string.Achiev_NoNova_Desc, constellationName ), constellationName, xp ));
		}
	}

	private void addNoUnstableSunAchievement( String constellationName, int xp )
	{
		GalaxyTarget constellation = activity.findGalaxyTarget( constellationName );

		if ( constellation != null )
		{
			addAchievement( new NoUnstableSun( this, new KeyedArgs( R.string.Achiev_NoUnstable_Title, constellation.getIndex() ),
			    new KeyedArgs( R.string.Achiev_NoUnstable_Desc, constellationName ), constellationName, xp ));
		}
	}

	private void addNovaFusionCountAchievement( int count, boolean supernova, int xp )
	{
		if ( supernova )
		{
			addAchievement( new NovaFusionCount( this, new KeyedArgs( R.string.Achiev_SupernovaFusionCount_Title, count ),
			    new KeyedArgs( R.string.Achiev_SupernovaFusionCount_Desc, count ), supernova, count, xp ));
		}
		else
		{
			addAchievement( new NovaFusionCount( this, new KeyedArgs( R.string.Achiev_NovaFusionCount_Title, count ),
			    new KeyedArgs( R.string.Achiev_NovaFusionCount_Desc, count ), supernova, count, xp ));
		}
	}

	private void addTimeRecordAchievement( int titleID, String name, int seconds, int xp )
	{
		GalaxyTarget constellation = activity.findGalaxyTarget( name );

		if ( constellation != null )
		{
			// The title is keyed by the constellation's index while the description shows its name
			// and the time limit in seconds.
			addAchievement( new TimeRecordAchievement( this, new KeyedArgs( titleID, constellation.getIndex() ), new KeyedArgs(
			    R.string.Achiev_Speed_Desc, name, seconds ), name, seconds, xp ));
		}
	}

	private void addNovaCountAchievement( int titleID, int threshold, int xp )
	{
		addAchievement( new StatsCountAchievement( this, 1, new KeyedArgs( titleID ), new KeyedArgs(
		    R.string.Achiev_NovaCount_Desc, threshold ), "Supernova", threshold, xp ));
	}

	private void addSuperFusionCountAchievement( int titleID, int threshold, int xp )
	{
		addAchievement( new StatsCountAchievement( this, 1, new KeyedArgs( titleID ), new KeyedArgs(
		    R.string.Achiev_SuperFusionCount_Desc, threshold ), "SupernovaFusions", threshold, xp ));
	}

	private void addDestroyerCountAchievement( int titleID, int threshold, int xp )
	{
		addAchievement( new StatsCountAchievement( this, 1, new KeyedArgs( titleID ), new KeyedArgs( R.string.Achiev_Destroyer_Desc,
		    threshold ), "Destroyed", threshold, xp ));
	}

	/**
	 * Every entry here must have a unique key; a repeat makes addAchievement throw Error, which
	 * aborts the constructor. Entries are kept in this order, and check tests and logs
	 * them in the same order.
	 */
	public void populate()
	{
		// Only this first progress entry passes true, giving it the unlocked description; the rest
		// use the plain one.
		addProgressAchievement( 10, 15, true );
		addProgressAchievement( 15, 20, false );
		addProgressAchievement( 20, 25, false );
		addProgressAchievement( 25, 30, false );
		addProgressAchievement( 30, 35, false );
		addProgressAchievement( 35, 40, false );
		addProgressAchievement( 40, 50, false );
		addProgressAchievement( 47, 60, false );
		// Qi thresholds rise from 5000 to 1000000, with experience rewards from 10 to 120.
		addAchievement( new QiAchievement( this, R.string.Achiev_Qi1_Title, 5000, 10 ));
		addAchievement( new QiAchievement( this, R.string.Achiev_Qi2_Title, 50000, 20 ));
		addAchievement( new QiAchievement( this, R.string.Achiev_Qi3_Title, 100000, 30 ));
		addAchievement( new QiAchievement( this, R.string.Achiev_Qi4_Title, 250000, 80 ));
		addAchievement( new QiAchievement( this, R.string.Achiev_Qi5_Title, 1000000, 120 ));
		addNovaCountAchievement( R.string.Achiev_SupernovaCount1_Title, 75, 10 );
		addNovaCountAchievement( R.string.Achiev_SupernovaCount2_Title, 150, 15 );
		addNovaCountAchievement( R.string.Achiev_SupernovaCount3_Title, 500, 20 );
		addNovaCountAchievement( R.string.Achiev_SupernovaCount4_Title, 1000, 30 );
		addNovaCountAchievement( R.string.Achiev_SupernovaCount5_Title, 3000, 50 );
		addSuperFusionCountAchievement( R.string.Achiev_SuperFusionCount1_Title, 7, 20 );
		addSuperFusionCountAchievement( R.string.Achiev_SuperFusionCount2_Title, 28, 25 );
		addSuperFusionCountAchievement( R.string.Achiev_SuperFusionCount3_Title, 42, 45 );
		addSuperFusionCountAchievement( R.string.Achiev_SuperFusionCount4_Title, 127, 60 );
		addSuperFusionCountAchievement( R.string.Achiev_SuperFusionCount5_Title, 501, 120 );
		addAchievement( new BadExperience( this, new KeyedArgs( R.string.Achiev_BadExp_Title ), new KeyedArgs(
		    R.string.Achiev_BadExp_Desc ), 5 ));
		// Destroyer titles start at the second resource; thresholds run 25, 50, 150, 300 and 1000.
		addDestroyerCountAchievement( R.string.Achiev_Destroyer2_Title, 25, 7 );
		addDestroyerCountAchievement( R.string.Achiev_Destroyer3_Title, 50, 12 );
		addDestroyerCountAchievement( R.string.Achiev_Destroyer4_Title, 150, 19 );
		addDestroyerCountAchievement( R.string.Achiev_Destroyer5_Title, 300, 40 );
		addDestroyerCountAchievement( R.string.Achiev_Destroyer6_Title, 1000, 100 );
		addBigNovaAchievement( R.string.Achiev_SuperNova_Title_Big, R.string.Achiev_SuperNova_Desc, 100, 249, 10 );
		addBigNovaAchievement( R.string.Achiev_SuperNova_Title_VeryBig, R.string.Achiev_SuperNova_Desc, 250, 499, 15 );
		addBigNovaAchievement( R.string.Achiev_SuperNova_Title_Giant, R.string.Achiev_SuperNova_Desc, 500, 999, 20 );
		addBigNovaAchievement( R.string.Achiev_SuperNova_Title_Impressive, R.string.Achiev_SuperNova_Desc, 1000, 2499, 25 );
		addBigNovaAchievement( R.string.Achiev_SuperNova_Title_Legendary, R.string.Achiev_SuperNova_Desc, 2500, 4999, 40 );
		// Integer.MAX_VALUE as the upper bound makes the last range open ended, and it uses its
		// own description resource.
		addBigNovaAchievement( R.string.Achiev_SuperNova_Title_Unbelievable, R.string.Achiev_SuperNovaUnbelieve_Desc, 5000,
		    Integer.MAX_VALUE, 50 );
		// Built directly rather than through addFusionAchievement, so it passes 4 and a
		// description with no arguments over the range 0 to Integer.MAX_VALUE.
		addAchievement( new FusionAchievement( this, new KeyedArgs( R.string.Achiev_NovaFusion_Title ), new KeyedArgs(
		    R.string.Achiev_NovaFusion_Desc ), 4, 0, Integer.MAX_VALUE, 10 ));
		addFusionAchievement( R.string.Achiev_SuperFusion_Title, R.string.Achiev_SuperFusion_Desc, 1, 99, 15 );
		addFusionAchievement( R.string.Achiev_SuperFusion_Title_Big, R.string.Achiev_SuperFusion_Desc, 100, 249, 25 );
		addFusionAchievement( R.string.Achiev_SuperFusion_Title_Legendary, R.string.Achiev_SuperFusion_Desc, 250, 499, 40 );
		addFusionAchievement(
		    R.string.Achiev_SuperFusion_Title_Unbelievable,
		    R.string.Achiev_SuperFusionUnbelieve_Desc,
		    500,
		    Integer.MAX_VALUE,
		    60 );
		// Several entries reuse one title resource, so they are told apart only by the level count
		// passed as its argument.
		addMarathonAchievement( R.string.Achiev_XGalaxiesRow_Title, 5, 5, false );
		addMarathonAchievement( R.string.Achiev_XGalaxiesRow_Title, 10, 25, false );
		addMarathonAchievement( R.string.Achiev_XGalaxiesRow_Title, 15, 40, false );
		addMarathonAchievement( R.string.Achiev_HalfMarathon_Title, 20, 60, false );
		addMarathonAchievement( R.string.Achiev_XGalaxiesRow_Title, 25, 80, false );
		addMarathonAchievement( R.string.Achiev_XGalaxiesRow_Title, 30, 120, false );
		addMarathonAchievement( R.string.Achiev_XGalaxiesRow_Title, 35, 150, false );
		addMarathonAchievement( R.string.Achiev_Marathon_Title, 41, 200, false );
		addMarathonAchievement( R.string.Achiev_OverMarathon_Title, 47, 400, false );
		addMarathonAchievement( R.string.Achiev_FlawlessXGalaxiesRow_Title, 5, 15, true );
		addMarathonAchievement( R.string.Achiev_FlawlessXGalaxiesRow_Title, 10, 60, true );
		addMarathonAchievement( R.string.Achiev_FlawlessXGalaxiesRow_Title, 15, 100, true );
		addMarathonAchievement( R.string.Achiev_FlawlessHalfMarathon_Title, 20, 200, true );
		addMarathonAchievement( R.string.Achiev_FlawlessXGalaxiesRow_Title, 30, 500, true );
		addMarathonAchievement( R.string.Achiev_FlawlessXGalaxiesRow_Title, 35, 800, true );
		addMarathonAchievement( R.string.Achiev_FlawlessMarathon_Title, 41, 1400, true );
		addMarathonAchievement( R.string.Achiev_FlawlessOverMarathon_Title, 47, 3000, true );
		// These names must match what findGalaxyTarget knows, or the entry is dropped.
		addNoNovaAchievement( "PGC 101332", 45 );
		addNoNovaAchievement( "PGC 2801561", 35 );
		addNovaFusionCountAchievement( 2, false, 20 );
		addNovaFusionCountAchievement( 4, false, 25 );
		addNovaFusionCountAchievement( 8, false, 40 );
		addNovaFusionCountAchievement( 16, false, 70 );
		addNovaFusionCountAchievement( 2, true, 21 );
		addNovaFusionCountAchievement( 4, true, 26 );
		addNovaFusionCountAchievement( 8, true, 41 );
		addNovaFusionCountAchievement( 16, true, 71 );
		// Entries for the same constellation differ in their time limit in seconds and reward; PGC
		// 2793559 alone has four of them.
		addTimeRecordAchievement( R.string.Achiev_SpeedFast_Title, "PGC 2801420", 70, 10 );
		addTimeRecordAchievement( R.string.Achiev_SpeedVeryFast_Title, "PGC 2801420", 40, 20 );
		addTimeRecordAchievement( R.string.Achiev_SpeedFast_Title, "PGC 2801561", 140, 10 );
		addTimeRecordAchievement( R.string.Achiev_SpeedVeryFast_Title, "PGC 2801561", 90, 20 );
		addTimeRecordAchievement( R.string.Achiev_SpeedFast_Title, "PGC 2793569", 140, 10 );
		addTimeRecordAchievement( R.string.Achiev_SpeedVeryFast_Title, "PGC 2793569", 90, 20 );
		addTimeRecordAchievement( R.string.Achiev_SpeedFast_Title, "PGC 2793559", 220, 10 );
		addTimeRecordAchievement( R.string.Achiev_SpeedVeryFast_Title, "PGC 2793559", 150, 25 );
		addTimeRecordAchievement( R.string.Achiev_SpeedFast_Title, "PGC 2793559", 130, 15 );
		addTimeRecordAchievement( R.string.Achiev_SpeedVeryFast_Title, "PGC 2793559", 75, 30 );
		addTimeRecordAchievement( R.string.Achiev_SpeedFast_Title, "PGC 100310", 150, 15 );
		addTimeRecordAchievement( R.string.Achiev_SpeedVeryFast_Title, "PGC 100310", 100, 30 );

		// one "no unstable sun" achievement per constellation except the last
		for ( GalaxyTarget curr : activity.getGalaxyTargets() )
		{
			// Stops at the first target whose index equals the number of targets, and no later
			// target is visited after that.
			if ( curr.getIndex() == activity.getGalaxyTargets().size() )
			{
				break;
			}

			// Integer division rounds the index down to a multiple of five before adding one:
			// index 4 gives 0 + 1 = 1, index 7 gives 5 + 1 = 6, index 10 gives 11.
			int xp = ((( curr.getIndex() / 5 ) * 5 ) + 1 );
			addNoUnstableSunAchievement( curr.getName(), xp );
		}

		// Added after the loop, so it always sits last in the list.
		addAchievement( new VoidSunAchievement( this, new KeyedArgs( R.string.Achiev_VoidSun_Title ), new KeyedArgs(
		    R.string.Achiev_VoidSun_Desc ), 5 ));
	}

	PlayerDataStore getStatistics()
	{
		// Fetched from the activity on each call rather than cached, so callers see whatever store
		// the activity currently holds.
		return activity.getPlayerData();
	}

	private String describeAchievement( Achievement achievement )
	{
		String str = null;
		try
		{
			// The title is formatted first, then wrapped in the screen string resource, which
			// takes the formatted title as its single argument.
			KeyedArgs resource = achievement.getTitle();
			str = activity.getResources().getString( resource.code, resource.args );
			str = activity.getResources().getString( R.string.Achiev_ScreenString, str );
		}
		catch ( Exception e )
		{
			Log.e( "SpaceGuru", "StringError", e );
			str = "Achievement Error";
		}
		return str;
	}

	/* adds a message to the level log for every achievement the event matches */
	public void check( AchievementEvent event )
	{
		// The active level and its scene must exist when check is called, or this line throws
		// before any entry is tested.
		Vector messages = event.game.getActiveLevel().getScene().getMessages();
		for ( Achievement achievement : getAchievements() )
		{
			// Every matching entry adds its own message, so one event can yield several messages,
			// in the order populate added them.
			if ( achievement.matches( event ))
			{
				messages.add( describeAchievement( achievement ));
			}
		}
	}

	public Collection<Achievement> getAchievements()
	{
		// Returns the live Vector, so changes made through it bypass the duplicate key check in
		// addAchievement.
		return achievements;
	}

	private boolean hasAchievement( String key )
	{
		// A linear scan over all entries, which makes building the whole list quadratic in its
		// size.
		for ( Achievement curr : achievements )
		{
			if ( curr.getKey().equals( key ))
			{
				return true;
			}
		}
		return false;
	}

	public void addAchievement( Achievement achiev )
	{

		String key = achiev.getKey();
		if ( hasAchievement( key ))
		{
			// Throws Error rather than Exception, so a caller catching only Exception will not
			// stop it, and the constructor fails.
			throw new Error( "Achievement " + key + " added twice" );
		}
		// Appending keeps the order in which populate made its calls, which is the order check
		// tests entries in.
		achievements.add( achiev );
	}
}
