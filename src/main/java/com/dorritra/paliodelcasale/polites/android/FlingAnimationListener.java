/*
 * Receives the per-step distances dx and dy computed by FlingAnimation.update.
 */
package com.dorritra.paliodelcasale.polites.android;

public interface FlingAnimationListener {
	public void onMove( float dx, float dy );
}
