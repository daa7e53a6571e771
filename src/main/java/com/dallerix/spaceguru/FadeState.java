/*
 * Two states for a fade, one going in and one going out.
 */
package com.dallerix.spaceguru;

enum FadeState {
	FadingIn,
	FadingOut
}
