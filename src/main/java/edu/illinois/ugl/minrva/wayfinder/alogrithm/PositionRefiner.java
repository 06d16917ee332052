package edu.illinois.ugl.minrva.wayfinder.alogrithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the beacons a position is computed from, and smooths the positions of one ranging
 * session so that a jittery signal does not make the user's dot jump.
 */
public class PositionRefiner {

    /** Weight of a new position against the smoothed one. */
    private static final double SMOOTHING = 0.5;

    private double[] smoothed = null;

    /** A beacon's distance with its position. */
    public static class MetaBeacon {
        final double distance;
        final double[] coords;

        MetaBeacon(double distance, double[] coords) {
            this.distance = distance;
            this.coords = coords;
        }
    }

    /** The (at most) three beacons nearest the user, nearest first. */
    public List<MetaBeacon> getThreeClosestBeacons(double[] distances, double[][] coords) {
        List<MetaBeacon> beacons = new ArrayList<MetaBeacon>();
        for (int i = 0; i < distances.length; i++) {
            beacons.add(new MetaBeacon(distances[i], coords[i]));
        }
        Collections.sort(beacons, new Comparator<MetaBeacon>() {
            @Override
            public int compare(MetaBeacon a, MetaBeacon b) {
                return Double.compare(a.distance, b.distance);
            }
        });
        return new ArrayList<MetaBeacon>(beacons.subList(0, Math.min(3, beacons.size())));
    }

    public double[] metabeaconsToDistances(List<MetaBeacon> metabeacons) {
        double[] distances = new double[metabeacons.size()];
        for (int i = 0; i < distances.length; i++) {
            distances[i] = metabeacons.get(i).distance;
        }
        return distances;
    }

    public double[][] metabeaconsToCoords(List<MetaBeacon> metabeacons) {
        double[][] coords = new double[metabeacons.size()][];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = metabeacons.get(i).coords;
        }
        return coords;
    }

    /** The point moved half way from the last smoothed position; the first point as it is. */
    public double[] refinePosition(double[] point) {
        if (smoothed == null) {
            smoothed = new double[]{point[0], point[1]};
        } else {
            smoothed = new double[]{SMOOTHING * point[0] + (1 - SMOOTHING) * smoothed[0],
                    SMOOTHING * point[1] + (1 - SMOOTHING) * smoothed[1]};
        }
        return smoothed.clone();
    }
}
