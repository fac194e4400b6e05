/*
 * Tests the move package's pieces without an engine: how a targeting profile tells head-on from
 * linear aim, how a wave turns a point into a factor, that melee keeps its destination, how going
 * to a point backs up, and how situations differ. StandingBot is an Enigma fixed at a chosen place
 * and tick.
 */
package cb.mega.move;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cb.mega.Enigma;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import robocode.Rules;

/** The rules the surfing rests on. */
class MoveRulesTest {

	@Test
	void profileTellsHeadOnFromLinearAim() {
		TargetingProfile headOn = new TargetingProfile();
		headOn.addHit(new Hit(0, new Situation(400, 8)));
		// Two hits at factor 0 are enough; one is not.
		assertFalse(headOn.usesHOT(), "one hit is not enough");
		headOn.addHit(new Hit(0, new Situation(400, 8)));
		assertTrue(headOn.usesHOT());
		assertFalse(headOn.usesLT());

		TargetingProfile linear = new TargetingProfile();
		for (int i = 0; i < 3; i++) {
			// Three hits at 0.5 read as linear aim, not head-on.
			linear.addHit(new Hit(0.5, new Situation(400, 4)));
		}
		assertTrue(linear.usesLT());
		assertFalse(linear.usesHOT());

		for (int i = 0; i < 300; i++) {
			linear.addHit(new Hit(0.9, new Situation(400, 4)));
		}
		// 303 hits went in and 300 stay; with the newest kept, all are 0.9 hits, which no longer
		// read as linear.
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
		double escape = Math.asin(Rules.MAX_VELOCITY / w.bulletVelocity);
		// Power 3 gives speed 11 and an escape angle of asin(8/11); this point lies 200 away at PI
		// plus that angle, the full escape clockwise of the direct angle, which wraps to just
		// above -PI.
		Point2D.Double clockwise = new Point2D.Double(400 - 200 * Math.sin(escape), 300 - 200 * Math.cos(escape));

		w.direction = 1;
		assertEquals(1, w.getFactor(clockwise), 1e-9);
		// Straight south, on the direct angle, gives 0.
		assertEquals(0, w.getFactor(new Point2D.Double(400, 100)), 1e-9);
		w.direction = -1;
		assertEquals(-1, w.getFactor(clockwise), 1e-9);
	}

	/** A bot standing where a test puts it, at tick 10; what GoToMovement sets is kept. */
	static class StandingBot extends Enigma {
		/**
		 * Hold the place the test sets and the orders GoToMovement last gave, which the getters
		 * read back.
		 */
		double x, y, heading, turn, ahead, maxVelocity;
		StandingBot(double x, double y, double heading) {
			this.x = x;
			this.y = y;
			this.heading = heading;
		}
		public double getBattleFieldWidth() { return 800; }
		public double getBattleFieldHeight() { return 600; }
		public double getX() { return x; }
		public double getY() { return y; }
		public double getHeadingRadians() { return heading; }
		public long getTime() { return 10; }
		public double getEnergy() { return 100; }
		public void setTurnRightRadians(double radians) { turn = radians; }
		public double getTurnRemainingRadians() { return turn; }
		public void setAhead(double distance) { ahead = distance; }
		public double getDistanceRemaining() { return ahead; }
		public void setMaxVelocity(double velocity) { maxVelocity = velocity; }
	}

	@Test
	void meleeKeepsItsDestinationUntilItGetsThere() {
		StandingBot bot = new StandingBot(400, 300, 0);
		MovementMelee melee = new MovementMelee(bot);
		HashMap<String, Enemy> enemies = new HashMap<String, Enemy>();
		enemies.put("enemy", new Enemy());
		enemies.get("enemy").alive = true;
		enemies.get("enemy").pos.setLocation(20, 120);
		Point2D.Double dest = new Point2D.Double();
		dest.setLocation(melee.move(enemies, new ArrayList<Wave>()));
		// The first move picks a point at least 120 away.
		assertTrue(dest.distance(400, 300) >= 120, "a new point at " + dest);

		bot.x = 405;
		// Five pixels on, short of that point, the same destination comes back.
		assertEquals(dest, melee.move(enemies, new ArrayList<Wave>()));
	}

	@Test
	void goToBacksUpAlongTheWallItStandsAgainst() {
		// Against the east wall, facing south, with the destination 50 north.
		StandingBot bot = new StandingBot(782, 300, Math.PI);
		new GoToMovement(bot).moveTo(new Point2D.Double(782, 350));
		// The point lies straight behind the south-facing bot, so it gets there by backing up 50
		// rather than turning.
		assertEquals(-50, bot.ahead, 1e-9);
		assertTrue(bot.maxVelocity > 0, "max velocity " + bot.maxVelocity);
	}

	@Test
	void situationDifferenceWeighsDistanceAndLateralVelocity() {
		Situation s = new Situation(400, 4);
		// An identical situation scores 1, not 0; 120 more distance, or half the lateral velocity,
		// scores 2.
		assertEquals(1, s.getDifference(new Situation(400, 4)), 1e-9);
		assertEquals(2, s.getDifference(new Situation(520, 4)), 1e-9);
		assertEquals(2, s.getDifference(new Situation(400, 2)), 1e-9);
	}
}
