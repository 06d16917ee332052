/*
 * Checks that the question board lists four questions and that tapping one opens a display screen
 * with that question followed by its answer.
 */
package edu.illinois.ugl.minrva.question_board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.catalog.DiscoveryTest;

public class QuestionBoardTest extends DiscoveryTest {

    @Test
    public void aTappedQuestionShowsWithItsAnswer() throws Exception {
        QuestionBoard board = tile("uc", 19);
        // The list is read only after loaded returns, so the four rows counted below are the
        // downloaded ones.
        loaded();
        ListView list = (ListView) board.findViewById(R.id.qb_list);
        List<String> rows = shown(list, R.id.info);
        assertEquals(4, rows.size());
        assertTrue(rows.get(1).startsWith("How do I borrow a book that the Main Library does not hold?"));

        // The tap at list position 2 must open the same question that shown returned at index 1.
        // The display text has to start with that question and also contain a sentence from its
        // answer.
        shadowOf(list).performItemClick(2);
        QuestionBoardDisplay display = next(board);
        String shown = ((TextView) display.findViewById(R.id.tvQBDisplay)).getText().toString();
        assertTrue(shown.startsWith("How do I borrow a book that the Main Library does not hold?"));
        assertTrue(shown.contains("it is sent to the library you pick for pick-up."));
    }
}
