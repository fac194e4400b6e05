/*
 * Tracks opponents from scans, turns their energy drops into waves and chooses where the bot
 * drives. Each scan updates the history, may add a wave, drops passed waves and picks a
 * destination: MovementMelee with several opponents, otherwise an orbit point or Movement1vs1
 * surfing. Bullet hits and bullet collisions are matched to a wave and logged into the shooter's
 * targeting profile. init must run before any scan, since it creates the wave list; run steers to
 * the destination through GoToMovement.
 */
package cb.mega.move;

import cb.mega.Enigma;
import cb.mega.Util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;

public class Movement {
    private Enigma bot;

    private HashMap<String, Enemy> enemies;
    private ArrayList<Wave> enemyWaves;

    private Point2D.Double myPos;
    public Point2D.Double myDest;

    private Rectangle2D.Double gameArena;

    private MovementMelee mMelee;
    private Movement1vs1 m1vs1;
    private GoToMovement goTo;

    /**
     * Offset in radians from the enemy-to-us line for the orbit point; its sign flips when that
     * side leaves the arena.
     */
    private double myDirection = 0.4;

    public Movement(Enigma e) {
        bot = e;
        enemies = new HashMap<String,Enemy>();
        myPos = new Point2D.Double();
        myDest = new Point2D.Double();

        mMelee = new MovementMelee(e);
        m1vs1 = new Movement1vs1(e);
        goTo = new GoToMovement(bot);
        gameArena = new Rectangle2D.Double(18, 18, e.getBattleFieldWidth()-36, e.getBattleFieldHeight()-36);
    }

    /**
     * Resets the destination to where the bot stands and empties the wave list; enemyWaves is null
     * until this runs.
     */
    public void init() {
        myDest = new Point2D.Double(bot.getX(),bot.getY());
        enemyWaves = new ArrayList<Wave>();
    }

    public void run() {
        goTo.moveTo(myDest);
    }

    public void updateWaves() {
        myPos.setLocation(bot.getX(), bot.getY());
        for(int x = 0; x < enemyWaves.size(); x++) {
            Wave w = enemyWaves.get(x);
            // Distance covered is elapsed ticks times bullet speed; x-- keeps the index on the
            // element that slid into the removed slot.
            w.distanceTraveled = (bot.getTime() - w.fireTime) * w.bulletVelocity;
            if (Util.wavePassed(w.fireLocation, w.distanceTraveled, myPos)) {
                enemyWaves.remove(x);
                x--;
            }
        }
    }

    /**
     * Converts the hit point to the wave's guess factor and stores it with the wave's situation in
     * the shooter's profile.
     */
    public void logHit(Wave ew, Point2D.Double targetLocation) {
        double factor = ew.getFactor(targetLocation);
        ew.enemy.tProfile.addHit(new Hit(factor, ew.situation));
    }

