/*
 * Last known position, alive state and scan tick for one scanned robot.
 */
package cb.mega.radar;

import java.awt.geom.Point2D;

public class Enemy {
	public boolean alive;
	public Point2D.Double pos = new Point2D.Double();
	public long lastScanTime;
}
