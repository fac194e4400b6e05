package cb.mega.gun;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Tracks one opponent for the gun; the lists have their newest entry at index 0.
 */
public class Enemy {
	public boolean alive;
	public Point2D.Double pos = new Point2D.Double();
	public double heading;
	public double distance;
	/**
	 * This is 0 until the first scan.
	 */
	public long lastScanTime;
	/**
	 * Gun keeps velocities and turnRates the same length, at most patternLength.
	 */
	public ArrayList<Double> velocities = new ArrayList<Double>();
	public ArrayList<Double> turnRates = new ArrayList<Double>();
	// Null until patternLength scans are known.
	public Situation situation;
	// Waves fired at this enemy that have not reached it yet.
	public ArrayList<Wave> waves = new ArrayList<Wave>();
}
