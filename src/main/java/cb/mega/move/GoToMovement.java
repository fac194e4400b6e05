/*
 * Steers the bot to a point: moveTo sets the turn and the move, then caps the speed so the turning
 * circle from getRadius can reach the point and the braking path ends inside the arena.
 */
package cb.mega.move;

import cb.mega.Enigma;
import cb.mega.Util;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.Rules;

public class GoToMovement {
    private static final double wallAvoidingStrength = 1.5;
    private static final int turningRadiusAddition = 20;

    private Enigma bot;
    private Point2D.Double myPos;
    private Rectangle2D.Double gameArena;

    public GoToMovement(Enigma e) {
        bot = e;
        myPos = new Point2D.Double();
        gameArena = new Rectangle2D.Double(18, 18, bot.getBattleFieldWidth()-36, bot.getBattleFieldHeight()-36);
    }

    public void moveTo(Point2D.Double dest) {
        myPos = new Point2D.Double(bot.getX(), bot.getY());
        double x = dest.x - myPos.x;
        double y = dest.y - myPos.y;
        double a = Math.atan2(x,y) - bot.getHeadingRadians();
        if (Math.hypot(x,y) > 1) {
            // tan(a) is the same for a and a plus pi, so the bot turns either to face the point or
            // to put its back to it, and cos(a) below goes negative to drive in reverse.
            bot.setTurnRightRadians(Math.tan(a));
        }
        bot.setAhead(Math.hypot(x,y) * Math.cos(a));

        double velocity = 8.5;
        double turnRemaining = bot.getTurnRemainingRadians();
        double distanceRemaining = bot.getDistanceRemaining();
        if (turnRemaining != 0) {
            double r;
            Point2D.Double m;
            do {
                velocity -= 0.5;
                r = turningRadiusAddition + getRadius(velocity);
                // Centre of the turning circle, on the side the bot curves toward; the speed drops
                // in 0.5 steps while the point still lies inside that circle.
                m = Util.project(myPos, bot.getHeadingRadians()+StrictMath.PI/2*Math.signum(turnRemaining)*Math.signum(distanceRemaining), r);
            } while (dest.distance(m) < r && velocity >= 0);
            // Restores one step because the braking loop subtracts before its first test; if 8
            // already clears the circle, braking starts its test at 8.
            velocity += 0.5;

            double heading = bot.getHeadingRadians();
            double bremsWeg;
            // Lowers the speed further until the braking distance along the heading ends inside
            // the arena, its edges included, where a bot against a wall stands.
            do {
                velocity -= 0.5;
                bremsWeg = 0;
                // For velocity 8, brakeVel runs 7.5, 5.5, 3.5, 1.5, -0.5, so the braking distance
                // comes to 17.5.
                double brakeVel = velocity + 1.5;
                do {
                    brakeVel -= Rules.DECELERATION;
                    bremsWeg += brakeVel;
                } while (brakeVel>0);
            } while (gameArena.outcode(Util.project(myPos, heading, bremsWeg*Math.signum(distanceRemaining))) != 0 && velocity > 0);

        }
        bot.setMaxVelocity(velocity);
    }

    /**
     * The radius works out to velocity / sin(turn rate); at velocity 8 the rate is 4 degrees,
     * giving about 115.
     */
    public double getRadius(double velocity) {
        double alpha = StrictMath.PI/2 - Rules.getTurnRateRadians(velocity);
        double a = velocity;
        double beta = StrictMath.PI/2 - alpha;
        double b = a / Math.tan(beta);
        return Math.sqrt(a * a + b * b);
    }
}