    public void onScannedRobot(ScannedRobotEvent e) {
        myPos.setLocation(bot.getX(), bot.getY());
        String enemyName = e.getName();
        double absBearing = bot.getHeadingRadians() + e.getBearingRadians();

        if (!enemies.containsKey(enemyName)) {
            enemies.put(enemyName, new Enemy());
            Enemy en = enemies.get(enemyName);
            // A new enemy's profile is seeded with one hit at guess factor 0, so its hit list
            // never starts empty.
            en.tProfile.addHit(new Hit(0, new Situation(2000, 0)));
        }
        Enemy en = enemies.get(enemyName);

        en.alive = true;

        // Our velocity across the enemy's line of sight; all three histories insert at index 0,
        // and the bearing stored is from the enemy to us.
        double myLateralVelocity = bot.getVelocity()*Math.sin(e.getBearingRadians());
        en.surfLatVels.add(0, myLateralVelocity);
        en.surfAbsBearings.add(0, absBearing+Math.PI);
        // When nearly stopped, the last direction is repeated, or 1 if there is none, so this list
        // never holds 0.
        if (Math.abs(bot.getVelocity()) > 0.01) {
            en.surfVelDirs.add(0, bot.getVelocity() > 0 ? 1.0 : -1.0);
        } else {
            if (!en.surfVelDirs.isEmpty()) {
                en.surfVelDirs.add(0, en.surfVelDirs.get(0));
            } else {
                en.surfVelDirs.add(0, 1.0);
            }
        }

        // The energy drop is read as bullet power, within the legal 0.1 to 3 plus some slack; on a
        // first scan the stored energy is 0, so the drop is negative. onBulletHit and
        // onHitByBullet adjust the energy so those changes are not read as shots. Index 2 may be
        // read below, hence more than two entries.
        double bulletPower = en.energy - e.getEnergy();
        if (bulletPower < 3.01 && bulletPower > 0.09 && en.surfLatVels.size() > 2) {
            Wave w = new Wave();

            long passedTime = bot.getTime() - en.lastScanned;
            // Fire time is the midpoint of the gap: last scan 100 and now 105 give 100 +
            // floor(2.5) = 102; with consecutive scans it is the last scan.
            w.fireTime = en.lastScanned + (long) Math.floor(passedTime / 2.0);

            w.bulletVelocity = Rules.getBulletSpeed(bulletPower);
            w.distanceTraveled = w.bulletVelocity;

            // The entries at index 0 are this scan's, so consecutive scans use our state from two
            // scans back and otherwise the previous scan, before the fire time.
            int index = (en.lastScanned == bot.getTime()-1) ? 2 : 1;
            w.direction = en.surfLatVels.get(index) >= 0 ? 1 : -1;
            w.directAngle = en.surfAbsBearings.get(index);
            // Linear-aim angle: direct bearing plus asin(our speed / bullet speed * sin(heading
            // minus bearing)), using our current velocity and heading.
            w.LTangle = w.directAngle + Math.asin((bot.getVelocity() / w.bulletVelocity) * Math.sin(bot.getHeadingRadians() - w.directAngle));

            w.fireLocation = new Point2D.Double();
            // Copies en.pos before it is moved to this scan's position, so the origin is where the
            // enemy stood at the last scan.
            w.fireLocation.setLocation(en.pos);

            w.situation = new Situation(e.getDistance(), w.direction*en.surfLatVels.get(index));
            w.enemy = en;

            // Keeps the wave only if we are within 100 of the shooter's distance to its nearest
            // living rival: at 400 from us with a rival at 250, 400 < 350 fails; with no rival,
            // every wave is kept.
            double minDistance = Double.POSITIVE_INFINITY;
            for (String en2: enemies.keySet()) {
                if (!en2.equals(enemyName) && enemies.get(en2).alive) {
                    minDistance = Math.min(minDistance, en.pos.distance(enemies.get(en2).pos));
                }
            }
            if (myPos.distance(en.pos) < minDistance + 100) {
                enemyWaves.add(w);
            }
        }

        en.pos.setLocation(Util.project(myPos, absBearing, e.getDistance()));
        en.energy = e.getEnergy();
        en.lastScanned = bot.getTime();
        updateWaves();

        if (bot.getOthers() > 1) {
            myDest = mMelee.move(enemies, enemyWaves);
        } else {
            if (enemyWaves.isEmpty()) {
                // Without waves, aims 350 from the enemy at myDirection off the line to us on
                // either side, shrinking by 10% (350, 315, 283.5) while both points lie outside
                // the arena and the distance exceeds 50.
                double distance = 350;
                Point2D.Double p1 = Util.project(en.pos, Util.absoluteBearing(en.pos, myPos)+myDirection, distance);
                Point2D.Double p2 = Util.project(en.pos, Util.absoluteBearing(en.pos, myPos)-myDirection, distance);
                while (!gameArena.contains(p1) && !gameArena.contains(p2) && distance > 50) {
                    distance *= 0.9;
                    p1 = Util.project(en.pos, Util.absoluteBearing(en.pos, myPos)+myDirection, distance);
                    p2 = Util.project(en.pos, Util.absoluteBearing(en.pos, myPos)-myDirection, distance);
                }
                // Prefers p1; when p1 is outside, the direction flips so the orbit keeps to p2's
                // side.
                if (!gameArena.contains(p1)) {
                    myDirection = -myDirection;
                    myDest = p2;
                } else {
                    myDest = p1;
                }
            } else {
                myDest = m1vs1.move(enemies, enemyWaves);
            }
        }
    }

