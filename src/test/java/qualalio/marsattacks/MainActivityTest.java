/*
 * Checks the menu the launcher opens: its three labelled buttons, which screen Start game and High
 * scores open, and that the sound button flips its label and the saved setting. The helper launch
 * is shared with the ad tests.
 */
package qualalio.marsattacks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the launcher activity that the manifest names, as the home screen would. */
	static Activity launch() throws Exception {
		// The launch intent comes from the package manager, so it is the launcher the manifest
		// declares and not a class hardcoded in the test.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("qualalio.marsattacks");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The intent is passed in too, so the activity sees the same intent a home-screen start
		// would give it.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void launcherOpensMenu() throws Exception {
		Activity menu = launch();
		assertEquals(MainActivity.class, menu.getClass());
		assertEquals("Start game", ((Button) menu.findViewById(R.id.button1)).getText().toString());
		assertEquals("High scores", ((Button) menu.findViewById(R.id.button4)).getText().toString());
		assertEquals("Exit", ((Button) menu.findViewById(R.id.button2)).getText().toString());

		menu.findViewById(R.id.button1).performClick();
		// Each click records the next started activity; this one is the game.
		assertEquals(GameActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.button4).performClick();
		assertEquals(HighScoreActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void soundButtonTogglesAndSavesSetting() throws Exception {
		PreferenceHandler ph = new PreferenceHandler(RuntimeEnvironment.getApplication());
		Button sound = (Button) launch().findViewById(R.id.button3);
		assertEquals("Sound is ON", sound.getText().toString());
		// With nothing saved before, launching the menu leaves sound on and saved as "1".
		assertEquals("1", ph.loadPreferences("sound"));

		sound.performClick();
		assertEquals("Sound is OFF", sound.getText().toString());
		// One click turns it off, changing the label and saving "0" at once.
		assertEquals("0", ph.loadPreferences("sound"));
		// A fresh launch reads the saved "0", so the setting outlives the activity.
		assertEquals("Sound is OFF", ((Button) launch().findViewById(R.id.button3)).getText().toString());
	}
}
