/*
 * Checks the high-score table kept in a file on external storage. It checks that the first handler
 * seeds ten CPU scores, which ranks a new score gets, that an added score is inserted and kept,
 * and that a reset deletes the file. It checks that the handler ignores a file holding other
 * objects, and that the list screen shows the ten rows best first.
 */
package qualalio.marsattacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	/**
	 * The ten CPU scores the handler seeds, best first.
	 */
	private static final long[] CPU = { 20000, 17500, 15000, 12500, 10000, 7500, 5000, 2000, 1000, 500 };

	private static void assertScores(long[] scores, List<HighScore> list) {
		assertEquals(scores.length, list.size());
		for (int i = 0; i < scores.length; i++) {
			assertEquals(scores[i], list.get(i).getScore());
		}
	}

	@Test
	public void handlerSeedsKeepsBestTenAndResets() {
		File file = new File(Environment.getExternalStorageDirectory(), "MarsAttacks/hs.ser");
		// The file must not exist yet, so the handler's constructor is what creates it.
		assertFalse(file.exists());
		HighScoreHandler hs = new HighScoreHandler();
		assertTrue(file.exists());
		assertScores(CPU, hs.getHighscores());
		assertEquals("CPU", hs.getHighscores().get(0).getName());

		// The rank is 1-based: 25000 beats all ten and gets 1, and 6000 falls between 7500 and
		// 5000 and gets 7.
		assertEquals(1, hs.isNewHighScore(new HighScore(25000L, "")));
		assertEquals(7, hs.isNewHighScore(new HighScore(6000L, "")));
		// 500 only ties the tenth score, and a tie does not rank.
		assertEquals(-1, hs.isNewHighScore(new HighScore(500L, "")));

		hs.addHighScore(new HighScore(6000L, "Ann"));
		long[] withAnn = { 20000, 17500, 15000, 12500, 10000, 7500, 6000, 5000, 2000, 1000 };
		// Ann goes in at rank 7, and the old tenth score of 500 drops out to keep ten.
		assertScores(withAnn, hs.getHighscores());
		// A new handler reads the file back, so the change was written, not just kept in memory.
		List<HighScore> read = new HighScoreHandler().getHighscores();
		assertScores(withAnn, read);
		assertEquals("Ann", read.get(6).getName());

		hs.resetScores();
		assertFalse(file.exists());
		// Once reset, the next handler seeds the CPU table again.
		assertScores(CPU, new HighScoreHandler().getHighscores());
	}

	@Test
	public void handlerReadsNothingButScoresFromTheFile() throws Exception {
		// This first handler creates the directory and file so the test can overwrite it.
		new HighScoreHandler();
		ArrayList<Object> foreign = new ArrayList<Object>();
		foreign.add(new Date());
		ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "MarsAttacks/hs.ser")));
		out.writeObject(foreign);
		out.close();
		// A list holding a Date instead of scores is read as an empty table.
		assertTrue(new HighScoreHandler().getHighscores().isEmpty());
	}

	@Test
	public void listShowsTopTenBestFirstAndBackCloses() {
		new HighScoreHandler().addHighScore(new HighScore(6000L, "Ann"));
		Activity list = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The adapter shows exactly the ten kept scores.
		assertEquals(10, lv.getAdapter().getCount());
		String[] names = { "CPU", "CPU", "CPU", "CPU", "CPU", "CPU", "Ann", "CPU", "CPU", "CPU" };
		long[] scores = { 20000, 17500, 15000, 12500, 10000, 7500, 6000, 5000, 2000, 1000 };
		for (int i = 0; i < 10; i++) {
			// Passing no recycled view makes every row be built fresh.
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals("" + (i + 1), ((TextView) row.findViewById(R.id.rank)).getText().toString());
			assertEquals(names[i], ((TextView) row.findViewById(R.id.toptext)).getText().toString());
			assertEquals("" + scores[i], ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
		}

		// The screen's button closes it.
		list.findViewById(R.id.button1).performClick();
		assertTrue(list.isFinishing());
	}
}
