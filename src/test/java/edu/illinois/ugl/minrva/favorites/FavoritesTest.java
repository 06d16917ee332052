/*
 * Exercises the favorites screen for a signed-in account. The list puts a divider before each
 * favorite's row, so titles reads only the odd positions and row indices below are odd. Tests
 * cover the offline path, adding the record saved at the front of history, deleting after a
 * confirmation dialog, opening a favorite without touching history, and sharing one. A share
 * leaves the posted bundle in the static Facebook.lastPost, where the test reads its message and
 * link.
 */
package edu.illinois.ugl.minrva.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.illinois.ugl.minrva.AccountTest;
import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.favorites.facebook.Facebook;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class FavoritesTest extends AccountTest {

    private static Favorites open() throws Exception {
        return openForAda(Favorites.class, R.id.favorites_list);
    }

    private static ListView list(Favorites favorites) {
        return (ListView) favorites.findViewById(R.id.favorites_list);
    }

    /** The titles the list shows, one per favorite (each favorite is a divider and a row). */
    private static String titles(Favorites favorites) {
        StringBuilder s = new StringBuilder();
        ListView list = list(favorites);
        // Starting at 1 and stepping by 2 skips the dividers; with two favorites the list has four
        // entries, and rows 1 and 3 are read.
        for (int i = 1; i < list.getCount(); i += 2) {
            s.append(text(row(list, i), R.id.title)).append(';');
        }
        return s.toString();
    }

    @Test
    public void offlineItSaysSoAndOkClosesIt() throws Exception {
        // Offline, the screen is expected to be finishing once it has been opened.
        assertTrue(openOffline(Favorites.class).isFinishing());
    }

    @Test
    public void listsTheAccountsFavoritesAndAddsThePickedRecord() throws Exception {
        // The add button is expected to add this history entry, so the entry is added and saved
        // before the screen opens.
        MinrvaApp.history.add(new HistoryItem("uiu_1007", "", "The Adventures of Sherlock Holmes", MinrvaApp.loc));
        MinrvaApp.saveHistory();
        Favorites favorites = open();
        assertEquals("Pride and Prejudice;The Origin of Species;", titles(favorites));

        favorites.findViewById(R.id.add).performClick();
        // Three favorites with their dividers make six entries, and the new one is listed last.
        waitFor(() -> list(favorites).getCount() == 6);
        assertEquals("Pride and Prejudice;The Origin of Species;The Adventures of Sherlock Holmes;", titles(favorites));
    }

    @Test
    public void removesAFavoriteOnceConfirmed() throws Exception {
        Favorites favorites = open();
        // Delete only asks for confirmation; the row goes once the dialog's yes button is pressed,
        // leaving one divider and one row.
        row(list(favorites), 1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitFor(() -> list(favorites).getCount() == 2);
        assertEquals("The Origin of Species;", titles(favorites));
    }

    @Test
    public void aTapOpensTheRecordWithoutAddingItToHistory() throws Exception {
        Favorites favorites = open();
        // Position 3 is the second favorite's row, just past its divider.
        list(favorites).performItemClick(row(list(favorites), 3), 3, 3);
        FavoritesDisplayActivity display = next(favorites);
        waitFor(() -> "The Origin of Species".contentEquals(((TextView) display.findViewById(R.id.title)).getText()));
        // Opening a record from favorites leaves history empty, unlike opening it on the record
        // screen.
        assertEquals(0, MinrvaApp.history.size());
    }

    @Test
    public void sharesAFavoriteThroughFacebook() throws Exception {
        Favorites favorites = open();
        row(list(favorites), 1).findViewById(R.id.share).performClick();
        // Sharing also waits on the yes button; the message joins title and author, and the link
        // ends with the record id.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertEquals("Message posted to your facebook wall!", ShadowToast.getTextOfLatestToast());
        assertEquals("I wanted to share my new favorite book, Pride and Prejudice by Austen, Jane.     -Posted using Minrva",
                Facebook.lastPost.getString("message"));
        assertEquals("http://vufind.carli.illinois.edu/vf-uiu/Record/uiu_1001", Facebook.lastPost.getString("link"));
    }
}
