/*
 * Runs the game loop on its own thread, drawing each frame onto the SurfaceHolder's canvas while
 * holding the holder's lock: update() advances the game and draw() renders the result. In play,
 * waves of ships spawn on the screen edges and head for the earth, each ship that reaches it costs
 * a life, and each tap fires a laser that destroys the first ship under it. Once lives fall below
 * zero the game-over state offers a high-score name dialog once and, after a delay, handles Play
 * Again or Exit taps. doStart() must run before the thread starts, because init() creates the
 * images, sounds and button rectangles that update() and draw() read. Taps arrive from the UI
 * thread through setUserClick() and are consumed by the next update().
 */
package qualalio.marsattacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Random;

public class GameThread extends Thread {
	private SurfaceHolder mHolder = null;
	/**
	 * Loop flag for run(); it must be set true before start() or the loop exits at once, and
	 * doStop() clears it.
	 */
	boolean running = false;
	/**
	 * Start of the current one-second window for the frame counter.
	 */
	private long mLastTime = 0L;
	/**
	 * Frames counted in the last finished one-second window.
	 */
	private int fps;
	/**
	 * Frames counted so far in the current window.
	 */
	private int ifps;

	// Constants
	private static final int ORANGE = 0xFFFF6A00;
	private static final int DARKRED = 0xFF7F0000;
	private static final int DARKGREEN = 0xFF267F00;
	/**
	 * Distance in pixels the laser's moving end advances per frame.
	 */
	private static final int laserSpeed = 45;

	private Image backgroundImage;
	private Image earthImage;
	private Image unitImage;

	private int width;
	private int height;

	private Context context;

	private HighScoreHandler hs = new HighScoreHandler();

	private Unit earth;
	/**
	 * Latest tap as a circle of radius 10; each update() handles it at most once and then clears
	 * it.
	 */
	private Circle click;

	// Object Collections
	private ArrayList<Unit> spaceships = new ArrayList<Unit>();
	/**
	 * Time in ms when the next wave spawns; it starts at 0, so the first update() spawns a wave at
	 * once.
	 */
	private long unitTimer = 0L;
	/**
	 * Gap between waves; it shrinks a little after each wave.
	 */
	private long unitDelay = 4000L;

	// Painters
	private Paint green = new Paint();
	private Paint greenShadow = new Paint();

	private Paint gameOverPaint = new Paint();
	private Paint gameOverShadow = new Paint();

	private Paint yellow = new Paint();
	private Paint yellowShadow = new Paint();

	private Paint shieldPaint = new Paint();
	private Paint buttonPaint = new Paint();

	// Objects
	private long score = 0L;
	private int unitsDestroyed = 0;
	/**
	 * Ships per wave, recomputed from the kill count while each wave spawns.
	 */
	private int spawnCount = 1;
	/**
	 * Play goes on while this is 0 or more, so the fourth hit (3, 2, 1, 0, then -1) ends the game.
	 */
	private int lives = 3;

	// Game state
	private boolean gameOver = false;

	// Object coords
	private Point laserTarget = new Point();
	private Point laserOrigin = new Point();

	/**
	 * Per-frame laser step set by getLaserAngle(); both zero means the laser is parked.
	 */
	private float dx = 0;
	private float dy = 0;

	// Sounds
	private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	private int fireSound;
	private int explodeSound;
	private float volume = 0.5f;
	private boolean isSoundOn = true;

	// High score update boolean
	private boolean highScoreUpdated = false;

	/**
	 * Hit areas of the game-over buttons, also used to place their labels.
	 */
	private RectF playAgain, exit;

	private PreferenceHandler ph;

	// UI
	private ScreenScaler ss;

	// Timers
	private long now;
	/**
	 * Time after which game-over taps are acted on.
	 */
	private long replayTimer = 0L;
	private long replayDelay = 2000L;

	public GameThread(SurfaceHolder surfaceholder, Context context, Handler handler) {
		this.mHolder = surfaceholder;
		this.fps = 0;
		this.ifps = 0;
		this.context = context;

		// The Context must be an Activity; the cast throws otherwise.
		Activity act = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;

		this.ss = new ScreenScaler(dm);
		this.ph = new PreferenceHandler(context);

	}

