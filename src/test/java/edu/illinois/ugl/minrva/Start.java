/*
 * Launches the app, waits for the logo download, and prints the home screen's title, location text
 * and each menu tile's name. It then renders the window offscreen into a 480 by 800 PNG. Native
 * graphics mode is what makes the draw call produce real pixels.
 */
package edu.illinois.ugl.minrva;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import edu.illinois.ugl.minrva.springboard.SpringboardActivity;
import edu.illinois.ugl.minrva.springboard.models.Item;

/** The start: runs the app against the stand-in server, prints its home screen and saves it as target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        SpringboardActivity home = launch();
        // The logo comes from its own download after the home screen starts, so the test waits for
        // it before printing or drawing.
        waitFor(() -> MinrvaApp.getLogo() != null);
        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        System.out.println("Location: " + ((TextView) home.findViewById(R.id.menuLocation)).getText());
        for (Item item : MinrvaApp.menu) System.out.println("Tile: " + item.getName());

        View root = home.getWindow().getDecorView();
        // The window is measured and laid out by hand at exactly the bitmap's size, so the draw
        // below fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist; try-with-resources closes the stream even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
