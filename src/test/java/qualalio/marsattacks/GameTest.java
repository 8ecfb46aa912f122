/*
 * Runs a whole game through the real activity and view, stepping frames by hand and tapping the
 * screen. It checks UFOs closing on Earth, a UFO shot for 50 points, a shield lost per UFO that
 * gets through, the game-over screen and its Play Again and Exit buttons, sound on and off, and
 * the name dialog a ranking score opens. Each test starts a fresh activity, and the thread is
 * stopped after it.
 */
package qualalio.marsattacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Plays the game as the app joins it: GameActivity, its GameView, the surface callback and the game
 * thread. The test holds the surface holder's lock, so the running thread waits while the test steps
 * its frames (update, then draw) and reads what each frame draws. The app's package is instrumented
 * so that the game's timers read Robolectric's clock, which the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "qualalio.marsattacks")
public class GameTest {
	/**
	 * The game-over text; its presence in a frame is how the tests spot the end of a game.
	 */
	private static final String INVADED = "The Earth has been invaded!";
	private GameActivity activity;
	private GameView view;
	private SurfaceHolder holder;
	/**
	 * The game thread, set by the surface callback; stays null in tests that never create the
	 * surface, so the teardown skips them.
	 */
	private GameThread gt;

	/** A canvas that keeps what a frame draws: texts, shield rings and images (background, Earth, UFOs). */
	static class Frame extends Canvas {
		/**
		 * Keyed by text, so a frame keeps one position per distinct text, which is enough to find
		 * buttons such as "Play Again".
		 */
		Map<String, PointF> texts = new HashMap<String, PointF>();
		List<RectF> images = new ArrayList<RectF>();
		/**
		 * One circle is counted per shield, so three rings mean three lives left.
		 */
		int rings = 0;

		Frame() {
			super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.put(text, new PointF(x, y));
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			rings++;
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			images.add(new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
		}

		List<RectF> ufos() {
			// The background and Earth are drawn first, so every image after index 1 is a UFO.
			return images.subList(2, images.size());
		}
	}

	private void startGame(String sound) {
		new PreferenceHandler(RuntimeEnvironment.getApplication()).savePreferences("sound", sound);
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		view = (GameView) activity.findViewById(R.id.gameView1);
		holder = shadowOf(view).getFakeSurfaceHolder();
	}

	/** Fires the surface callback as the system would; the caller holds the holder's lock. */
	private void createSurface() {
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read only after the callback, since surfaceCreated is what makes the thread.
		gt = view.gt;
	}

	@After
	public void stopGameThread() throws InterruptedException {
		if (gt != null) {
			// Clearing the flag lets the thread's loop end; the join then waits up to five seconds
			// and the assertion fails if it is still alive.
			gt.running = false;
			gt.join(5000);
			assertFalse(gt.isAlive());
		}
	}

	private Frame step() {
		// Update comes before draw so that each frame shows the state the update just made.
		gt.update();
		Frame f = new Frame();
		gt.draw(f);
		return f;
	}

	/** Steps frames until done; when no UFO is left, lets time run on to the next wave. */
	private Frame playUntil(Predicate<Frame> done) {
		// The cap of 5000 frames turns a game that never reaches the state into a failure instead
		// of a hang.
		for (int i = 0; i < 5000; i++) {
			Frame f = step();
			if (done.test(f)) {
				return f;
			}
			if (f.ufos().isEmpty()) {
				// Four seconds of clock per empty frame are enough for the next wave to appear.
				ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
			}
		}
		fail("the game never got there");
		return null;
	}

	private void tap(float x, float y) {
		// Only a down event is sent, at screen coordinates, as one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static float distance(RectF a, RectF b) {
		return (float) Math.hypot(a.centerX() - b.centerX(), a.centerY() - b.centerY());
	}

