package cb.mega.move;

import java.util.ArrayList;

import robocode.Rules;

public class TargetingProfile {

	// Number of past hits that defines a profile.
	private static final int maxHits = 300;

	// List of all previous hits, new ones at index 0.
	public ArrayList<Hit> hits = new ArrayList<Hit>();

	// Enemy Tactics Percentages
	private double HOT = 0.40;
	private double LT = 0.40;

	public void addHit(Hit hit) {
		hits.add(0, hit);

		if (hits.size() > maxHits) {
			hits.remove(hits.size() - 1);
		}

		double guessFactor = hit.guessFactor;
		// Robot speed tops out at 8, so a linear-aim guess factor is roughly lateral velocity / 8.
		double factorLT = hit.situation.lateralVelocity / Rules.MAX_VELOCITY;

		if (Math.abs(factorLT - guessFactor) < 0.2) {
			// Decaying average: from 0.4, two straight matches give 0.616, past the 0.6 threshold.
			this.LT = 0.8 * LT + 0.2;
		} else {
			this.LT = 0.8 * LT + 0;
		}

		if (Math.abs(guessFactor) < 0.1) {
			this.HOT = 0.8 * HOT + 0.2;
		} else {
			this.HOT = 0.8 * HOT + 0;
		}

	}

	public boolean usesHOT() {
		if (HOT > 0.6)
			return true;
		else
			return false;
	}

	public boolean usesLT() {
		if (LT > 0.6)
			return true;
		else
			return false;
	}

}
