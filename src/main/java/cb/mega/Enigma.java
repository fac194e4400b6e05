/*
 * Robocode robot that builds its radar, movement and gun at the start of each round, then loops
 * forever: each tick the radar and movement run, then execute() sends the queued orders and waits
 * for the next turn. Events are handed on to the parts; the gun only hears scans and deaths, so it
 * aims and fires from inside onScannedRobot.
 */
package cb.mega;

import cb.mega.gun.Gun;
import cb.mega.move.Movement;
import cb.mega.radar.Radar;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * The robot Robocode loads. Robocode makes a new instance each round; the parts are made in run(),
 * since the battlefield size can't be read before it.
 */
public class Enigma extends AdvancedRobot {

	private Radar radar;
	private Movement movement;
	private Gun gun;

	public void run() {
		radar = new Radar(this);
		movement = new Movement(this);
		gun = new Gun(this);
		radar.init();
		movement.init();

		// Without these two, turning the body would drag the gun and turning the gun would drag
		// the radar, spoiling the aim Gun sets.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		while (true) {
			radar.run();
			movement.run();
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		radar.onScannedRobot(e);
		movement.onScannedRobot(e);
		gun.onScannedRobot(e);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		movement.onHitByBullet(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		movement.onBulletHitBullet(e);
	}

	public void onBulletHit(BulletHitEvent e) {
		movement.onBulletHit(e);
	}

	public void onRobotDeath(RobotDeathEvent e) {
		radar.onRobotDeath(e);
		movement.onRobotDeath(e);
		gun.onRobotDeath(e);
	}

	public void onPaint(Graphics2D g) {
		movement.onPaint(g);
		radar.onPaint(g);
	}
}
