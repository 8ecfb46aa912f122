/*
 * A rectangle that moves toward a target point at a fixed speed per step. setTarget or setMove
 * computes, from the current center, a unit direction vector scaled by movementSpeed. Each move
 * call shifts the center by that step and rebuilds the rectangle around it from the stored width
 * and height.
 */
package qualalio.marsattacks;

import android.graphics.RectF;

public class Unit extends RectF{
	private float dx;
	private float dy = 0;
	private float movementSpeed = 1;
	private float width;
	private float height;
	private float targetX;
	private float targetY;
	
	public Unit(){
		
	}
	
	public Unit(RectF bounds, float width, float height) {
		super(bounds);
		this.width = width;
		this.height = height;
	}
	
	public void setTarget(float x, float y){
		setTargetX(x);
		setTargetY(y);
		// Passing the fields just set recomputes the per-step velocity from the current center.
		setMove(targetX, targetY);
	}
	
	public float getTargetX() {
		return targetX;
	}


	public void setTargetX(float targetX) {
		this.targetX = targetX;
	}


	public float getTargetY() {
		return targetY;
	}


	public void setTargetY(float targetY) {
		this.targetY = targetY;
	}


	public float getMovementSpeed() {
		return movementSpeed;
	}


	public void setMovementSpeed(float movementSpeed) {
		this.movementSpeed = movementSpeed;
	}


	public void setMove(float destX, float destY){
		targetX = destX;
		targetY = destY;
		float dx = destX - (centerX());
		float dy = destY - (centerY());
		//normalize
		float mag = (float)Math.sqrt(dx*dx+dy*dy);
		dx /= mag;
		dx *= movementSpeed;
		dy /= mag;
		dy *= movementSpeed;
		this.dx = dx;
		this.dy = dy;
	}
	
	public void move(){
			//move towards destination
			if ((centerX() != targetX) || (centerY() != targetY)){
				float x = centerX();
				float y = centerY();
				x += dx;
				y += dy;
				// Snaps each axis to the target once the remaining distance is within one step, so
				// the unit stops exactly on the target instead of overshooting.
				if (Math.abs(centerX()-targetX) <= Math.abs(dx)){
					x = targetX;
				}
				if (Math.abs(centerY()-targetY) <= Math.abs(dy)){
					y = targetY;
				}
				set(x-width/2,y-height/2,x+width/2,y+height/2);
			} 
	}
	
}
