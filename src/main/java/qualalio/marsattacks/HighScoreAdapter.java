/*
 * Turns each high score into one list row of rank, name and score, building rows from the layout
 * given at construction and reusing recycled rows.
 */
package qualalio.marsattacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HighScoreAdapter extends ArrayAdapter<HighScore> {
	private int rowLayout;

	public HighScoreAdapter(Context context, int rowLayout, ArrayList<HighScore> items) {
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when the list has no recycled row to offer, and without attaching it,
		// because the ListView places the row itself.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		// Rank comes from the position, so row 0 shows "1"; it is right only while the items are
		// sorted best first.
		HighScore hs = getItem(position);
		((TextView) v.findViewById(R.id.rank)).setText("" + (position + 1));
		((TextView) v.findViewById(R.id.toptext)).setText(hs.getName());
		((TextView) v.findViewById(R.id.bottomtext)).setText("" + hs.getScore());
		return v;
	}
}
