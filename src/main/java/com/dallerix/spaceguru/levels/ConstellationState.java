/*
 * Steps of the constellation tutorial, which starts at WaitForBadAction and moves on to JustPlay.
 */
package com.dallerix.spaceguru.levels;

import java.io.Serializable;

// - CLASS IMPLEMENTATION ---------------------------------------------------


enum ConstellationState implements Serializable
{
	NoState,
	WaitForBadAction,
	WaitForConstellation,
	JustPlay;
}
