/*
 * STAND-IN for the Estimote SDK's com.estimote.sdk.BeaconManager, the Bluetooth LE beacon radio
 * (a device, not to be had here). It connects at once and, while ranging a region, reports each
 * second on the main looper the beacons of that region that a run has placed in IN_RANGE (a test
 * or the start places them). Only the members the app calls.
 */
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {

    /** The beacons this device hears now. */
    public static final List<Beacon> IN_RANGE = new CopyOnWriteArrayList<Beacon>();

    private static final long SCAN_PERIOD_MS = 1000;

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RangingListener listener;
    private Region ranged;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (ranged == null || listener == null) return;
            List<Beacon> heard = new ArrayList<Beacon>();
            for (Beacon beacon : IN_RANGE) {
                if (ranged.contains(beacon)) heard.add(beacon);
            }
            listener.onBeaconsDiscovered(ranged, heard);
            handler.postDelayed(this, SCAN_PERIOD_MS);
        }
    };

    public BeaconManager(Context context) {
    }

    public void connect(ServiceReadyCallback callback) {
        callback.onServiceReady();
    }

    public void setRangingListener(RangingListener listener) {
        this.listener = listener;
    }

    public void startRanging(Region region) {
        ranged = region;
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stopRanging(Region region) {
        ranged = null;
        handler.removeCallbacks(scan);
    }

    /** Lets the beacon service go; ranging ends with it. */
    public void disconnect() {
        stopRanging(null);
    }
}