	/**
	 * Builds everything that depends on the screen size or the context, so it must run before the
	 * first frame.
	 */
	public void init() {

		// Sound is on only when the stored preference is exactly "1".
		if (ph.loadPreferences("sound").equals("1")) {
			isSoundOn = true;
		} else {
			isSoundOn = false;
		}

		backgroundImage = new Image(context, R.drawable.space, width, height);

		// Initialize objects
		int unitSize = ss.scaleX(20);
		Log.v("AA", "Unit size: " + unitSize + "x" + unitSize);
		// The earth is centered horizontally and placed 50 scaled units above the vertical center,
		// as a square of unitSize.
		earth = new Unit(new RectF(width / 2 - unitSize / 2, height / 2
				- unitSize / 2 - ss.scaleY(50), width / 2 + unitSize / 2,
				height / 2 + unitSize / 2 - ss.scaleY(50)), unitSize, unitSize);
		earthImage = new Image(context, R.drawable.earth, unitSize, unitSize);

		earthImage.setPosition(((int) (earth.centerX() - earthImage.getWidth() / 2)), ((int) (earth.centerY() - earthImage.getHeight() / 2)));

		unitImage = new Image(context, R.drawable.ufo, unitSize, unitSize);

		// Initialize objects
		laserTarget.set(width / 2, height);
		laserOrigin.set(width / 2, height);

		playAgain = new RectF(width / 2 - ss.scaleX(60), height / 2, width / 2
				+ ss.scaleX(60), height / 2 + ss.scaleY(40));
		exit = new RectF(width / 2 - ss.scaleX(60), height / 2
				+ ss.scaleY(90), width / 2 + ss.scaleX(60), height / 2
				+ ss.scaleY(130));

		// Initialize sound
		fireSound = soundPool.load(context, R.raw.laser, 1);
		explodeSound = soundPool.load(context, R.raw.explosion, 1);

		// Initialize painters
		shieldPaint.setAntiAlias(true);
		shieldPaint.setDither(true);
		shieldPaint.setColor(Color.GREEN);
		shieldPaint.setStyle(Paint.Style.STROKE);
		shieldPaint.setStrokeWidth(3);

		buttonPaint.setAntiAlias(true);
		buttonPaint.setDither(true);
		buttonPaint.setTextSize(ss.scaleX(22));
		buttonPaint.setColor(Color.RED);
		buttonPaint.setStyle(Paint.Style.STROKE);
		buttonPaint.setStrokeWidth(3);

		green.setAntiAlias(true);
		green.setDither(true);
		green.setColor(Color.GREEN);
		green.setStyle(Paint.Style.FILL);
		green.setStrokeWidth(3);

		greenShadow.setAntiAlias(true);
		greenShadow.setDither(true);
		greenShadow.setColor(DARKGREEN);
		greenShadow.setStyle(Paint.Style.STROKE);
		greenShadow.setStrokeWidth(5);

		gameOverPaint.setAntiAlias(true);
		gameOverPaint.setDither(true);
		gameOverPaint.setTextSize(ss.scaleX(23));
		gameOverPaint.setColor(Color.YELLOW);
		gameOverPaint.setStyle(Paint.Style.FILL);
		gameOverPaint.setStrokeWidth(3);

		gameOverShadow.setAntiAlias(true);
		gameOverShadow.setDither(true);
		gameOverShadow.setTextSize(ss.scaleX(23));
		gameOverShadow.setColor(ORANGE);
		gameOverShadow.setStyle(Paint.Style.STROKE);
		gameOverShadow.setStrokeWidth(5);

		yellow.setAntiAlias(true);
		yellow.setDither(true);
		yellow.setTextSize(ss.scaleX(15));
		yellow.setColor(Color.YELLOW);
		yellow.setStyle(Paint.Style.FILL);
		yellow.setStrokeWidth(3);

		yellowShadow.setAntiAlias(true);
		yellowShadow.setDither(true);
		yellowShadow.setTextSize(ss.scaleX(15));
		yellowShadow.setColor(ORANGE);
		yellowShadow.setStyle(Paint.Style.STROKE);
		yellowShadow.setStrokeWidth(5);
	}

