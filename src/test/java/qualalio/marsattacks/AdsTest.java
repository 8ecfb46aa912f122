/*
 * Checks the ad code against the app's screens. It checks where the menu and high-score list put
 * the banner and how it is sized. It checks how often the menu's ad counter resets, and that the
 * AdMob adapter passes banner events on to AdMob's listener.
 */
package qualalio.marsattacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.tapfortap.AdMobBanner;
import com.tapfortap.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free version's own ad code; the ad SDKs are stand-ins that show nothing. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * The ad layout must hold a weight-1 filler first and the banner second, so the filler takes
	 * the spare height and pushes the banner to the bottom.
	 */
	private static void assertBannerAtBottom(Activity activity) {
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
		assertEquals(2, adLayout.getChildCount());
		assertEquals(1.0f, ((LinearLayout.LayoutParams) adLayout.getChildAt(0).getLayoutParams()).weight, 0);
		View banner = adLayout.getChildAt(1);
		assertTrue(banner instanceof AdView);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, banner.getLayoutParams().width);
		// The banner keeps a 320 by 50 shape at full screen width; a 480 px wide screen gives 50 *
		// 1.5 = 75 px.
		assertEquals((int) (50 * (metrics.widthPixels / 320.0)), banner.getLayoutParams().height);
	}

	@Test
	public void menuAndHighScoreListShowBanner() throws Exception {
		assertBannerAtBottom(MainActivityTest.launch());
		assertBannerAtBottom(Robolectric.buildActivity(HighScoreActivity.class).setup().get());
	}

	@Test
	public void everyFifthMenuLaunchResetsAdCount() throws Exception {
		PreferenceHandler ph = new PreferenceHandler(RuntimeEnvironment.getApplication());
		String counts = "";
		for (int i = 0; i < 6; i++) {
			MainActivityTest.launch();
			// The saved adcount is read after each launch and appended, giving one digit per
			// launch.
			counts += ph.loadPreferences("adcount");
		}
		// Counts 1 to 4 on the first four launches, 0 on the fifth and 1 again on the sixth.
		assertEquals("123401", counts);
	}

	@Test
	public void adMobBannerHandsOnAdEvents() {
		final List<Object> events = new ArrayList<Object>();
		CustomEventBannerListener listener = new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				events.add(view);
			}

			public void onFailedToReceiveAd() {
				events.add("failed");
			}

			public void onClick() {
				events.add("click");
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdSize size = new AdSize(320, 50);
		AdMobBanner banner = new AdMobBanner();
		// The request must come first, since it creates the view that the later events refer to.
		banner.requestBannerAd(listener, activity, "label", "app-id", size, new MediationAdRequest(), null);

		banner.onReceiveAd();
		banner.onFailToReceiveAd("no fill");
		banner.onTapAd();
		assertEquals(3, events.size());
		View ad = (View) events.get(0);
		assertTrue(ad instanceof AdView);
		// The view handed to onReceivedAd takes the requested AdSize converted to pixels by the
		// display density.
		assertEquals(size.getWidthInPixels(activity), ad.getLayoutParams().width);
		assertEquals(size.getHeightInPixels(activity), ad.getLayoutParams().height);
		assertEquals("failed", events.get(1));
		assertEquals("click", events.get(2));
	}
}
