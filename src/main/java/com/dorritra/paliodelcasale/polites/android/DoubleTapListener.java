/*
 * Reacts to a double tap by calling reset on the GestureImageView it was built with, and returns
 * true to mark the event consumed.
 */
package com.dorritra.paliodelcasale.polites.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	private GestureImageView image;
	
	public DoubleTapListener( GestureImageView image ) {
		super();
		this.image = image;
	}
	
	@Override
	public boolean onDoubleTap( MotionEvent e ) {
		image.reset();
		return true;
	}
}
