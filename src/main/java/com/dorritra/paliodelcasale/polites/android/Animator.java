package com.dorritra.paliodelcasale.polites.android;

/**
 * This thread runs one Animation at a time and waits on its own monitor while idle.
 */
public class Animator extends Thread {
	private boolean running = false;
	private Animation animation;
	private GestureImageView view;
	private boolean active = false;
	private long lastTime = -1;
	
	public Animator( GestureImageView view, String name ) {
		super( name );
		this.view = view;
	}
	@Override
	public void run() {
		running = true;

		while( running ) {
			while( active && animation != null ) {
				// run the animation
				long curTime = System.currentTimeMillis();
				// The first frame's duration is measured from the time set in activate().
				active = animation.update( view, curTime - lastTime );
				view.redraw();
				lastTime = curTime;

				// wait (in 32ms steps) for the view to be drawn before the
				// next frame. An interruption stops the animation.
				while( active ) {
					try {
						// The next frame starts only after the view reports it has drawn, checked
						// in 32ms waits.
						if( view.waitForDraw( 32 ) ) {
							break;
						}
					} catch( InterruptedException e ) {
						active = false;
					}
				}
			}

			// Checking running and active under the lock keeps the thread from waiting after finish()
			// or activate() has already run.
			synchronized(this) {
				if( running && !active )
					try {
						wait();
					} catch (InterruptedException e) {}
			}
		}
	}
	
	public synchronized void finish() {
		running = false;
		active = false;
		notifyAll();
	}
	
	public void play( Animation animation ) {
		// A running animation is cancelled before the new one replaces it.
		if( active ) {
			cancel();
		}
		
		this.animation = animation;
		activate();
	}

	public synchronized void activate() {
		lastTime = System.currentTimeMillis();
		active = true;
		notifyAll();
	}
	
	public void cancel() {
		active = false;
	}
}
