/*
 * Wires login-form widgets with listeners. A checkbox toggles whether a password field shows plain
 * text, and a phone field is reformatted while typing into the "xxx xxxx xxxx" grouping. As the
 * phone text changes, a clear view is shown or hidden and the SMS-code button is enabled only when
 * the text is a full 13-character formatted number. Each method attaches a listener and returns at
 * once, so the work happens later on each edit or check change.
 */
package net.quatenex.zerobook_android.business.utils;

import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

public class LoginHelper {

    private static final String TAG = "LoginHelper";

    /**
     * Checked shows the password as plain text, unchecked masks it again.
     */
    public static void setInputType(final EditText editText, CheckBox isVisible) {
        isVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                int length = editText.getText().length();
                editText.setSelection(length);
            }
        });
    }

    /**
     * Both the cursor target and the changed flag belong to this one watcher instance and carry
     * state from one onTextChanged call into the next.
     */
    public static void phone(final EditText editText, final View clear, final TextView mGetSmsCode) {
        editText.addTextChangedListener(new TextWatcherWrap() {
            // Set just before setText so that the re-entrant onTextChanged that setText triggers
            // only restores the cursor and does not reformat again.
            boolean changed = false;
            int position = -1;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                // Second pass caused by our own setText: move the cursor to the saved target,
                // clamped to the new length, then reset the state.
                if (changed) {
                    setSelection(s, position, editText);
                    position = -1;
                    changed = false;
                    return;
                }
                // Cursor target after the raw edit: the end of the inserted or replaced text, or
                // start for a pure deletion. For example, typing a 4th digit gives start=3,
                // before=0, count=1, so the target is 4.
                if (count - before == 0) {
                    position = (count + start);
                } else if (count - before > 0) {
                    position = (count + start) - before;
                } else {
                    position = start;
                }
                // Removes every space, then re-inserts one after the 3rd digit and one after the
                // 7th. offset tracks how many spaces were added minus how many were removed, so
                // the cursor can be shifted by the same amount.
                int offset = 0;
                int length = s.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    if (s.charAt(i) == ' ') {
                        offset--;
                    } else {
                        sb.append(s.charAt(i));
                    }
                }
                // Index 3 splits "138" from the rest, and index 8 (4 digits plus a space later)
                // splits the middle group, so "13812345678" becomes "138 1234 5678" (13 chars).
                if (sb.length() > 3) {
                    if (sb.charAt(3) != ' ') {
                        sb.insert(3, ' ');
                        offset++;
                    }
                }
                if (sb.length() > 8) {
                    if (sb.charAt(8) != ' ') {
                        sb.insert(8, ' ');
                        offset++;
                    }
                }

                // Insert case, with "1234" typed as above: a space is added, so offset=1 and the
                // target goes from 4 to 5, which is after the 4 in "123 4".
                if (position != start) {
                    position += offset;
                } else {
                    // Deletion that leaves a trailing space, for example deleting the 4 of "123 4"
                    // (start=4): s is "123 ", so the cursor steps back to 3 before the space is
                    // stripped and the text becomes "123".
                    if (position == 4) {
                        if (s.charAt(3) == ' ') {
                            position--;
                            setSelection(s, position, editText);
                        }
                    } else if (position == 9) {
                        if (s.charAt(8) == ' ') {
                            position--;
                            setSelection(s, position, editText);
                        }
                    }
                }

                String result = sb.toString();
                // setText is only called when formatting changed something; otherwise the watcher
                // would loop on its own edits.
                if (!result.equals(s.toString())) {
                    changed = true;
                    if (editText == null) {
                        return;
                    }
                    editText.setText(sb.toString());
                }
            }

            // Clamps the position to [0, s.length()] so setSelection never gets an out-of-range
            // index. On the re-entrant pass, s is already the reformatted text.
            public void setSelection(CharSequence s, int position, EditText editText) {
                if (position > s.length()) {
                    editText.setSelection(s.length());
                } else if (position < 0) {
                    editText.setSelection(0);
                } else {
                    editText.setSelection(position);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear control is visible whenever there is any text.
                if (s.toString().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }

                // 13 is the length of a fully formatted 11-digit number. The button's enabled
                // state is only flipped while its label does not contain the countdown suffix, so
                // a running resend countdown keeps control of the button.
                if (s.toString().length() == 13) {
                    boolean enable = mGetSmsCode.isEnabled();
                    String text = mGetSmsCode.getText().toString().trim();
                    if (!enable) {
                        if (!text.contains("s后重新获取")) {
                            mGetSmsCode.setTextColor(0xFFFC4A5B | 0xFF000000);
                            mGetSmsCode.setEnabled(true);
                        }
                    }
                } else {
                    boolean enable = mGetSmsCode.isEnabled();
                    String text = mGetSmsCode.getText().toString().trim();
                    if (enable) {
                        if (!text.contains("s后重新获取")) {
                            mGetSmsCode.setTextColor(0xFFDEDEDE | 0xFF000000);
                            mGetSmsCode.setEnabled(false);
                        }
                    }
                }
            }
        });
    }
}
