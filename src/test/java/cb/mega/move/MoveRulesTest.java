package cb.mega.move;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import robocode.Rules;

/** The rules the surfing rests on. */
class MoveRulesTest {

	@Test
	void profileTellsHeadOnFromLinearAim() {
		TargetingProfile headOn = new TargetingProfile();
		headOn.addHit(new Hit(0, new Situation(400, 8)));
		assertFalse(headOn.usesHOT(), "one hit is not enough");
		headOn.addHit(new Hit(0, new Situation(400, 8)));
		assertTrue(headOn.usesHOT());
		assertFalse(headOn.usesLT());

		TargetingProfile linear = new TargetingProfile();
		for (int i = 0; i < 3; i++) {
			linear.addHit(new Hit(0.5, new Situation(400, 4)));
		}
		assertTrue(linear.usesLT());
		assertFalse(linear.usesHOT());

		for (int i = 0; i < 300; i++) {
			linear.addHit(new Hit(0.9, new Situation(400, 4)));
		}
		assertEquals(300, linear.hits.size(), "only the newest hits are kept");
		assertFalse(linear.usesLT());
	}

	@Test
	void factorFollowsTheOrbitDirectionAcrossTheEscapeAngle() {
		Wave w = new Wave();
		w.fireLocation = new Point2D.Double(400, 300);
		w.bulletVelocity = Rules.getBulletSpeed(3);
		// Fired southward, so the offsets below straddle the turn from -PI to PI.
		w.directAngle = Math.PI;
		double escape = Math.asin(8 / w.bulletVelocity);
		Point2D.Double clockwise = new Point2D.Double(400 - 200 * Math.sin(escape), 300 - 200 * Math.cos(escape));

		w.direction = 1;
		assertEquals(1, w.getFactor(clockwise), 1e-9);
		assertEquals(0, w.getFactor(new Point2D.Double(400, 100)), 1e-9);
		w.direction = -1;
		assertEquals(-1, w.getFactor(clockwise), 1e-9);
	}

	@Test
	void situationDifferenceWeighsDistanceAndLateralVelocity() {
		Situation s = new Situation(400, 4);
		assertEquals(1, s.getDifference(new Situation(400, 4)), 1e-9);
		assertEquals(2, s.getDifference(new Situation(520, 4)), 1e-9);
		assertEquals(2, s.getDifference(new Situation(400, 2)), 1e-9);
	}
}
