/*
 * Chooses the one-on-one surfing destination. move takes the nearest wave still more than one
 * bullet step away; when it differs from the last one, predictPosition simulates orbiting it in
 * both directions until the wave arrives, and getPointDanger rates every predicted point against
 * the shooter's logged hits. The least dangerous point stays the destination until another wave
 * becomes the closest.
 */
package cb.mega.move;

import cb.mega.Enigma;
import cb.mega.Util;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.Rules;
import robocode.util.Utils;

public class Movement1vs1 {
    private Enigma bot;
    private Point2D.Double myPos;
    private Point2D.Double dest;
    private Wave currentSurfWave;
    private Rectangle2D.Double gameArena;

    public Movement1vs1(Enigma e) {
        bot = e;
        gameArena = new Rectangle2D.Double(18, 18, e.getBattleFieldWidth() - 36, e.getBattleFieldHeight()-36);
        dest = new Point2D.Double();
    }

    public Point2D.Double move(HashMap<String, Enemy> enemies, ArrayList<Wave> enemyWaves) {
        myPos = new Point2D.Double(bot.getX(),bot.getY());
        Wave surfWave = getClosestSurfableWave(enemyWaves);
        if (surfWave == null) {
            // With no surfable wave, the bot holds its current position.
            return new Point2D.Double(bot.getX(),bot.getY());
        }

        // The plan is built once per wave and then kept, so later calls return the same point.
        if (surfWave != currentSurfWave) {
            currentSurfWave = surfWave;

            ArrayList<Point2D.Double> possiblePoints = new ArrayList<Point2D.Double>();
            possiblePoints.addAll(predictPosition(surfWave, 1));
            possiblePoints.addAll(predictPosition(surfWave, -1));

            // The list always holds at least the two start positions; on equal danger the earlier
            // point, from the direction 1 orbit, is kept.
            double lowestDanger = getPointDanger(surfWave, possiblePoints.get(0));
            Point2D.Double bestPoint = possiblePoints.get(0);
            for (int i = 0; i < possiblePoints.size(); i++) {
                Point2D.Double thisPoint = possiblePoints.get(i);
                double thisDanger = getPointDanger(surfWave, thisPoint);

                if (thisDanger < lowestDanger) {
                    lowestDanger = thisDanger;
                    bestPoint = thisPoint;
                }
            }
            dest = bestPoint;
        }
        return dest;
    }

    public Wave getClosestSurfableWave(ArrayList<Wave> enemyWaves) {
        double closestDistance = 50000;
        Wave surfWave = null;
        for (int x = 0; x < enemyWaves.size(); x++){
            Wave ew = enemyWaves.get(x);
            // Gap between our position and the wave front; waves less than one bullet step away,
            // or already past, are not surfed.
            double distance = myPos.distance(ew.fireLocation) - ew.distanceTraveled;
            if (distance > ew.bulletVelocity && distance < closestDistance){
                surfWave = ew;
                closestDistance = distance;
            }
        }
        return surfWave;
    }

    /**
     * Simulates the bot tick by tick: heading 75 degrees off the bearing from the wave origin,
     * wall-smoothed, driving forward or backward, whichever needs less turning, turning at most
     * the turn rate, accelerating by 1 or braking by 2, capped at 8. The list holds the start and
     * each point before the wave reaches it, up to 500 ticks.
     */
    public ArrayList<Point2D.Double> predictPosition(Wave surfWave, int direction) {
        ArrayList<Point2D.Double> retList = new ArrayList<Point2D.Double>();

        Point2D.Double predictedPosition = (Point2D.Double) myPos.clone();
        double predictedVelocity = bot.getVelocity();
        double predictedHeading = bot.getHeadingRadians();

        int counter = 0; // number of ticks in the future
        boolean intercepted = false;

        do {
            retList.add(predictedPosition);
            double moveAngle = wallSmoothing(predictedPosition, Util.absoluteBearing(surfWave.fireLocation, predictedPosition) + direction*(StrictMath.PI/2 - 15.0*StrictMath.PI/180), direction) - predictedHeading;
            double moveDir = 1;
            if (Math.cos(moveAngle) < 0) {
                moveAngle += StrictMath.PI;
                moveDir = -1;
            }
            moveAngle = Utils.normalRelativeAngle(moveAngle);

            double maxTurning = Rules.getTurnRateRadians(predictedVelocity);
            predictedHeading = Utils.normalRelativeAngle(predictedHeading + Util.limit(-maxTurning, moveAngle, maxTurning));
            predictedVelocity += predictedVelocity * moveDir < 0 ? Rules.DECELERATION * moveDir : moveDir;
            predictedVelocity = Util.limit(-Rules.MAX_VELOCITY, predictedVelocity, Rules.MAX_VELOCITY);
            predictedPosition = Util.project(predictedPosition, predictedHeading, predictedVelocity);

            counter ++;

            // Counts the wave as arriving one bullet step early, after counter further ticks of
            // travel.
            if (predictedPosition.distance(surfWave.fireLocation) < surfWave.distanceTraveled +  ((counter) * surfWave.bulletVelocity) + surfWave.bulletVelocity) {
                intercepted = true;
            }
        } while(!intercepted && counter < 500);
        return retList;
    }

    /**
     * Turns the angle 0.05 radians at a time in the orbit direction until a point 160 ahead lies
     * inside the arena.
     */
    public double wallSmoothing(Point2D.Double botLocation, double angle, int orientation) {
        while (!gameArena.contains(Util.project(botLocation, angle, 160))) angle += 0.05*orientation;
        return angle;
    }

    public double getPointDanger(Wave ew, Point2D.Double dest) {
        // guess factors of the four corners of our bot at the given point
        double factorA = ew.getFactor(new Point2D.Double(dest.x-18,dest.y-18));
        double factorB = ew.getFactor(new Point2D.Double(dest.x-18,dest.y+18));
        double factorC = ew.getFactor(new Point2D.Double(dest.x+18,dest.y-18));
        double factorD = ew.getFactor(new Point2D.Double(dest.x+18,dest.y+18));

        // find the min/max factor our bot spans on the wave
        double maxFactor = Math.max(factorA, Math.max(factorB, Math.max(factorC, factorD)));
        double minFactor = Math.min(factorA, Math.min(factorB, Math.min(factorC, factorD)));

        double danger = 0;

        // iterate through all the hits of the enemy
        ArrayList<Hit> enemyHits = ew.enemy.tProfile.hits;
        // Each logged hit adds the inverse of its situation difference; a hit outside the span the
        // bot covers also adds the square of 50 times the factor gap to the divisor, so a gap of
        // 0.1 adds 25.
        for (int i = 0; i < enemyHits.size(); i++) {
            double difference = ew.situation.getDifference(enemyHits.get(i).situation);
            if (minFactor <= enemyHits.get(i).guessFactor && maxFactor >= enemyHits.get(i).guessFactor) {
                danger += 1/difference;
            } else {
                double factorDiff = Math.min(Math.abs(minFactor-enemyHits.get(i).guessFactor), Math.abs(maxFactor-enemyHits.get(i).guessFactor));
                danger += 1/(difference+Math.pow(50*factorDiff, 2));
            }
        }
        return danger;
    }

    /**
     * Empty; Movement calls it when painting in one-on-one.
     */
    public void onPaint(Graphics2D g2D) {

    }
}
