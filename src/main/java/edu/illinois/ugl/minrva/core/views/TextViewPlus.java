/*
 * A TextView subclass with only the context constructor and no added behaviour.
 */
package edu.illinois.ugl.minrva.core.views;

import android.content.Context;
import android.widget.TextView;

public class TextViewPlus extends TextView {

    public TextViewPlus(Context context) {
        super(context);
    }
}
