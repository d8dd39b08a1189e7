package com.dorritra.paliodelcasale.polites.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView zoomabile: un dito trascina l'immagine, due dita la ingrandiscono, un doppio tocco la
 * riporta com'era e un fling la fa proseguire con una FlingAnimation sull'Animator.
 */
public class GestureImageView extends ImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private int mode = NONE;

	/**
	 * matrix is shared with the Animator thread, so it is touched only under the view's lock.
	 */
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final Matrix matrixIniziale = new Matrix();
	private final PointF startPoint = new PointF();
	private final PointF midPoint = new PointF();
	private float oldDist = 1f;

	private final GestureDetector gestureDetector;
	private Animator animator;
	private boolean disegnata = false;
	private final Runnable aggiorna = new Runnable() {public void run() {applicaMatrice();}};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new DoubleTapListener(this) {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {public void onMove(float dx, float dy) {sposta(dx, dy);}});
				if (animator != null) animator.play(fling);
				return true;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (!changed || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
		// Adatta l'immagine alla view, centrata: e' la posizione a cui torna reset().
		float scala = Math.min((right - left) / (float) d.getIntrinsicWidth(), (bottom - top) / (float) d.getIntrinsicHeight());
		matrixIniziale.setScale(scala, scala);
		matrixIniziale.postTranslate((right - left - d.getIntrinsicWidth() * scala) / 2, (bottom - top - d.getIntrinsicHeight() * scala) / 2);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		synchronized (this) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = distanza(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (mode == ZOOM) {
					float scala = distanza(event) / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scala, scala, midPoint.x, midPoint.y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			}
		}
		applicaMatrice();
		return true;
	}

	private float distanza(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * Sposta l'immagine; chiamato dal thread dell'Animator, che poi chiama redraw().
	 */
	synchronized void sposta(float dx, float dy) {
		matrix.postTranslate(dx, dy);
	}

	/**
	 * Riporta l'immagine all'adattamento e alla posizione iniziali.
	 */
	public void reset() {
		synchronized (this) {
			matrix.set(matrixIniziale);
		}
		applicaMatrice();
	}

	private void applicaMatrice() {
		synchronized (this) {
			setImageMatrix(matrix);
		}
		invalidate();
	}

	/**
	 * Chiede un nuovo disegno dal thread dell'Animator: la matrice si applica sul thread della UI.
	 */
	public void redraw() {
		synchronized (this) {
			disegnata = false;
		}
		post(aggiorna);
	}

	/**
	 * @return true se la view e' stata disegnata dopo l'ultimo redraw(), false se il tempo scade prima
	 */
	public synchronized boolean waitForDraw(long timeout) throws InterruptedException {
		if (!disegnata) wait(timeout);
		return disegnata;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (this) {
			disegnata = true;
			notifyAll();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		animator = new Animator(this, "GestureImageViewAnimator");
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.finish();
		super.onDetachedFromWindow();
	}
}
