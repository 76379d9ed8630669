/*
 * Installs a watcher on a phone field that regroups its characters as 3, 4 and 4 separated by
 * spaces and keeps the cursor after the same number of digits. It also updates a clear view and a
 * code button depending on whether the field is empty. onTextChanged does the regrouping and calls
 * setText only when the text actually changes. The changed flag makes the onTextChanged call that
 * this setText triggers return at once. afterTextChanged then shows or hides clear and toggles
 * mGetSmsCode's enabled state and color.
 */
package net.quatenex.zerobook_android.wrap;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


public class WatcherHelper {


    public static void phone(final EditText editText, final View clear, final TextView mGetSmsCode) {
        editText.addTextChangedListener(new TextWatcherWrap() {
            // Flag held by this watcher, true only between the rewrite below and the onTextChanged
            // call it triggers.
            boolean changed = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }

                if (changed) {
                    changed = false;
                    return;
                }

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < s.length(); i++) {
                    char charFrom = s.charAt(i);
                    // Existing spaces are dropped so the digits are regrouped from scratch.
                    if (charFrom == ' ') {
                        continue;
                    }
                    sb.append(charFrom);
                    // When a character becomes the 4th or 9th, a space is put in front of it.
                    if (sb.length() == 4 || sb.length() == 9)
                        if (sb.charAt(sb.length()-1) != ' ') {
                            sb.insert(sb.length()-1, " ");
                        }
                }
                // Drops a final space so the text never ends with a separator.
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
                    sb.deleteCharAt(sb.length() - 1);
                }

                if (!sb.toString().equals(s.toString())) {

                    // Cursor after the edit, placed after the same number of digits as before.
                    int digits = 0;
                    // Counts the non-space characters up to the end of the inserted run, and the
                    // walk below stops just after that many in the new text; typing 9 after the 1
                    // of 123 4567 counts 2, builds 192 3456 7 and puts the cursor at 2.
                    for (int i = 0; i < start + count && i < s.length(); i++) {
                        if (s.charAt(i) != ' ') {
                            digits++;
                        }
                    }
                    int index = 0;
                    while (index < sb.length() && digits > 0) {
                        if (sb.charAt(index) != ' ') {
                            digits--;
                        }
                        index++;
                    }
                    changed = true;
                    if (null == editText) {
                        return;
                    }
                    // setSelection comes after setText because setText replaces the text along
                    // with its cursor.
                    editText.setText(sb.toString());
                    editText.setSelection(index);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                    String textClick = "s后重新获取";
                    String s1 = mGetSmsCode.getText().toString().trim();
                    // The button changes only while its text lacks the fixed suffix, so text
                    // containing it keeps its current state; a non-empty field enables the button
                    // with one color, and an empty field below disables it with another.
                    if (!mGetSmsCode.isEnabled() && !s1.contains(textClick)) {
                        mGetSmsCode.setTextColor(Color.parseColor("#fc4a5b"));
                        mGetSmsCode.setEnabled(true);
                    }
                } else {
                    clear.setVisibility(View.GONE);
                    String textClick = "s后重新获取";
                    String s1 = mGetSmsCode.getText().toString().trim();
                    if (mGetSmsCode.isEnabled() && !s1.contains(textClick)) {
                        mGetSmsCode.setTextColor(Color.parseColor("#dedede"));
                        mGetSmsCode.setEnabled(false);
                    }
                }
            }
        });
    }


}
