/*
 * Pairs a guess factor with the situation it was logged in.
 */
package cb.mega.move;

public class Hit {
    double guessFactor;
    Situation situation;

    public Hit(double gF, Situation s) {
        guessFactor = gF;
        situation = s;
    }
}
