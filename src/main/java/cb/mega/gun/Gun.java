package cb.mega.gun;

import cb.mega.Enigma;
import cb.mega.Util;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.Bullet;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Pattern matching gun: aims where the target went after the recorded situation most like its
 * current one.
 */
public class Gun {
	private static final double bulletPower = 2.0;

	private Enigma bot;
	private HashMap<String, Enemy> enemies;
	// Waves that reached their target, with where it ended up.
	private ArrayList<Wave> log;
	private Enemy target;

	public Gun(Enigma enigma) {
		bot = enigma;
		enemies = new HashMap<String, Enemy>();
		log = new ArrayList<Wave>();
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		String enemyName = e.getName();
		Point2D.Double myPos = new Point2D.Double(bot.getX(), bot.getY());

		if (!enemies.containsKey(enemyName)) {
			enemies.put(enemyName, new Enemy());
		}
		Enemy en = enemies.get(enemyName);

		long passedTime = bot.getTime() - en.lastScanTime;
		// Dividing by the ticks since the last scan gives a per-tick rate even when scans were
		// missed. The first scan has no earlier heading, so its rate is 0.
		double turnRate = en.velocities.isEmpty() ? 0 : Utils.normalRelativeAngle(e.getHeadingRadians() - en.heading) / passedTime;
		en.velocities.add(0, e.getVelocity());
		en.turnRates.add(0, turnRate);
		// Newest values are at index 0, so removing at patternLength drops the oldest.
		if (en.velocities.size() > Situation.patternLength) {
			en.velocities.remove(Situation.patternLength);
			en.turnRates.remove(Situation.patternLength);
		}

		en.alive = true;
		en.pos = Util.project(myPos, bot.getHeadingRadians() + e.getBearingRadians(), e.getDistance());
		en.heading = e.getHeadingRadians();
		en.distance = e.getDistance();
		en.lastScanTime = bot.getTime();

		// A situation exists only once the history is full.
		if (en.velocities.size() == Situation.patternLength) {
			Situation s = new Situation();
			s.velocities.addAll(en.velocities);
			s.turnRates.addAll(en.turnRates);
			s.distance = en.distance;
			// This is the distance to the nearest wall. At (100,500) on 800x600 it is
			// min(100,700,500,100) = 100.
			s.wallDist = Math.min(Math.min(en.pos.x, bot.getBattleFieldWidth() - en.pos.x),
					Math.min(en.pos.y, bot.getBattleFieldHeight() - en.pos.y));
			en.situation = s;
		}

		// Learn where the enemy ended up once a bullet fired at it has come as far as it is.
		for (int x = 0; x < en.waves.size(); x++) {
			Wave w = en.waves.get(x);
			// The distance the bullet has covered is ticks times bullet speed. At power 2 (speed
			// 14), 10 ticks give 140.
			if ((bot.getTime() - w.fireTime) * Rules.getBulletSpeed(w.bulletPower) >= w.fireLocation.distance(en.pos)) {
				w.endLocation = en.pos;
				log.add(w);
				en.waves.remove(x);
				// Step back so the element that moved into slot x is not skipped.
				x--;
			}
		}

		// The target is the closest living enemy.
		if (target == null || !target.alive || en.distance < target.distance) {
			target = en;
		}
		if (en != target) {
			return;
		}

		// The gun fires along the aim set at the last scan once it has finished turning there.
		if (bot.getGunHeat() == 0 && bot.getGunTurnRemainingRadians() == 0) {
			// At low energy a tenth of it, so the robot never disables itself by firing.
			Bullet b = bot.setFireBullet(Math.min(bulletPower, bot.getEnergy() / 10));
			// setFireBullet returns null when no bullet was fired. Waves without a situation are
			// never logged, because the log is searched by situation.
			if (b != null && en.situation != null) {
				Wave w = new Wave();
				w.fireLocation.setLocation(myPos);
				w.fireTime = bot.getTime();
				w.bulletPower = b.getPower();
				w.enemyLocation.setLocation(en.pos);
				w.enemyHeading = en.heading;
				w.situation = en.situation;
				en.waves.add(w);
			}
		}

		// Without a logged wave to match, the gun aims straight at the enemy's current position.
		Point2D.Double aim = en.pos;
		Wave best = null;
		double lowestDifference = Double.POSITIVE_INFINITY;
		if (en.situation != null) {
			for (Wave w : log) {
				double difference = en.situation.difference(w.situation);
				if (difference < lowestDifference) {
					lowestDifference = difference;
					best = w;
				}
			}
		}
		if (best != null) {
			// The recorded movement, turned from the heading then to the heading now.
			double angle = Util.absoluteBearing(best.enemyLocation, best.endLocation) - best.enemyHeading + en.heading;
			// The distance is the recorded one, unscaled.
			aim = Util.project(en.pos, angle, best.enemyLocation.distance(best.endLocation));
		}
		// Normalizing makes the gun take the shorter way round.
		bot.setTurnGunRightRadians(Utils.normalRelativeAngle(Util.absoluteBearing(myPos, aim) - bot.getGunHeadingRadians()));
	}

	public void onRobotDeath(RobotDeathEvent e) {
		Enemy dead = enemies.get(e.getName());
		if (dead != null) {
			// The enemy stays in the map, so its lists survive. Only the flag changes.
			dead.alive = false;
		}
	}
}
