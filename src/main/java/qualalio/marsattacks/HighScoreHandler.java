/*
 * Keeps a top-ten list of scores, sorted highest first, and stores it as one serialized list in a
 * file under the external storage directory. The constructor writes ten placeholder scores when
 * that file is absent and then reads the file back. addHighScore inserts a score, sorts with
 * SortHighScores, trims the list to the limit and saves it. isNewHighScore reports where a score
 * would land in the current list. Every file method rebuilds the same path and creates the folder
 * first.
 */
package qualalio.marsattacks;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HighScoreHandler {
	/**
	 * Cap applied by addHighScore: after sorting, entries from index 10 on are dropped.
	 */
	private static final int maxHighScores = 10;
	private ArrayList<HighScore> highscores = new ArrayList<HighScore>();
	private static final String fileName = "hs.ser";
	private static final String folderName = "/MarsAttacks";
	
	public HighScoreHandler(){
		//check for scores
		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File (sdCard.getAbsolutePath() + folderName);
		dir.mkdirs();
		File filePath = new File(dir, fileName);

		if (!filePath.exists()){
			//make fake scores
			highscores.add(new HighScore(500L, "CPU"));
			highscores.add(new HighScore(1000L, "CPU"));
			highscores.add(new HighScore(2000L, "CPU"));
			highscores.add(new HighScore(5000L, "CPU"));
			highscores.add(new HighScore(7500L, "CPU"));
			highscores.add(new HighScore(10000L, "CPU"));
			highscores.add(new HighScore(12500L, "CPU"));
			highscores.add(new HighScore(15000L, "CPU"));
			highscores.add(new HighScore(17500L, "CPU"));
			highscores.add(new HighScore(20000L, "CPU"));
			// Sorting puts the list in order from 20000 down to 500, the order that isNewHighScore
			// and the trim in addHighScore rely on.
			Collections.sort(highscores, new SortHighScores());
			saveHighScores();
		}
		// Runs in both cases; if reading fails the error is only logged and the list keeps what it
		// already held, which is either the seeded scores or empty.
		loadHighScores();
	}
	
	public ArrayList<HighScore> getHighscores() {
		return highscores;
	}
	
	public void resetScores(){
		File sdCard = Environment.getExternalStorageDirectory();

		File dir = new File (sdCard.getAbsolutePath() + folderName);
		dir.mkdirs();
		File filePath = new File(dir, fileName);
		// Removes only the file, so the next handler constructed writes the placeholder scores
		// again.
		filePath.delete();
	}
	
	/**
	 * Returns the 1-based position of the first stored score strictly lower than hs, or -1 if
	 * there is none. With the seeded list, 6000 first beats 5000 at index 6 and gets rank 7. Ties
	 * don't count, so a score of exactly 500 gets -1.
	 */
	public int isNewHighScore(HighScore hs){
		int rank = -1;
		for (int i = 0; i < highscores.size(); i++){
			if (highscores.get(i).getScore() < hs.getScore()){
				rank = i+1;
				break;
			}
		}
		return rank;
	}

	public void addHighScore(HighScore hs){
		highscores.add(hs);
		Collections.sort(highscores, new SortHighScores());
		// Removes every index from 10 on; i-- keeps the loop on the same index after the shift, so
		// an 11-entry list loses only its lowest score.
		for (int i = 0; i < highscores.size(); i++){
			if (i > maxHighScores-1){
				highscores.remove(i);
				i--;
			}
		}
		saveHighScores();
	}

	public void saveHighScores(){
		try{
			//make folder on sd card
			File sdCard = Environment.getExternalStorageDirectory();

			File dir = new File (sdCard.getAbsolutePath() + folderName);
			dir.mkdirs();
			File filePath = new File(dir, fileName);

			OutputStream file = new FileOutputStream(filePath.getAbsoluteFile());
			OutputStream buffer = new BufferedOutputStream( file );
			// Writes the whole list as one object; closing the object stream also closes the
			// buffered and file streams beneath it.
			ObjectOutput output = new ObjectOutputStream( buffer );
			try{
				output.writeObject(highscores);
			}
			finally{
				output.close();
			}
		}  
		catch(IOException ex){
			// Write failures are only logged; the caller gets no signal, and the in-memory list is
			// unchanged.
			Log.v("AA", "Cannot perform output. " + ex);
		}
	}

	@SuppressWarnings("unchecked")
	public void loadHighScores(){
		try{

			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File (sdCard.getAbsolutePath() + folderName);
			dir.mkdirs();
	
			File filePath = new File(dir, fileName);

			InputStream file = new FileInputStream(filePath.getAbsoluteFile());
			InputStream buffer = new BufferedInputStream( file );
			try{
				//the file holds only the list of scores that saveHighScores writes
				ObjectInput input = new ObjectInputStream ( buffer ){
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Only ArrayList and HighScore class descriptors are resolved. Any other
						// class in the stream raises InvalidClassException, an IOException that
						// the handler below logs.
						if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().equals(HighScore.class.getName())){
							throw new InvalidClassException(desc.getName(), "not a high score");
						}
						return super.resolveClass(desc);
					}
				};
				// Replaces the list wholesale with what was read; the cast is unchecked, hence the
				// annotation.
				highscores = (ArrayList<HighScore>)input.readObject();
			}
			finally{
				buffer.close();
			}
		}
		catch(ClassNotFoundException ex){
			Log.v("AA", "Cannot perform input. Class not found.");
		}
		catch(IOException ex){
			Log.v("AA", "Cannot perform input.");
		}
	}
	
	public class SortHighScores implements Comparator<HighScore>{
		
		@Override
		public int compare(HighScore o1, HighScore o2) {
			// The comparison is reversed so higher scores sort first; equal scores return 0 and
			// keep their relative order because Collections.sort is stable.
			return(o1.getScore() < o2.getScore() ? 1 : (o1.getScore() > o2.getScore() ? -1 : 0));
		}

	}
}
