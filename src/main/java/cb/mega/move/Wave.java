package cb.mega.move;

import cb.mega.Util;

import java.awt.geom.Point2D;

import robocode.util.Utils;

public class Wave {

	public long fireTime;
	public double bulletVelocity;
	public double distanceTraveled;
	public int direction;
	public double directAngle;
	public double LTangle;
	public Point2D.Double fireLocation;
	public Situation situation;
	public Enemy enemy;

	/** Returns the factor the enemy has guessed/predicted at the given point. */
	public double getFactor(Point2D.Double targetLocation) {
		double offsetAngle = Util.absoluteBearing(this.fireLocation, targetLocation) - this.directAngle;
		// Scaled so ±1 is the max escape angle; multiplying by direction makes the sign follow the
		// target's orbit.
		return Utils.normalRelativeAngle(offsetAngle) / Util.maxEscapeAngle(this.bulletVelocity)
				* this.direction;
	}

	/**
	 * Returns the time (in ticks) required for a wave to reach the given point,
	 * given the current game time.
	 */
	public long timeUntilImpact(Point2D.Double p, long currentTime) {
		double fullDistance = this.fireLocation.distance(p);
		long fullTime = (long) Math.floor(fullDistance / this.bulletVelocity);
		// Fired at 100, speed 14, 300 away, now 110: floor(21.4) - 10 = 11; negative once the wave
		// has passed.
		return fullTime - currentTime + this.fireTime;
	}

}
