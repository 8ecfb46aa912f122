/*
 * Main menu screen that wires four buttons to start the game, show high scores, toggle sound and
 * quit. It keeps the sound setting and a launch counter in shared preferences through
 * PreferenceHandler. When the free-version flag is set, it also adds a spacer and a banner ad to
 * the ad layout and shows a full-screen ad on every fifth launch. Both onCreate and the toggle
 * listener keep the button text in step with the stored "sound" value.
 */
package qualalio.marsattacks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tapfortap.AdView;
import com.tapfortap.Interstitial;
import com.tapfortap.TapForTap;

public class MainActivity extends Activity {
	private PreferenceHandler ph;
	private boolean isFreeVersion = true;
	
	private View.OnClickListener startGame = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			v.getContext().startActivity(new Intent(v.getContext(), GameActivity.class));
		}
	};
	
	private View.OnClickListener highScore = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			v.getContext().startActivity(new Intent(v.getContext(), HighScoreActivity.class));
		}
	};
	
	private View.OnClickListener sound = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Button b = (Button) findViewById(R.id.button3);
			// Flips the stored flag between "1" and "0" and relabels the button to match; any
			// value other than "1" counts as off here.
			if (ph.loadPreferences("sound").equals("1")){
				ph.savePreferences("sound", "0");
				b.setText("Sound is OFF");
			}
			else{
				ph.savePreferences("sound", "1");
				b.setText("Sound is ON");
			}
		}
	};
	
	private View.OnClickListener exit = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
			// Ends the activity and then the whole process.
			System.exit(0);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		ph = new PreferenceHandler(this);
		
		Button b = (Button) findViewById(R.id.button3);
		// Only an explicit "0" means off; an empty value on first run is stored as "1", so later
		// reads find a value.
		if (ph.loadPreferences("sound").equals("0")){
			b.setText("Sound is OFF");
		}
		else{
			ph.savePreferences("sound", "1");
			b.setText("Sound is ON");
		}
		
		findViewById(R.id.button1).setOnClickListener(startGame);
		findViewById(R.id.button4).setOnClickListener(highScore);
		findViewById(R.id.button3).setOnClickListener(sound);
		findViewById(R.id.button2).setOnClickListener(exit);
		
		if (isFreeVersion){
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		
		//make an invisible spacer view to balance the real ad on the bottom of the screen
		View fillerView = new View(this);
		LinearLayout.LayoutParams fillerParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fillerParams.weight = 1;
		fillerView.setLayoutParams(fillerParams);
		adLayout.addView(fillerView);
		
		//add real ad view
		TapForTap.initialize(this, getResources().getString(R.string.tapfortap));
		AdView adView = new AdView(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
				
		// Keeps the 320x50 aspect ratio at full screen width; for example, a 720-pixel-wide screen
		// gives 50*2.25 = 112 pixels of height after truncation.
		int height = (int) (50*(width/320.0)); // standard size for ads. typicaly 320x50
	
		LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(width, height);
		
	
		adView.setLayoutParams(myLayoutParams);
		
		adLayout.addView(adView);
		
		//show an interstitial ad on every fifth launch
		String value = ph.loadPreferences("adcount");
		if (value.equals("")){
			ph.savePreferences("adcount", "0");
			value = ph.loadPreferences("adcount");
		}
		int adCount = Integer.parseInt(value);
		if (adCount > 3){
			ph.savePreferences("adcount", "0");
			Interstitial.prepare(this);
			Interstitial.show(this);
		}else{
			adCount++;
			ph.savePreferences("adcount", ""+adCount);
		}
		
		}
	}


}
