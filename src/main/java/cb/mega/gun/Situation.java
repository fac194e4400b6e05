package cb.mega.gun;

import java.util.ArrayList;

public class Situation {
    public static final int patternLength = 10;//amount of situations to be saved for pattern matching

    private static final double velocityWeight = 0.2;//relevance of velocity for pattern matching
    private static final double turnRateWeight = 10;//relevance of turn rate for pattern matching
    private static final double distanceWeight = 0.01;//relevance of distance for pattern matching
    private static final double wallDistanceWeight = 0.01;//relevance of wall distance for pattern matching
    private static final double generalWeight = 0.4;//relevance of situation in comparison to other situations

    //collections containing velocities, turn rates (each patternLength entries), context data
    ArrayList<Double> velocities = new ArrayList<Double>();
    ArrayList<Double> turnRates = new ArrayList<Double>();
    double distance;
    double wallDist;

    //calculates difference/distance of this situation to another situation
    public double difference(Situation comp) {
        // Each term is scaled by its weight before squaring, so a distance gap of 100 adds
        // (100*0.01)^2 = 1 to the result.
        double difference = (distance - comp.distance) * distanceWeight;
        difference *= difference;

        double wallDistDiff = (wallDist - comp.wallDist) * wallDistanceWeight;
        difference += wallDistDiff*wallDistDiff;

        // Reads patternLength entries from each list, so both situations must hold at least that
        // many or get() throws.
        for (int i=0; i<patternLength; i++) {
            double velDiff = (velocities.get(i) - comp.velocities.get(i)) * velocityWeight;
            difference += velDiff*velDiff;

            double turnDiff = (turnRates.get(i) - comp.turnRates.get(i)) * turnRateWeight;
            difference += turnDiff*turnDiff;
        }

        // The sum is a weighted squared distance; it is zero for identical situations and never
        // negative.
        return difference*generalWeight;
    }
}
