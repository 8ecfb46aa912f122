/*
 * A circle given by its center and radius, with the diameter kept at twice the radius by both
 * setters, that tests overlap with another circle exactly and with rectangles through its bounding
 * square.
 */
package qualalio.marsattacks;

import android.graphics.Rect;
import android.graphics.RectF;

public class Circle {

	protected float radius;
	protected float diameter;
	protected float x;
	protected float y;

	public Circle(float x, float y, float radius) {
		this.radius = radius;
		this.diameter = radius * 2;
		this.x = x;
		this.y = y;
	}

	public float getDiameter() {
		return diameter;
	}

	public void setDiameter(float diameter) {
		this.diameter = diameter;
		this.radius = diameter / 2;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		this.diameter = radius * 2;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Compares squared lengths so no square root is needed; the strict > means circles that only
	 * touch do not count, e.g. radii 3 and 2 with centers 5 apart give 25 > 25, which is false.
	 */
	public boolean intersects(Circle target) {

		float dist = (this.getRadius() + target.getRadius());
		float ndx = this.getX() - target.getX();
		float ndy = this.getY() - target.getY();

		return dist * dist > (ndx * ndx + ndy * ndy);
	}

	public boolean intersects(Rect target) {

		// The circle is treated as its bounding square with int-truncated edges, so a rectangle
		// near a corner of that square counts as a hit; Rect.intersect reports overlap and shrinks
		// only this local square, never the target.
		Rect circle = new Rect((int) (x - radius), (int) (y - radius), (int) (x
				+ radius), (int) (y + radius));

		return circle.intersect(target);
	}

	public boolean intersects(RectF target) {

		RectF circle = new RectF((int) (x - radius), (int) (y - radius), (int) (x
				+ radius), (int) (y + radius));

		return circle.intersect(target);
	}

}
