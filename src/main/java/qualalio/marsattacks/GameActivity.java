/*
 * Shows the game screen from its layout, whose game view runs play, and keeps the device in
 * portrait whatever its rotation.
 */
package qualalio.marsattacks;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// Lock device in portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
