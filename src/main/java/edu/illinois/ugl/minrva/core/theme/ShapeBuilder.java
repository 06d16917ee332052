/*
 * Static factories that each return a new Drawable filled with a given colour, for use as view
 * backgrounds. The oval uses a ShapeDrawable. The rounded and square rectangles use
 * GradientDrawable. Where a size is needed, it is given in dp and converted to pixels with the
 * caller's DisplayMetrics.
 */
package edu.illinois.ugl.minrva.core.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ShapeBuilder {
    public static Drawable buildOval(int bgColor)  {
        // An OvalShape draws the largest ellipse that fits the drawable's bounds, so a square view
        // gets a circle.
        ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());

        mDrawable.getPaint().setColor(bgColor);

        return mDrawable;
    }

    public static Drawable buildStrangeOval(int bgColor, DisplayMetrics dm) {
        GradientDrawable gd = new GradientDrawable();

        gd.setColor(bgColor);

        // The corner radius is fixed at 50dp. For example, at density 2.0 this gives 100px, and
        // Math.round turns the float result into whole pixels.
        int radiusInt = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm));

        gd.setCornerRadius(radiusInt);

        return gd;
    }

    public static Drawable buildSimpleSpRect(int bgColor) {
        GradientDrawable gd = new GradientDrawable();

        gd.setColor(bgColor);

        // A zero radius gives square corners. No stroke is set, so the drawable is a plain colour
        // fill.
        gd.setCornerRadius(0);

        return gd;
    }

    public static Drawable buildSimpleRect(int bgColor, int strokeColor, int strokeWidth, DisplayMetrics dm) {
        GradientDrawable gd = new GradientDrawable();

        gd.setColor(bgColor);

        gd.setCornerRadius(0);

        // strokeWidth is taken in dp. For example, DisplayActivity passes 2, which becomes 3px at
        // density 1.5 after rounding.
        int strokeWidthInt = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) strokeWidth, dm));

        gd.setStroke(strokeWidthInt, strokeColor);

        return gd;
    }
}
