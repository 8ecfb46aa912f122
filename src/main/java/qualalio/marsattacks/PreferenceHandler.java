/*
 * Thin wrapper that stores and reads string values by key in one private SharedPreferences file.
 */
package qualalio.marsattacks;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHandler {
	private Context context;
	private String file = "MarsAttacks";
	
	public PreferenceHandler(Context context){
		this.context = context;
	}
	
	public void savePreferences(String key, String value){
	   SharedPreferences sharedPreferences = context.getSharedPreferences(
	      file, Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = sharedPreferences.edit();
	   // Keys are lower-cased on both save and load, so "Sound" and "sound" name the same entry;
	   // commit writes synchronously before returning.
	   editor.putString(key.toLowerCase(), value);
	   editor.commit();
	}
	
	public String loadPreferences(String key){
	   SharedPreferences sharedPreferences = context.getSharedPreferences(
	      file, Context.MODE_PRIVATE);
	   // A key that was never saved reads as the empty string, which callers test for.
	   return sharedPreferences.getString(key.toLowerCase(), "");
	}
}
