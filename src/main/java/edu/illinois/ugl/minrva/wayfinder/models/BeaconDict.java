package edu.illinois.ugl.minrva.wayfinder.models;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The library's beacons: their proximity UUID, and for each major/minor where it hangs on the
 * floor, in metres from the floor plan's top-left corner.
 */
public class BeaconDict {

    public static final UUID MINRVA_UUID = UUID.fromString("5a4bcfce-174e-4bac-a814-092e77f6b7e5");

    /** major, minor, x, y: one beacon a row, hung in the aisles of the floor (see GridMap). */
    private static final double[][] BEACONS = {
            {1, 1, 5.0, 5.0}, {1, 2, 27.5, 5.0}, {1, 3, 50.0, 5.0},
            {1, 4, 5.0, 27.5}, {1, 5, 27.5, 27.5}, {1, 6, 50.0, 27.5},
            {1, 7, 5.0, 50.0}, {1, 8, 27.5, 50.0}, {1, 9, 50.0, 50.0},
    };

    private double[][] coords = new double[0][];

    /**
     * Keeps, in their order, the beacons of the library that give a reading; getCoords then
     * holds their positions in the same order.
     */
    public List<Beacon> removeInvalidBeacons(List<Beacon> beacons) {
        List<Beacon> known = new ArrayList<Beacon>();
        List<double[]> places = new ArrayList<double[]>();
        for (Beacon beacon : beacons) {
            double[] place = find(beacon);
            if (place != null && Utils.computeAccuracy(beacon) >= 0) {
                known.add(beacon);
                places.add(place);
            }
        }
        coords = places.toArray(new double[places.size()][]);
        return known;
    }

    /** The {x, y} of each beacon of the last removeInvalidBeacons result. */
    public double[][] getCoords() {
        return coords;
    }

    private static double[] find(Beacon beacon) {
        if (!MINRVA_UUID.equals(beacon.getProximityUUID())) return null;
        for (double[] row : BEACONS) {
            if (row[0] == beacon.getMajor() && row[1] == beacon.getMinor()) {
                return new double[]{row[2], row[3]};
            }
        }
        return null;
    }
}
