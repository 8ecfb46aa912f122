/*
 * A SurfaceView that hosts the game: it registers as its own surface callback and touch listener,
 * starts a new GameThread when the surface is created, and forwards every touch to that thread as
 * a tap. When the surface is destroyed it stops the thread, waits for it to exit and closes the
 * Activity. The context must be an Activity, because accountStatusBar() and the thread both cast
 * it.
 */
package qualalio.marsattacks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		View.OnTouchListener {

	/**
	 * Set by accountStatusBar() to the larger gap at the top or the bottom.
	 */
	private int statusBarHeight;

	public GameThread gt;
	private Context context;

	public GameView(Context context) {
		super(context);

		init(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Shared by all three constructors.
	 */
	public void init(Context context) {
		this.context = context;

		getHolder().addCallback(this);

		// Set up touch events
		setOnTouchListener(this);

		// make sure we get key events
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Creates a new thread each time the surface is created; doStart() runs init() on the calling
	 * thread, so resources are ready before run() begins.
	 */
	public void startGameThread() {
		gt = new GameThread(getHolder(), context, new Handler() {
			@Override
			public void handleMessage(Message m) {
				Log.d("", m.toString());
			}
		});
		this.gt.doStart();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(this.getClass().toString(), "in SurfaceChanged()");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(this.getClass().toString(), "in SurfaceCreated()");

		this.accountStatusBar();

		startGameThread();

		if (gt != null) {
			// running must be true before start(), otherwise run() finds it false and returns at
			// once.
			gt.running = true;
			gt.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(this.getClass().toString(), "in SurfaceDestroyed()");

		if (gt != null) {
			boolean retry = true;
			// doStop() clears running; the join then waits for the current frame to finish, so the
			// thread stops using the canvas before surface teardown goes on. The join is retried
			// after any interrupt.
			gt.doStop();

			while (retry) {
				try {
					gt.join();
					retry = false;
				} catch (InterruptedException e) {
					Log.e("", e.getMessage());
				}
			}

			Activity act = (Activity) context;
			act.finish();
		}
	}

	/**
	 * Sets the statusBarHeight instance variable from the difference between
	 * the window's outer frame and its visible display frame: the gap at the
	 * top, or the gap at the bottom if that one is larger.
	 */
	public void accountStatusBar() {
		Rect exteriorRect = new Rect();
		Rect contentRect = new Rect();

		Activity act = (Activity) context;
		Window window = act.getWindow();

		window.getDecorView().getGlobalVisibleRect(exteriorRect);
		window.getDecorView().getWindowVisibleDisplayFrame(contentRect);

		statusBarHeight = contentRect.top - exteriorRect.top;

		int exteriorResidual = exteriorRect.bottom - contentRect.bottom;

		statusBarHeight = exteriorResidual > statusBarHeight ? exteriorResidual
				: statusBarHeight;
	}

	/*
	 * Standard override to get touch events.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// gt is null until the surface exists, so earlier touches are dropped; returning false
		// leaves the event unconsumed.
		if (gt != null) {
			this.gt.setUserClick(event);
		}
		return false;
	}

}
