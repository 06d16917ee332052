/*
 * Holds app-wide state in static fields that onCreate fills when the process starts: the current
 * location, history, springboard menu, theme color map, logo source and title. Activities call the
 * static theming helpers after setContentView to tint the toolbar, its up arrow, its title and
 * menu icons, and the content background from the colors map. Login, credential, history, location
 * and logo persistence go through SharedPreferences files named "VuFind" (or a caller-given type),
 * "history", "location" and "image_data". The logo is cached per location code as a Base64 PNG, so
 * setMenuLogo reads the cache first and only fetches with Glide when nothing is stored. Because
 * the helpers read the static app and colors fields, they depend on onCreate having run first.
 */
package edu.illinois.ugl.minrva;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.history.models.History;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.location.models.Location;
import edu.illinois.ugl.minrva.login_handler.LoginActivity;
import edu.illinois.ugl.minrva.login_handler.models.LoginInfo;
import edu.illinois.ugl.minrva.springboard.Springboard;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;

public class MinrvaApp extends Application {

    public static History history;
    public static String id;
    public static Location loc;
    public static Springboard menu;
    /**
     * Maps the int constants below (0 to 13) to "#AARRGGBB" strings; getThemeColor parses an entry
     * on each call.
     */
    public static HashMap<Integer, String> colors;
    public static String logo;
    public static String title;

    public static final int PRIMARY_COLOR = 0;
    public static final int ACTIVITY_BACKGROUND_COLOR = 1;
    public static final int BORDER_COLOR = 2;
    public static final int SPINNER_TEXT_COLOR = 3;
    public static final int TITLE_TEXT_COLOR = 4;
    public static final int DETAIL_TEXT_COLOR = 5;
    public static final int BLACK_COLOR = 6;
    public static final int WHITE_COLOR = 7;
    public static final int SP_BACKGROUND_COLOR = 8;
    public static final int SP_TEXT_COLOR = 9;
    public static final int RED_COLOR = 10;
    public static final int GREEN_COLOR = 11;
    public static final int TITLE_BAR_TEXT_COLOR = 12;
    public static final int EXPANDABLE_SHADE_COLOR = 13;

    // key for storing the list of uuids (in Extras)
    public static final String START_BOX_MSG_IDS = "StartBoxIds";

    // the key for storing the vufind credentials
    public static final String VUFIND_CRED_KEY = "VuFind";

    public static final String HELP_URI_EXTRA = "help_uri";

