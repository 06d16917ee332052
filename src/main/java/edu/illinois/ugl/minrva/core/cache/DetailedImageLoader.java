package edu.illinois.ugl.minrva.core.cache;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.R;

/** Loads a record's thumbnail into an ImageView; the stub image while loading or without one. */
public class DetailedImageLoader {

    private final Activity activity;

    public DetailedImageLoader(Activity activity) {
        this.activity = activity;
    }

    public void DisplayImage(String url, ImageView iv, String format) {
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);
    }
}
