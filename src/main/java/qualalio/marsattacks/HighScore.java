/*
 * A serializable pair of a player's name and score, the item the high-score file stores and the
 * list shows.
 */
package qualalio.marsattacks;

import java.io.Serializable;

public class HighScore implements Serializable {
	private static final long serialVersionUID = 1L;
	private long score;
	private String name;

	public HighScore(long score, String name) {
		this.score = score;
		this.name = name;
	}

	public long getScore() {
		return score;
	}

	public String getName() {
		return name;
	}
}
