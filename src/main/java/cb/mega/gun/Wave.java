package cb.mega.gun;

import java.awt.geom.Point2D;

/**
 * Holds the data recorded when a bullet is fired, for later matching against where the target
 * ended up.
 */
public class Wave {
    Point2D.Double fireLocation = new Point2D.Double();
    long fireTime;
    double bulletPower;
    Point2D.Double enemyLocation = new Point2D.Double();
    double enemyHeading;
    Situation situation;
    // Where the enemy was when the bullet had come as far as it.
    Point2D.Double endLocation;

}
