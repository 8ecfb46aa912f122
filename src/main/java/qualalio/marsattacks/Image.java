/*
 * Decodes a drawable resource once, scales it to a fixed size and draws it at a stored top-left
 * corner that stays at 0,0 until setPosition moves it.
 */
package qualalio.marsattacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Image {
	private Bitmap bitmap;
	private int x = 0;
	private int y = 0;

	public Image(Context context, int resId, int width, int height) {
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
		// The width and height then report the scaled copy, not the resource's own size.
		this.bitmap = Bitmap.createScaledBitmap(b, width, height, true);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void draw(Canvas c) {
		c.drawBitmap(bitmap, x, y, null);
	}
}
