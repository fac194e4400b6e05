package cb.mega;

import java.awt.geom.Point2D;

import robocode.Rules;

/**
 * Geometry shared by the robot's parts. Angles are Robocode's: radians, 0 is north, clockwise.
 */
public class Util {

	public static Point2D.Double project(Point2D.Double from, double angle, double distance) {
		// With 0 as north and angles clockwise, sin gives x and cos gives y. For example, angle
		// PI/2 and distance 10 from (0,0) give (10,0).
		return new Point2D.Double(from.x + Math.sin(angle) * distance, from.y + Math.cos(angle) * distance);
	}

	public static double absoluteBearing(Point2D.Double from, Point2D.Double to) {
		// The x difference goes first, so the result follows the same north-zero, clockwise
		// angles.
		return Math.atan2(to.x - from.x, to.y - from.y);
	}

	public static double limit(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}

	public static double maxEscapeAngle(double bulletVelocity) {
		// Bullet speeds run from 11 to 19.7, always above 8, so the argument stays below 1. At
		// power 2 the speed is 14 and this gives asin(8/14), about 0.61.
		return Math.asin(Rules.MAX_VELOCITY / bulletVelocity);
	}

	// A wave is kept until its front is 50 past us, so a bullet that hits us still finds its wave.
	public static boolean wavePassed(Point2D.Double fireLocation, double distanceTraveled, Point2D.Double position) {
		return distanceTraveled > fireLocation.distance(position) + 50;
	}
}
