/*
 * Holds what the movement code tracks about one opponent; the three surf lists are filled newest
 * first, with index 0 the latest scan.
 */
package cb.mega.move;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class Enemy {
    public boolean alive;
    public Point2D.Double pos = new Point2D.Double();
    public double energy;
    public long lastScanned;
    public TargetingProfile tProfile = new TargetingProfile();

    public ArrayList<Double> surfLatVels = new ArrayList<Double>();
    public ArrayList<Double> surfVelDirs = new ArrayList<Double>();
    public ArrayList<Double> surfAbsBearings = new ArrayList<Double>();
}
