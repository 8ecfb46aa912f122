package qualalio.marsattacks;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tapfortap.AdView;
import com.tapfortap.TapForTap;

import java.util.ArrayList;

public class HighScoreActivity extends Activity {

	private ArrayList<HighScore> items = new ArrayList<HighScore>();
	/**
	 * Never changed in this class, so the ad block always runs.
	 */
	private boolean isFreeVersion = true;

	private View.OnClickListener back = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_highscore);

		// Lock device in portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ListView lv = (ListView) findViewById(R.id.listView1);

		HighScoreHandler hs = new HighScoreHandler();
		items = hs.getHighscores();

		HighScoreAdapter hsa = new HighScoreAdapter(this, R.layout.highscore_row, items);

		lv.setAdapter(hsa);

		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(back);

		/**
		 * Begin TapForTap bottom banner code
		 */
		if (isFreeVersion) {

			// The weighted view takes up all spare height and is added before the ad, which pushes
			// the ad to the bottom.
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);

			// Weighted view to help align the AdView to the bottom of adLayout
			View weightedView = new View(this);
			LinearLayout.LayoutParams weightedViewLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			weightedViewLayoutParams.weight = 1.0f;
			weightedView.setLayoutParams(weightedViewLayoutParams);

			adLayout.addView(weightedView);

			/**
			 * Create and add ad view to linear layout in onCreate()
			 */
			// Application identifier from the string resources
			TapForTap.initialize(this, this.getResources().getString(R.string.tapfortap));

			// Create a new AdView
			AdView tftAdView = new AdView(this);

			// Size the ad to the screen width with a 320x50 aspect ratio
			DisplayMetrics metrics = this.getResources().getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			
			// Keeps the 320:50 ratio. A 480 px wide screen gives 75 px; 720 px gives 112, since
			// 112.5 is truncated.
			int adHeight = (int)(50*(screenWidth/320.0));
			
			LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(screenWidth, adHeight);
			tftAdView.setLayoutParams(myLayoutParams);

			adLayout.addView(tftAdView);
		}
	}

}
