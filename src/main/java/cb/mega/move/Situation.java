/*
 * Holds a distance and a lateral velocity. getDifference returns a scaled squared gap plus one:
 * gaps of 120 in distance and 2 in lateral velocity give 1 + 1 + 1 = 3.
 */
package cb.mega.move;

public class Situation {

	public double distance;
	public double lateralVelocity;

	public Situation(double dist, double lateralVel) {
		distance = dist;
		lateralVelocity = lateralVel;
	}

	public double getDifference(Situation comp) {
		double difference = Math.pow((this.distance - comp.distance) / 120, 2);
		difference += Math.pow((this.lateralVelocity - comp.lateralVelocity) / 2, 2);
		return difference + 1.0;
	}

}