	/**
	 * Holding the holder lock keeps init() from overlapping a frame; the +100 delays the first
	 * frame-rate reading by about 100 ms.
	 */
	public void doStart() {
		synchronized (mHolder) {
			mLastTime = System.currentTimeMillis() + 100;
			init();
		}
	}

	/**
	 * Ends the loop after its current frame, frees the sounds and closes the Activity; it is
	 * reached from an Exit tap and from surface destruction.
	 */
	public void doStop() {
		this.running = false;
		soundPool.release();

		Activity act = (Activity) context;
		act.finish();
	}

	@Override
	public void run() {
		while (running) {
			Canvas c = null;
			try {
				// Any exception from update() or draw() is caught and logged below, so one failed
				// frame does not end the thread.
				c = mHolder.lockCanvas();

				synchronized (mHolder) {

					// Current time for the FPS counter
					long now = System.currentTimeMillis();

					try {
						update();
						draw(c);
					} catch (Exception e) {
						Log.e("",
								"Draw(c) did not finish in time... who cares. "
										+ e);
						if (e.getMessage() != null) {
							Log.e("", e.getMessage());
						}
					}

					// Example: if 30 frames pass before more than 1000 ms have gone by since
					// mLastTime, fps becomes 30 and counting starts again.
					ifps++;

					if (now > mLastTime + 1000) {
						mLastTime = now;
						fps = ifps;
						ifps = 0;
					}

				}
			} finally {
				// Do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null)
					mHolder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Each touch event replaces any tap not yet handled, so only the newest one reaches update().
	 */
	public void setUserClick(MotionEvent me) {
		this.click = new Circle(me.getX(), me.getY(), 10);
	}

	public void play(int sound) {
		if (isSoundOn) {
			// Same volume on the left and right channels, priority 1, no looping and normal
			// playback rate.
			soundPool.play(sound, volume, volume, 1, 0, 1.0f);
		}
	}

	public void destroyUnit(Unit u) {
		spaceships.remove(u);
		// The bonus is based on the kill count before this kill: kills 1 to 4 score 50, 52, 53 and
		// 55, since Math.round(4.5) gives 5.
		score += Math.round(unitsDestroyed * 1.5f) + 50;
		unitsDestroyed++;
		play(explodeSound);
	}

	public void reset() {
		score = 0L;
		unitDelay = 4000L;
		// Uses the time taken by the last update(), so the first new wave comes 4 s after the
		// restart.
		unitTimer = now + unitDelay;
		spawnCount = 1;
		unitsDestroyed = 0;
		replayTimer = 0L;
		lives = 3;
		highScoreUpdated = false;
		spaceships.clear();
		gameOver = false;
	}

	/**
	 * Shows the dialog on the UI thread, since it is called from this game thread. Type 1 adds a
	 * name field filled with the saved player name, and on Ok it stores the high score and saves
	 * that name.
	 */
	public void openDialog(final String title, final String message,
			final int type) {
		Activity act = (Activity) context;
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setTitle(title);
				alert.setMessage(message);

				// Set an EditText view to get user input
				final EditText input = new EditText(context);
				input.setText(ph.loadPreferences("player"));
				input.setSingleLine();

				switch (type) {
				case 1:
					alert.setView(input);
					break;
				default:
					break;
				}

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								switch (type) {
								case 1:
									// score is read when Ok is pressed, not when the dialog
									// opened.
									hs.addHighScore(new HighScore(score, input
											.getText().toString()));
									ph.savePreferences("player", input.getText()
											.toString());
									break;
								default:
									break;
								}
							}
						});

				alert.show();
			}

		});
	}

	/**
	 * Turns the vector from origin to target into a step of length laserSpeed; e.g. 90 left and
	 * 120 up has length 150, which gives dx -27 and dy -36.
	 */
	public void getLaserAngle() {

		dx = laserTarget.x - laserOrigin.x;
		dy = laserTarget.y - laserOrigin.y;

		float mag = (float) Math.sqrt(dx * dx + dy * dy);
		dx = dx / mag * laserSpeed;
		dy = dy / mag * laserSpeed;
	}

	public void update() {

		// Kept in a field so reset() can schedule the next wave from it.
		now = System.currentTimeMillis();

		if (lives >= 0) {

			// Spawn a new wave of spaceships when the timer runs out
			if (unitTimer < now) {

				Random rand = new Random();

				// The loop bound is recomputed inside the loop; since the kill count does not
				// change during a wave, each wave spawns round(unitsDestroyed / 10) + 1 ships,
				// e.g. 15 kills give round(1.5) + 1 = 3.
				for (int count = 0; spawnCount > count; count++) {

					// The side is 1 to 4, so one of the cases below always replaces the default
					// Unit.
					int side = (rand.nextInt(4) + 1);
					float x = rand.nextInt(width);
					float y = rand.nextInt(height);
					Unit u = new Unit();

					switch (side) {
					case 1:// TOP
						// Each ship starts on a screen edge as a rectangle that spans the image
						// along that edge and is flat across it; the image size is passed
						// separately.
						u = new Unit(new RectF(x - unitImage.getWidth() / 2, 0,
								x + unitImage.getWidth() / 2, 0),
								unitImage.getWidth(), unitImage.getHeight());
						break;
					case 2:// RIGHT
						u = new Unit(new RectF(width, y
								- unitImage.getHeight() / 2, width, y
								+ unitImage.getHeight() / 2), unitImage
								.getWidth(), unitImage.getHeight());
						break;
					case 3:// BOTTOM
						u = new Unit(new RectF(x - unitImage.getWidth() / 2,
								height, x + unitImage.getWidth() / 2, height),
								unitImage.getWidth(), unitImage.getHeight());
						break;
					case 4:// LEFT
						u = new Unit(new RectF(0, y - unitImage.getHeight() / 2,
								0, y + unitImage.getHeight() / 2),
								unitImage.getWidth(), unitImage.getHeight());
						break;
					}

					// The speed goes from 1.000 to 1.009 and repeats every ten kills, e.g. 27
					// kills give 1.007.
					u.setMovementSpeed(1.0f + (unitsDestroyed % 10) / 1000.0f);
					u.setTarget(earth.centerX(), earth.centerY());
					spaceships.add(u);

					spawnCount = Math
							.round(unitsDestroyed / 10.0f) + 1;
				}

				// Each wave shortens the delay by the last digit of the kill count in ms, e.g. 23
				// kills take 3 ms off.
				unitDelay = unitDelay - Math.round(unitsDestroyed % 10);
				unitTimer = now + unitDelay;
			}

			// Move the spaceships & check for collision with them with earth
			for (int i = 0; i < spaceships.size(); i++) {
				Unit u = spaceships.get(i);
				u.move();

				if (u.intersect(earth)) {
					spaceships.remove(u);
					lives--;
					// Steps back so the ship that moved into the removed slot is not skipped.
					i--;
				}
			}

			// Check for user click
			if (click != null) {

				// Every tap restarts the laser from the bottom center toward the tap and plays the
				// firing sound, whether or not it hits.
				laserTarget.set((int) click.x, (int) click.y);
				laserOrigin.set(width / 2, height);
				getLaserAngle();
				play(fireSound);

				for (int i = 0; i < spaceships.size(); i++) {
					Unit u = spaceships.get(i);

					if (click.intersects(u)) {
						destroyUnit(u);
						// A tap destroys at most one ship; leaving the loop also stops it from
						// iterating over a list that destroyUnit() just changed.
						break;
					}
				}
			}

			// Move laser towards target at the given speed
			laserOrigin
					.set(Math.round(laserOrigin.x + dx), Math
							.round(laserOrigin.y + dy));
			// The laser is parked once its moving end reaches the target's height; while parked,
			// both ends share y = height, so this check runs every idle frame and keeps it there.
			if (laserOrigin.y <= laserTarget.y) {
				laserTarget.set(width / 2, height);
				laserOrigin.set(width / 2, height);
				dx = 0;
				dy = 0;
			}

			// Reset click
			click = null;

		} else { // The game is now over

			// Game-over state: the laser is parked and stays still.
			gameOver = true;

			laserTarget.set(width / 2, height);
			laserOrigin.set(width / 2, height);
			dx = 0;
			dy = 0;

			// Check once per game over whether the score is a new high score
			if (highScoreUpdated == false) {

				// A rank above -1 means the score qualifies as a high score, and that rank is
				// shown as it is.
				int highScoreRank = hs.isNewHighScore(new HighScore(score, ""));

				if (highScoreRank > -1) {
					openDialog("New Highscore!", "Rank " + highScoreRank
							+ " with " + score + " points.\n\nEnter name:", 1);
				}

				highScoreUpdated = true;
				// Taps are ignored for 2 s after game over, although draw() shows the button
				// labels right away.
				replayTimer = now + replayDelay;
			}

			// When the timer runs out the buttons appear
			if (click != null && replayTimer < now) {

				if (click.intersects(playAgain)) {
					reset();
				} else if (click.intersects(exit)) {
					// Leads to run() ending and the Activity closing.
					doStop();
				}
			}

			// Reset click
			click = null;
		}
	}

	/**
	 * Draws in painter's order, with each item over the ones before it. Each text and the laser
	 * are drawn twice, first with a wider stroked shadow paint and then with the fill paint on
	 * top, which gives them an outline.
	 */
	public void draw(Canvas c) {
		// Draw background image
		c.drawColor(Color.BLACK);
		backgroundImage.draw(c);

		// Draw score label
		c.drawText("Score: " + score, width / 2
				- ss.scaleX(20)
				- ss.scaleX(("" + score).length() * 5), ss.scaleY(20),
				yellowShadow);
		c.drawText("Score: " + score, width / 2
				- ss.scaleX(20)
				- ss.scaleX(("" + score).length() * 5), ss.scaleY(20),
				yellow);

		// Draw laser
		c.drawLine(laserOrigin.x, laserOrigin.y, laserTarget.x, laserTarget.y,
				greenShadow);
		c.drawLine(laserOrigin.x, laserOrigin.y, laserTarget.x, laserTarget.y,
				green);

		// Draw earth
		earthImage.draw(c);

		// Draw shield
		if (lives >= 1) {
			c.drawCircle(earth.centerX(), earth.centerY(), ss.scaleX(10),
					shieldPaint);
		}
		if (lives >= 2) {
			c.drawCircle(earth.centerX(), earth.centerY(), ss.scaleX(15),
					shieldPaint);
		}
		if (lives >= 3) {
			c.drawCircle(earth.centerX(), earth.centerY(), ss.scaleX(20),
					shieldPaint);
		}

		// Draw all the spaceships
		for (int i = 0; i < spaceships.size(); i++) {
			Unit u = spaceships.get(i);
			// One shared Image is moved to each ship's center in turn and drawn there.
			unitImage.setPosition(((int) (u.centerX() - unitImage.getWidth() / 2)), ((int) (u.centerY() - unitImage.getHeight() / 2)));
			unitImage.draw(c);
		}

		// Draw game over texts
		if (gameOver) {

			// Draw button labels
			c.drawText("Play Again", playAgain.left + ss.scaleX(10),
					playAgain.centerY() + ss.scaleY(7), gameOverShadow);
			c.drawText("Play Again", playAgain.left + ss.scaleX(10),
					playAgain.centerY() + ss.scaleY(7), gameOverPaint);
			c.drawText("Exit", exit.left + ss.scaleX(40), exit.centerY()
					+ ss.scaleY(7), gameOverShadow);
			c.drawText("Exit", exit.left + ss.scaleX(40), exit.centerY()
					+ ss.scaleY(7), gameOverPaint);

			// Game over text
			c.drawText("The Earth has been invaded!",
					width / 2 - ss.scaleX(145), height / 3, gameOverShadow);
			c.drawText("The Earth has been invaded!",
					width / 2 - ss.scaleX(145), height / 3, gameOverPaint);
		}
	}
}
