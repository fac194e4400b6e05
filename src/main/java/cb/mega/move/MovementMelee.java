/*
 * Chooses where the bot should drive in melee by testing 24 points on a circle around it and
 * keeping the one with the lowest danger score. move keeps returning the stored destination until
 * the bot is within 10 units of it, then picks a new one. evalPoint adds a term for each living
 * enemy and each incoming enemy wave, scoring points that are near enemies or near a wave's likely
 * bullet path as more dangerous.
 */
package cb.mega.move;

import cb.mega.Enigma;
import cb.mega.Util;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

public class MovementMelee {
	
	private Enigma bot;
	private Point2D.Double myPos;
	private Point2D.Double dest;
	private Rectangle2D.Double gameArena;
	
	public MovementMelee(Enigma enigma){
		bot = enigma;
		this.gameArena = new Rectangle2D.Double(18, 18, enigma.getBattleFieldWidth() - 36, enigma.getBattleFieldHeight() - 36);
		dest = new Point2D.Double(enigma.getX(), enigma.getY());
	}
	
	public Point2D.Double move(HashMap<String, Enemy> enemies, ArrayList<Wave> enemyWaves) {
		myPos = new Point2D.Double(bot.getX(), bot.getY());
		
		// dest keeps the last point chosen, so a new one is only chosen once it is reached; it starts
		// at the starting position, so before tick 6 it is returned unchanged.
		if(myPos.distance(dest) < 10 && bot.getTime() > 5) {
			double closestDist = Double.POSITIVE_INFINITY;
			for(String en : enemies.keySet()) {
				if(enemies.get(en).alive && enemies.get(en).pos.distance(myPos) < closestDist)
					closestDist = enemies.get(en).pos.distance(myPos);
			}
			// The radius is a random value from 120 to 240, but never more than the closest enemy
			// distance divided by 1.7. For example, with the closest enemy at 170, it is at most
			// 100. With no living enemy, closestDist stays infinite, so only the random value
			// applies.
			double moveDist = Math.min(120 + Math.random() * 120, closestDist / 1.7);
		
			double lowestDanger = Double.POSITIVE_INFINITY;
			// A step of PI/12 gives 24 candidate headings.
			for(double angle = 0; angle < Math.PI * 2; angle += Math.PI / 12) {
				Point2D.Double p = Util.project(myPos, angle, moveDist);
				// Clamping keeps the points inside the walls less an 18-unit margin, so several
				// candidates near a wall can end up on the same point.
				p.x = Util.limit(gameArena.getMinX(), p.x, gameArena.getMaxX());
				p.y = Util.limit(gameArena.getMinY(), p.y, gameArena.getMaxY());
				double danger = evalPoint(p, enemies, enemyWaves);
				// With strict <, the first of several tied points wins. dest is updated in place,
				// so every call returns the same object.
				if(danger < lowestDanger) {
					lowestDanger = danger;
					dest.setLocation(p);
				}
			
			}
		}
		
		return dest;
	}
	
	private double evalPoint(Point2D.Double p, HashMap<String, Enemy> enemies, ArrayList<Wave> enemyWaves) {
		double danger = 0;
		for(String en : enemies.keySet()) {
			Enemy ene = enemies.get(en);
			if(ene.alive) {
				// Enemy energy divided by one plus our energy, kept between 0.3 and 2. For
				// example, 100 against 49 gives 2.0.
				double weight = Util.limit(0.3, ene.energy / (1 + bot.getEnergy()), 2.0);
				// The cosine term runs from 1 to 2 and is highest when the point lies straight
				// toward or away from the enemy. Dividing by the squared distance makes close
				// enemies count far more.
				danger += weight * (1 + Math.abs(Math.cos(Util.absoluteBearing(p, myPos) - Util.absoluteBearing(p, ene.pos)))) / p.distanceSq(ene.pos);
			}
		}
		for(Wave w : enemyWaves) {
			// Projecting at this range gives the place a bullet on that angle would be when it is
			// as far out as p.
			double length = p.distance(w.fireLocation);
			
			if(w.enemy.tProfile.usesLT()) {
				danger += 0.3 / Math.pow(p.distance(Util.project(w.fireLocation, w.LTangle, length)), 3);
			} else if(w.enemy.tProfile.usesHOT()) {
				danger += 0.3 / Math.pow(p.distance(Util.project(w.fireLocation, w.directAngle, length)), 3);
			} else {
				// An enemy with no clear style splits the 0.3 weight between head-on and linear
				// aim. Each term falls off with the cube of the distance.
				danger += 0.2 / Math.pow(p.distance(Util.project(w.fireLocation, w.directAngle, length)), 3);
				danger += 0.1 / Math.pow(p.distance(Util.project(w.fireLocation, w.LTangle, length)), 3);
			}
		}
	
		return danger;
	}

	public void onPaint(Graphics2D g) {
		
	}

}
