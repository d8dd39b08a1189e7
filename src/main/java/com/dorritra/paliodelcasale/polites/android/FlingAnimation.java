/*
 * Fling step for Animator. Each update moves by velocity times elapsed seconds, reports that move
 * to the listener, then shrinks the velocity by factor.
 */
package com.dorritra.paliodelcasale.polites.android;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = .85f;
	private FlingAnimationListener listener;
	private float threshold = 10;
	
	@Override
	public boolean update( GestureImageView view, long durationMs ) {
		float dx = velocityX * (durationMs / 1000f);
		float dy = velocityY * (durationMs / 1000f);
		
		// decay the velocity
		velocityX *= factor;
		velocityY *= factor;
		
		if( listener != null )
			listener.onMove( dx, dy );
		
		// Both axes must stay above 10. For example, velocityX 1000 at 32 ms gives dx 32 and then
		// decays to 850, while a zero velocityY ends the fling after one step.
		return Math.abs( velocityX ) > threshold && Math.abs( velocityY ) > threshold;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	public void setFactor(float factor) {
		this.factor = factor;
	}
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