    /**
     * Set in onCreate and used as the Context for every SharedPreferences lookup in the static
     * helpers below.
     */
    public static Application app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each static field is reset here, so state left from an earlier run in the same class
        // loader never carries over.
        MinrvaApp.app = this;
        MinrvaApp.id = "";
        MinrvaApp.loc = new Location();
        MinrvaApp.menu = null;
        MinrvaApp.history = new History();
        MinrvaApp.colors = getDefaultColors();
        MinrvaApp.logo = "";
        MinrvaApp.title = "Minrva";
    }

    /**
     * Builds a fresh Location on each call, so callers can change the result without affecting
     * others.
     */
    public static Location getDefaultLocation() {
        Location l = new Location();
        l.code = "uc";
        l.label = "All I-Share libraries";
        return l;
    }

    /**
     * Builds a new map on each call, so the returned map can be edited freely; the first two hex
     * digits of each value are alpha, so the expandable shade value is mostly transparent while
     * the others are opaque.
     */
    public static HashMap<Integer, String> getDefaultColors() {
        HashMap<Integer, String> colors = new HashMap<>();
        colors.put(PRIMARY_COLOR, "#ff532d13");
        colors.put(ACTIVITY_BACKGROUND_COLOR, "#ffe6d6b0");
        colors.put(BORDER_COLOR, "#ffa5803d");
        colors.put(SPINNER_TEXT_COLOR, "#ffa5803d");
        colors.put(TITLE_TEXT_COLOR, "#ff8d251c");
        colors.put(DETAIL_TEXT_COLOR, "#ff4d4d4d");
        colors.put(BLACK_COLOR, "#ff000000");
        colors.put(WHITE_COLOR, "#ffffffff");
        colors.put(SP_BACKGROUND_COLOR, "#fffaf1cc");
        colors.put(SP_TEXT_COLOR, "#ffa5803d");
        colors.put(RED_COLOR, "#ffd14229");
        colors.put(GREEN_COLOR, "#ff009900");
        colors.put(TITLE_BAR_TEXT_COLOR, "#ffa5803d");
        colors.put(EXPANDABLE_SHADE_COLOR, "#1a6b5020");
        return colors;
    }

    /**
     * Takes one of the color constants above and parses its stored hex string, so changing an
     * entry in colors takes effect on the next call; for example, PRIMARY_COLOR with the defaults
     * yields 0xFF532D13.
     */
    public static int getThemeColor(int type) {
        String hex = colors.get(type);
        return Color.parseColor(hex);
    }

    public static void home(Activity act) {
        Intent prev = new Intent(act, SpringboardActivity.class);
        // CLEAR_TOP finishes any activities above an existing springboard in the task instead of
        // stacking a second springboard on top.
        prev.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(prev);
    }

    /**
     * Changes the color tint of the icons in the menu to a color from the theme
     *
     * @param menu The context menu containing the drawables
     */
    public static void applyMenuOptionsTheme(Menu menu) {
        int colorCode = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // If we don't mutate the drawable, then all drawable's with this id will have a color
                // filter applied to it.
                drawable.mutate();
                drawable.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Applies the universal features all activities share in Minrva
     *
     * @param title Title of the Activity With a Toolbar
     * @param act   Activity to have the universal features applied
     */
    public static void applyActivityTheme(String title, AppCompatActivity act) {
        // Assumes the activity has a support action bar and has already called setContentView,
        // since the helpers below use both without null checks.
        setToolbarUpButton(act);
        setToolbarTitle(title, act);
        setToolbarColor(act);
        setActivityBackgroundColor(act);
    }

    private static void setToolbarUpButton(AppCompatActivity act) {
        int colorCode = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
        ActionBar actBar = act.getSupportActionBar();
        // The arrow drawable is tinted with SRC_ATOP, so its shape stays and only its opaque
        // pixels take the title bar color.
        Drawable upArrow = ContextCompat.getDrawable(act, R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
        actBar.setHomeAsUpIndicator(upArrow);
    }

    private static void setToolbarTitle(String title, AppCompatActivity act) {
        int colorCode = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);
        // Drops alpha to build a CSS-style color for the font tag; for example, the default
        // "#ffa5803d" parses to 0xFFA5803D, argb with alpha 0 gives 0x00A5803D, and the mask and
        // format yield "#A5803D".
        String colorHex = String.format(Locale.US, "#%06X", (0xFFFFFF & Color.argb(0, Color.red(colorCode), Color.green(colorCode), Color.blue(colorCode))));
        ActionBar actBar = act.getSupportActionBar();
        // The title is inserted into the HTML unescaped, so any markup in it is interpreted as
        // markup.
        actBar.setTitle(Html.fromHtml("<font color=\"" + colorHex + "\">" + title + "</font>"));
    }

    private static void setToolbarColor(AppCompatActivity act) {
        ActionBar actBar = act.getSupportActionBar();
        int colorCode = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
        ColorDrawable color = new ColorDrawable(colorCode);
        actBar.setBackgroundDrawable(color);
    }

    private static void setActivityBackgroundColor(AppCompatActivity act) {
        ViewGroup viewGroup = null;
        // The first child of android.R.id.content is the root of the layout passed to
        // setContentView, so this only works after that call.
        ViewGroup view = (ViewGroup) act.findViewById(android.R.id.content);
        viewGroup = (ViewGroup) view.getChildAt(0);
        int colorCode = MinrvaApp.getThemeColor(MinrvaApp.ACTIVITY_BACKGROUND_COLOR);
        viewGroup.setBackgroundColor(colorCode);
    }

    /*
     * Set the background of a textview
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(Drawable drawable, TextView v) {
        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Sets the Toolbar logo from a given Activity
     *
     * @param act The Activity being set
     */
    public static void setMenuLogo(AppCompatActivity act) {
        final ActionBar actionBar = act.getSupportActionBar();
        // Showing HOME makes the icon set below visible next to the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        final Resources res = act.getResources();
        Bitmap cachedLogo = MinrvaApp.getLogo();

        // The cache lookup is keyed by the current location code, so switching locations misses
        // the cache and triggers a new download.
        if (cachedLogo != null) {
            Drawable icon = new BitmapDrawable(res, cachedLogo);
            actionBar.setIcon(icon);
        } else {
            try {
                // Glide loads asynchronously; if the source fails, it falls back to default_logo,
                // and that result is also scaled, cached and shown in onResourceReady.
                Glide.with(act).load(MinrvaApp.logo).asBitmap().error(R.drawable.default_logo).fitCenter().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 50 dp converted to pixels for the current screen; for example, at
                        // density 2.0 this gives 100, so the bitmap is scaled to 100x100.
                        int logoSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics()));
                        Bitmap realLogo = Bitmap.createScaledBitmap(resource, logoSize, logoSize, true);
                        Drawable icon = new BitmapDrawable(res, realLogo);
                        // Caching before setting the icon means later activities for the same
                        // location take the synchronous branch above.
                        MinrvaApp.saveLogo(realLogo);
                        actionBar.setIcon(icon);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Set the background of a linear layout view
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(Drawable drawable, LinearLayout v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Handles launching the Login Screen if it hasn't been done already
     *
     * @param act activity starting Login Screen
     */
    public static LoginInfo login(Activity act) {

        // The caller's launching intent carries the "LoggedIn" flag; when it is absent, the
        // default is false and the login screen is launched.
        Boolean loggedIn = act.getIntent().getBooleanExtra("LoggedIn", false);

        // actually, if logged in, we don't need to re-log in, unless there was an actual login that
        // just took place
        if (!loggedIn) {
            String fromActivity = act.getClass().getName();

            //Build intent for LoginActivity
            Intent launchLogin = new Intent(act, LoginActivity.class);
            // LoginActivity receives the caller's class name, so it can tell which screen to
            // return to.
            launchLogin.putExtra("FromActivity", fromActivity);
            act.startActivity(launchLogin);


        }
        // return the logged in information, irrespective of if logged in or not
        return getSavedLoginInfo(act, loggedIn);
    }

    /*
     * Gets saved credentials of the given type
     *
     * @param type Type of credential, used as the preferences name
     * @return AccCreds containing the credentials of the type
     */
    public static AccCreds getCreds(String type) {
        AccCreds creds = new AccCreds();

        // The type string names the preferences file itself, so getCreds(VUFIND_CRED_KEY) reads
        // the same file as getSavedLoginInfo.
        SharedPreferences settings = app.getSharedPreferences(type, Context.MODE_PRIVATE);

        // Missing keys become empty strings, so callers never receive null credentials.
        String username = settings.getString("username", "");
        String password = settings.getString("password", "");

        creds.type = type;
        creds.username = username;
        creds.password = password;

        return creds;
    }

    public static LoginInfo getSavedLoginInfo(Activity act, Boolean loggedIn) {
        LoginInfo loginInfo = new LoginInfo();

        // Reads through the activity's context rather than app, but both resolve to the same
        // app-private preferences file.
        SharedPreferences settings = act.getSharedPreferences(VUFIND_CRED_KEY, Context.MODE_PRIVATE);

        String username = settings.getString("username", "");
        String password = settings.getString("password", "");

        loginInfo.setLoggedIn(loggedIn);
        loginInfo.setUsername(username);
        loginInfo.setPassword(password);

        return loginInfo;
    }

    /*
     * save the history
     */
    public static void saveHistory() {


        SharedPreferences settings = app.getSharedPreferences("history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clearing first removes entries past the new size; otherwise a history that shrank from 5
        // to 3 items would still leave keys "id3" and "id4" stored.
        editor.clear();

        for (int i = 0; i < MinrvaApp.history.size(); i++) {
            // Each item's fields are flattened into keys suffixed by its index, such as "title0"
            // and "loc_code0", so a reader must step through i until a key is missing.
            editor.putString("id" + i, MinrvaApp.history.get(i).id);
            editor.putString("thumbnail" + i, MinrvaApp.history.get(i).thumbnail);
            editor.putString("title" + i, MinrvaApp.history.get(i).title);
            editor.putString("loc_label" + i, MinrvaApp.history.get(i).location.label);
            editor.putString("loc_code" + i, MinrvaApp.history.get(i).location.code);
        }

        // commit writes synchronously on the calling thread and returns only when the write is
        // done.
        editor.commit();
    }

    /*
     * save the location
     */
    public static void saveLocation() {
        SharedPreferences settings = app.getSharedPreferences("location", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("label", MinrvaApp.loc.label);
        editor.putString("code", MinrvaApp.loc.code);
        // Only label and code are persisted, so any other Location fields are not restored from
        // this file.
        editor.commit();

    }
    public static void saveLogo(Bitmap realImage){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; the bytes are Base64-encoded
        // because SharedPreferences stores only strings.
        realImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        SharedPreferences settings = app.getSharedPreferences("image_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear(); //To remove extra logos hogging space
        // Keyed by the current location code; with code "uc" the key is "logo_image_uc", and the
        // clear above leaves it as the only stored logo.
        editor.putString("logo_image_"+loc.code, encodedImage);
        editor.commit();
    }
    public static Bitmap getLogo(){
        Bitmap bitmap = null;
        SharedPreferences settings = app.getSharedPreferences("image_data", Context.MODE_PRIVATE);
        String previouslyEncodedImage = settings.getString("logo_image_"+loc.code, "");

        // An empty string means nothing is cached for this location code, and the method returns
        // null, which setMenuLogo treats as a cache miss.
        if( !previouslyEncodedImage.equalsIgnoreCase("") ){
            byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, which callers
            // also treat as a miss.
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

        }
        return bitmap;

    }
}