    public void onHitByBullet(HitByBulletEvent e) {
        if (enemies.containsKey(e.getName())) {
            // The shooter regains energy when its bullet hits us; adding it here keeps the next
            // energy comparison from misreading a shot.
            enemies.get(e.getName()).energy += Rules.getBulletHitBonus(e.getBullet().getPower());
        }

        if (!enemyWaves.isEmpty()) {
            Point2D.Double hitBulletLocation = new Point2D.Double(e.getBullet().getX(), e.getBullet().getY());
            Wave hitWave = null;

            // Picks the first wave from the same shooter whose front is within 50 of our last
            // recorded position and whose speed matches the bullet's power; myPos is not refreshed
            // here.
            for (int x = 0; x < enemyWaves.size(); x++) {
                Wave ew = enemyWaves.get(x);
                if (enemies.containsKey(e.getName()) &&
                        ew.enemy.equals(enemies.get(e.getName())) &&
                        Math.abs(ew.distanceTraveled - myPos.distance(ew.fireLocation)) < 50 &&
                        Math.abs(Rules.getBulletSpeed(e.getBullet().getPower()) - ew.bulletVelocity) < 0.001) {
                    hitWave = ew;
                    break;
                }
            }
            if (hitWave != null) {
                logHit(hitWave, hitBulletLocation);
                enemyWaves.remove(enemyWaves.lastIndexOf(hitWave));
            }
        }
    }

