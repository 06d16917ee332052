package edu.illinois.ugl.minrva.wayfinder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import edu.illinois.ugl.minrva.core.views.TouchImageView;

/**
 * The floor map with the user's dot and the beacons used for it drawn over it. Positions are in
 * metres on the floor; the map image is 550 px a side at 10 px a metre.
 */
public class LibraryMap extends TouchImageView {

    public static final float MAP_PIXELS = 550f;
    public static final float PIXELS_PER_METRE = 10f;

    private double[] user = null;
    private double[][] beacons = new double[0][];
    private final Paint userPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beaconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LibraryMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        userPaint.setColor(Color.BLUE);
        beaconPaint.setColor(Color.GREEN);
    }

    /** Shows the user at user (null: no position) and the beacons it was computed from. */
    public void updateLocations(double[] user, double[][] beacons) {
        this.user = user;
        this.beacons = beacons;
        invalidate();
    }

    /** Floor metres to pixels of the map image. */
    public float[] translateCoords(double[] floorXY) {
        return new float[]{(float) floorXY[0] * PIXELS_PER_METRE, (float) floorXY[1] * PIXELS_PER_METRE};
    }

    public float[] getUserCoords() {
        return user == null ? null : new float[]{(float) user[0], (float) user[1]};
    }

    public float[] getUserCoordsInPixel() {
        return user == null ? null : translateCoords(user);
    }

    public void userGone() {
        user = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) return;
        for (double[] beacon : beacons) {
            float[] at = onScreen(beacon);
            canvas.drawRect(at[0] - 5, at[1] - 5, at[0] + 5, at[1] + 5, beaconPaint);
        }
        if (user != null) {
            float[] at = onScreen(user);
            canvas.drawCircle(at[0], at[1], 10, userPaint);
        }
    }

    /** Floor metres to view pixels, through the image's zoom and drag. */
    private float[] onScreen(double[] floorXY) {
        float[] at = translateCoords(floorXY);
        at[0] *= getDrawable().getIntrinsicWidth() / MAP_PIXELS;
        at[1] *= getDrawable().getIntrinsicHeight() / MAP_PIXELS;
        getImageMatrix().mapPoints(at);
        return at;
    }
}
