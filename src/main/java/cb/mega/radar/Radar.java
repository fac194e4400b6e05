/*
 * Tracks enemies by name from scans and steers the radar. run spins the radar without limit in the
 * sign of scanDir. onScannedRobot updates the scanned enemy; once every living opponent is known,
 * it aims the sweep toward the one seen longest ago. In a 1v1 it sets scanDir to zero and locks
 * onto the target. onRobotDeath marks enemies dead so they drop out of that search.
 */
package cb.mega.radar;

import cb.mega.Enigma;
import cb.mega.Util;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.HashMap;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Radar {

	private Enigma bot;
	private HashMap<String, Enemy> enemies;
	private Point2D.Double myPos;
	private double scanDir;

	public Radar(Enigma enigma) {
		bot = enigma;
		this.enemies = new HashMap<String, Enemy>();
		this.myPos = new Point2D.Double();
	}

	public void init() {
		this.scanDir = 1;
	}

	public void run() {
		myPos.setLocation(bot.getX(), bot.getY());
		// A radar that has stopped lost its 1v1 lock (a missed scan or skipped turn): sweep again.
		if (bot.getRadarTurnRemainingRadians() == 0) {
			scanDir = 1;
		}
		if (scanDir != 0) {
			// Only the sign of scanDir matters, because multiplying by infinity gives an unbounded
			// turn either way. Zero would give NaN, which is why the check above is needed.
			bot.setTurnRadarRightRadians(scanDir * Double.POSITIVE_INFINITY);
		}

	}

	public void onScannedRobot(ScannedRobotEvent e) {
		myPos.setLocation(bot.getX(), bot.getY());
		String enemyName = e.getName();
		// Adding the bot's heading to the relative bearing gives the absolute bearing.
		double absBearing = bot.getHeadingRadians() + e.getBearingRadians();

		if (!enemies.containsKey(enemyName)) {
			enemies.put(enemyName, new Enemy());
		}

		enemies.get(enemyName).pos.setLocation(Util.project(myPos, absBearing, e.getDistance()));
		enemies.get(enemyName).alive = true;
		enemies.get(enemyName).lastScanTime = bot.getTime();

		// Turn the radar towards the enemy scanned longest ago
		double oldestTime = Double.POSITIVE_INFINITY;
		String oldestScanned = "";
		int alive = 0;
		for (String en : enemies.keySet()) {
			if (enemies.get(en).alive) {
				alive++;
				if (enemies.get(en).lastScanTime < oldestTime) {
					oldestTime = enemies.get(en).lastScanTime;
					oldestScanned = en;
				}
			}
		}

		// The counts match only after every living opponent has been scanned. Until then, the
		// sweep keeps its direction so unseen robots can still be found.
		if (alive == bot.getOthers()) {
			// A signed angle from the radar to the stalest enemy, so the radar turns the shorter
			// way toward it.
			scanDir = Utils.normalRelativeAngle(Util.absoluteBearing(myPos, enemies.get(oldestScanned).pos)
					- bot.getRadarHeadingRadians());
		}

		// When 1v1 lock on
		if (bot.getOthers() == 1) {
			// A zero scanDir stops run from replacing this lock with an endless spin.
			scanDir = 0;
			double radarTurn = absBearing - bot.getRadarHeadingRadians();
			// Turning twice the offset overshoots the enemy, so the beam crosses it again on the
			// next tick.
			bot.setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(radarTurn));
		}
	}

	public void onRobotDeath(RobotDeathEvent e) {
		Enemy dead = enemies.get(e.getName());
		if (dead != null) {
			dead.alive = false;
		}
	}

	public void onPaint(Graphics2D g) {

	}
}