    /**
     * Uses the same matching as onHitByBullet, but measured at the point where the bullets met,
     * and leaves energy unchanged.
     */
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        if (!enemyWaves.isEmpty()) {
            Point2D.Double hitBulletLocation = new Point2D.Double(e.getHitBullet().getX(), e.getHitBullet().getY());
            Wave hitWave = null;

            for (int x = 0; x < enemyWaves.size(); x++) {
                Wave ew = enemyWaves.get(x);
                if (enemies.containsKey(e.getHitBullet().getName()) &&
                        ew.enemy.equals(enemies.get(e.getHitBullet().getName())) &&
                        Math.abs(ew.distanceTraveled - hitBulletLocation.distance(ew.fireLocation)) < 50 &&
                        Math.abs(Rules.getBulletSpeed(e.getHitBullet().getPower()) - ew.bulletVelocity) < 0.001) {
                    hitWave = ew;
                    break;
                }
            }
            if (hitWave != null) {
                logHit(hitWave, hitBulletLocation);
                enemyWaves.remove(enemyWaves.lastIndexOf(hitWave));
            }
        }
    }

    /**
     * Subtracts our damage from the tracked energy so the drop is not taken for a shot.
     */
    public void onBulletHit(BulletHitEvent e) {
        if (enemies.containsKey(e.getName())) {
            enemies.get(e.getName()).energy -= Rules.getBulletDamage(e.getBullet().getPower());
        }
    }

    /**
     * Dead enemies are skipped by the rival-distance check and by painting.
     */
    public void onRobotDeath(RobotDeathEvent e) {
        if (enemies.containsKey(e.getName())) {
            enemies.get(e.getName()).alive = false;
        }
    }

    public void onPaint(Graphics2D g2D) {
        g2D.setColor(Color.WHITE);
        g2D.drawRect((int)myDest.x-18,(int)myDest.y-18,36,36);
        if (bot.getOthers() > 1) {
            mMelee.onPaint(g2D);
        } else {
            m1vs1.onPaint(g2D);
        }

        g2D.setColor(Color.RED);
        for(int i = 0; i < enemyWaves.size();i++) {
            Wave w = enemyWaves.get(i);
            int radius = (int)w.distanceTraveled;

            // When the profile flags head-on or linear aiming, the direct line is drawn only for
            // head-on alone and the linear line only for linear alone.
            if (w.enemy.tProfile.usesLT() || w.enemy.tProfile.usesHOT()) {
                g2D.setColor(Color.GRAY);
                if (!w.enemy.tProfile.usesLT()) {
                    g2D.drawLine((int)w.fireLocation.x, (int)w.fireLocation.y, (int)Util.project(w.fireLocation, w.directAngle, radius).x, (int)Util.project(w.fireLocation, w.directAngle, radius).y);
                }
                if (!w.enemy.tProfile.usesHOT()) {
                    g2D.drawLine((int)w.fireLocation.x, (int)w.fireLocation.y, (int)Util.project(w.fireLocation, w.LTangle, radius).x, (int)Util.project(w.fireLocation, w.LTangle, radius).y);
                }
            } else {
                double escAngle = Util.maxEscapeAngle(w.bulletVelocity);

                // In one-on-one, about 81 angles across the escape range are rated by danger at
                // our distance and dotted on the wave front, coloured by their share of the
                // highest danger; zero danger is not drawn.
                if (bot.getOthers() == 1) {
                    double botDist = w.fireLocation.distance(myPos);
                    HashMap<Point2D.Double, Double> points = new HashMap<Point2D.Double, Double>();
                    for (double j = -escAngle; j <= escAngle; j += escAngle / 40.0) {
                        Point2D.Double testPoint = Util.project(w.fireLocation, w.directAngle + j, botDist);
                        points.put(Util.project(w.fireLocation, w.directAngle + j, radius), m1vs1.getPointDanger(w, testPoint));
                    }
                    double highest = 0;
                    for (Point2D.Double p : points.keySet()) {
                        highest = Math.max(highest, points.get(p));
                    }
                    for (Point2D.Double p : points.keySet()) {
                        double danger = points.get(p);
                        if (danger < highest * .1) g2D.setColor(Color.BLUE);
                        else if (danger < highest * .25) g2D.setColor(Color.GREEN);
                        else if (danger < highest * .50) g2D.setColor(Color.YELLOW);
                        else if (danger < highest * .75) g2D.setColor(Color.ORANGE);
                        else g2D.setColor(Color.RED);
                        if (danger > 0) g2D.fillOval((int) p.x - 2, (int) p.y - 2, 4, 4);
                    }
                } else {
                    // With several opponents, only the escape-angle arc is drawn.
                    g2D.setColor(Color.GRAY);
                    g2D.drawArc((int)(w.fireLocation.x-radius), (int)(w.fireLocation.y-radius), radius*2, radius*2, (int) Math.toDegrees(w.directAngle-escAngle), (int) Math.toDegrees(2*escAngle));
                }
            }
        }

        // Living enemies get a box: blue for head-on, green for linear, red otherwise.
        for (String enk : enemies.keySet()) {
            Enemy en = enemies.get(enk);
            if (en.alive) {
                if (en.tProfile.usesHOT()) {
                    g2D.setColor(Color.blue);
                    g2D.drawRect((int)en.pos.x-20,(int)en.pos.y-20,40,40);
                } else if (en.tProfile.usesLT()) {
                    g2D.setColor(Color.green);
                    g2D.drawRect((int)en.pos.x-20,(int)en.pos.y-20,40,40);
                } else {
                    g2D.setColor(Color.red);
                    g2D.drawRect((int)en.pos.x-20,(int)en.pos.y-20,40,40);
                }
            }
        }
    }
}
