package edu.illinois.ugl.minrva.wayfinder.alogrithm;

/** The least-squares model of the beacons' positions and distances (the trilateration library's). */
public class TrilaterationFunction extends com.lemmingapex.trilateration.TrilaterationFunction {

    public TrilaterationFunction(double[][] positions, double[] distances) {
        super(positions, distances);
    }
}
