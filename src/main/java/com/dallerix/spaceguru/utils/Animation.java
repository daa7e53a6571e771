/*
 * Base for timed effects of an EffectLayer, stepped by update and polled through isFinished.
 */
package com.dallerix.spaceguru.utils;

abstract class Animation {

	final EffectLayer owner;

	Animation(EffectLayer owner) {
		this.owner = owner;
	}

	abstract void update(RenderContext context, float deltaSeconds);

	abstract boolean isFinished();
}
