/*
 * STAND-IN for the Estimote SDK's com.estimote.sdk.Utils: the distance to a beacon from its
 * signal, by the log-distance path-loss model.
 */
package com.estimote.sdk;

public class Utils {

    /** Path-loss exponent of free space. */
    private static final double PATH_LOSS_EXPONENT = 2.0;

    /** Metres to the beacon, or -1 when there is no reading (rssi 0). */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0) return -1.0;
        return Math.pow(10.0, (beacon.getMeasuredPower() - beacon.getRssi()) / (10.0 * PATH_LOSS_EXPONENT));
    }
}
