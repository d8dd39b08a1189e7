/*
 * Steps an animation by elapsed milliseconds; returning false makes Animator stop.
 */
package com.dorritra.paliodelcasale.polites.android;

public interface Animation {
	public boolean update( GestureImageView view, long durationMs );
}
