/*
 * Checks that PhoneWatcher, attached to an EditText, keeps the digits grouped 3-4-4 with single
 * spaces as text is appended, deleted, or inserted at the cursor.
 */
package net.quatenex.zerobook_android.wrap;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneWatcherTest {

    @Test
    public void typedDigitsAreGroupedAsThreeFourFour() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new PhoneWatcher(edit));
        // Each append fires the watcher, so grouping happens digit by digit, not once at the end.
        for (char c : "13812345678".toCharArray()) {
            edit.getText().append(c);
        }
        // Eleven digits become groups of 3, 4 and 4 with two spaces: 13 characters.
        assertEquals("138 1234 5678", edit.getText().toString());
    }

    @Test
    public void deletingADigitRegroupsTheRest() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new PhoneWatcher(edit));
        edit.setText("13812345678");
        // Deleting the leading 1 leaves the ten digits 3812345678, regrouped as 381, 2345, 678.
        edit.getText().delete(0, 1);
        assertEquals("381 2345 678", edit.getText().toString());
    }

    @Test
    public void digitsTypedAtTheCursorStayInOrder() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new PhoneWatcher(edit));
        for (char c : "13812345678".toCharArray()) {
            // Inserting at the selection relies on where the watcher leaves the cursor after each
            // regrouping; a cursor left before the new digit would put later digits out of order.
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
        }
        assertEquals("138 1234 5678", edit.getText().toString());
        // The cursor ends after all 13 characters.
        assertEquals(13, edit.getSelectionStart());
    }
}
