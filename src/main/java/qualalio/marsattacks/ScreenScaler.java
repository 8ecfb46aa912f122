/*
 * Converts sizes designed for a 320x480 portrait screen to the actual screen. It holds one
 * horizontal and one vertical factor, computed at construction from either a pixel size or display
 * metrics.
 */
package qualalio.marsattacks;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenScaler {
	private DisplayMetrics metrics;
	private Point size = new Point();
	private double scaleX = 1;
	private double scaleY = 1;
	private boolean landscape = false;
	
	public ScreenScaler(Point size){
		this.size = size;
		setScaleFactor();
		Log.v("AA", "Screen is: " + size + " factor is: " + scaleX + "," + scaleY);
	}
	
	public ScreenScaler(DisplayMetrics metrics){
		this.metrics = metrics;
		this.size.set(metrics.widthPixels, metrics.heightPixels);
		setScaleFactor();
		Log.v("AA", "Screen is: " + size + " factor is: " + scaleX + "," + scaleY);
	}
	
	public void setScaleFactor(){
		double buildForWidth = 320;
		double buildForHeight = 480;
		if (landscape){
			buildForWidth = 480;
			buildForHeight = 320;
		}
		// metrics is only set when built from DisplayMetrics
		if (metrics != null){
			Log.v("AA", "Real res: " + metrics.widthPixels + "x" + metrics.heightPixels);
		}
		
		// Each factor is actual pixels over design pixels; a 720x1280 screen gives 2.25 and about
		// 2.667.
		scaleX = size.x/buildForWidth;
		scaleY = size.y/buildForHeight;
	}
	
	public double getX(){
		return scaleX;
	}
	
	public double getY(){
		return scaleY;
	}
	
	public int scaleX(int value){
		// Rounds to the nearest pixel, so on that screen scaleX(100) returns 225 and scaleY(100)
		// returns 267.
		return (int)Math.round(value*scaleX);
	}
	
	public int scaleY(int value){
		return (int)Math.round(value*scaleY);
	}
}
