/*
 * Checks how Situation.difference weighs each feature, using situations whose patternLength
 * entries all hold one value.
 */
package cb.mega.gun;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SituationTest {

	static Situation situation(double velocity, double turnRate, double distance, double wallDist) {
		Situation s = new Situation();
		for (int i = 0; i < Situation.patternLength; i++) {
			s.velocities.add(velocity);
			s.turnRates.add(turnRate);
		}
		s.distance = distance;
		s.wallDist = wallDist;
		return s;
	}

	@Test
	void differenceCountsEachWeight() {
		Situation s = situation(8, 0, 400, 100);
		assertEquals(0, s.difference(situation(8, 0, 400, 100)), 1e-9);
		// A gap of 100 in distance, or in wall distance, costs 0.4; a gap of 5 in every velocity,
		// or 0.1 in every turn rate, costs 4.
		assertEquals(0.4, s.difference(situation(8, 0, 500, 100)), 1e-9);
		assertEquals(0.4, s.difference(situation(8, 0, 400, 200)), 1e-9);
		// Every one of the patternLength values counts.
		assertEquals(4, s.difference(situation(3, 0, 400, 100)), 1e-9);
		assertEquals(4, s.difference(situation(8, 0.1, 400, 100)), 1e-9);
	}
}