	@Test
	public void playing() {
		startGame("1");
		synchronized (holder) {
			createSurface();
			Frame f = step();
			// The first frame holds one UFO, whose starting box is kept to measure its approach.
			assertEquals(1, f.ufos().size());
			RectF earth = f.images.get(1);
			RectF ufo = f.ufos().get(0);
			assertEquals(3, f.rings);
			assertTrue(f.texts.containsKey("Score: 0"));

			f = step();
			// After one more frame the UFO's centre is closer to Earth's centre, so it moves
			// toward Earth.
			assertTrue(distance(f.ufos().get(0), earth) < distance(ufo, earth));
			tap(f.ufos().get(0).centerX(), f.ufos().get(0).centerY());
			f = step();
			assertTrue(f.ufos().isEmpty());
			// Shooting the UFO removes it in the next frame and adds 50 points.
			assertTrue(f.texts.containsKey("Score: 50"));

			// Each later UFO is left to reach Earth; the rings fall 2, 1, 0 while the score stays
			// 50, so a hit costs a shield, not points.
			for (int lives = 2; lives >= 0; lives--) {
				final int shields = lives;
				assertTrue(playUntil(frame -> frame.rings == shields).texts.containsKey("Score: 50"));
			}
			f = playUntil(frame -> frame.texts.containsKey(INVADED));
			// 50 is below the lowest seeded score of 500, so no name dialog opens.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			PointF again = f.texts.get("Play Again");
			tap(again.x, again.y);
			// A tap right at game over is ignored and the game-over screen stays.
			assertTrue(step().texts.containsKey(INVADED));
			// After just over two seconds, the same tap restarts with score 0 and three shields.
			ShadowSystemClock.advanceBy(Duration.ofMillis(2001));
			tap(again.x, again.y);
			f = step();
			assertFalse(f.texts.containsKey(INVADED));
			assertTrue(f.texts.containsKey("Score: 0"));
			assertEquals(3, f.rings);
		}
	}

	@Test
	public void unitStopsAtItsTarget() {
		Unit u = new Unit(new RectF(0, 0, 10, 10), 10, 10);
		// The target is 2.5 to the right of the start centre (5, 5), so five moves must end
		// exactly on it, neither past it nor around it.
		u.setTarget(7.5f, 5);
		for (int i = 0; i < 5; i++) {
			u.move();
		}
		assertEquals(7.5f, u.centerX(), 0);
		assertEquals(5f, u.centerY(), 0);
	}

	private boolean played(int sound) throws Exception {
		// The sound pool is private to the thread, so reflection reads it to ask Robolectric which
		// sounds it played.
		Field field = GameThread.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(gt)).wasResourcePlayed(sound);
	}

	@Test
	public void soundsPlayOnlyWhenSoundIsOn() throws Exception {
		for (String sound : new String[] { "1", "0" }) {
			startGame(sound);
			synchronized (holder) {
				createSurface();
				RectF ufo = step().ufos().get(0);
				tap(ufo.centerX(), ufo.centerY());
				assertTrue(step().texts.containsKey("Score: 50"));
				// With "1" both the laser and the explosion are played; with "0" neither is.
				assertEquals(sound.equals("1"), played(R.raw.laser));
				assertEquals(sound.equals("1"), played(R.raw.explosion));
			}
			// Stopped here, since the next round's startGame builds a new activity and thread.
			stopGameThread();
		}
	}

	@Test
	public void exitAtGameOverStopsThreadAndFinishes() throws Exception {
		startGame("1");
		synchronized (holder) {
			createSurface();
			PointF exit = playUntil(frame -> frame.texts.containsKey(INVADED)).texts.get("Exit");
			// Waits out the two seconds in which game-over taps are ignored.
			ShadowSystemClock.advanceBy(Duration.ofMillis(2001));
			tap(exit.x, exit.y);
		}
		// the game thread takes the tap itself
		gt.join(5000);
		assertFalse(gt.isAlive());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rankingScoreOpensDialogAndOkSavesIt() {
		PreferenceHandler ph = new PreferenceHandler(RuntimeEnvironment.getApplication());
		ph.savePreferences("player", "Zed");
		startGame("1");
		synchronized (holder) {
			createSurface();
			// nine UFOs destroyed make 506 points, rank 10 among the CPU scores
			for (int destroyed = 0; destroyed < 9;) {
				// Waits for a UFO to be on screen, skipping empty waves.
				Frame f = playUntil(frame -> !frame.ufos().isEmpty());
				tap(f.ufos().get(0).centerX(), f.ufos().get(0).centerY());
				// A tap counts only if the next frame has fewer UFOs, since a UFO can move out
				// from under the tap.
				if (step().ufos().size() < f.ufos().size()) {
					destroyed++;
				}
			}
			assertTrue(playUntil(frame -> frame.texts.containsKey(INVADED)).texts.containsKey("Score: 506"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a text field filled in with the saved player name.
		EditText name = (EditText) shadowOf(dialog).getView();
		assertEquals("Zed", name.getText().toString());
		name.setText("Ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the OK button posted, so the score is saved before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();

		// Rank 10 is index 9 of the best-first list.
		HighScore tenth = new HighScoreHandler().getHighscores().get(9);
		assertEquals("Ann", tenth.getName());
		assertEquals(506L, tenth.getScore());
		assertEquals("Ann", ph.loadPreferences("player"));
	}
}
