/*
 * Rewrites phone input in an EditText as groups of 3, 4 and 4 characters split by spaces and moves
 * the cursor to match. onTextChanged strips every space, inserts new ones at indexes 3 and 8, and
 * calls setText only when the result differs. The changed flag marks the next onTextChanged as the
 * one caused by that setText. That call just places the cursor at the saved position and clears
 * the flag.
 */
package net.quatenex.zerobook_android.wrap;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneWatcher implements TextWatcher {
    private static final String TAG = "PhoneWatcher";

    private EditText editText = null;

    public PhoneWatcher(EditText editText) {
        this.editText = editText;
    }


    private boolean changed = false;
    private int position = -1;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(null == s || s.length() == 0){
            return;
        }

        if(changed){
            setSelection(s, position, this.editText);
            this.position = -1;
            changed = false;
            return;
        }

        int selectChange = 0;
        // The cursor target is the end of the inserted run when characters were added or replaced,
        // or the edit start after a deletion.
        if(count-before == 0){
            position = count + start;
        }else if(count-before > 0){
            position = count + start - before;

        }else{
            position = start;
        }

        int length = s.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char charFrom = s.charAt(i);
            if (charFrom ==' '){
                // selectChange nets -1 per removed space and +1 per inserted one, giving the
                // cursor shift; typing 4 after 123 gives position 4, one inserted space, text 123
                // 4 and cursor 5.
                --selectChange;
                continue;
            }
            sb.append(charFrom);
        }
        if (sb.length() > 3  && sb.charAt(3) != ' '){
            sb.insert(3, " ");
            ++selectChange;
        }
        if (sb.length() > 8 &&sb.charAt(8) != ' '){
            sb.insert(8, " ");
            ++selectChange;
        }

        if (selectChange != 0){
            this.position += selectChange;
        }else if (this.position == 4 && s.charAt(3) == ' '){
            --this.position;
            setSelection(s,this.position,this.editText);
        }else if (this.position == 9 && s.charAt(8) == ' '){
            --this.position;
            setSelection(s,this.position,this.editText);
        }


        if (!sb.toString().equals(s.toString())){


            // The flag is set before setText because setText calls onTextChanged again straight
            // away.
            this.changed = true;
            if (null == this.editText){
                return;
            };
            this.editText.setText(sb.toString());


        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setSelection(CharSequence s, int position, EditText editText){
        // Clamps the target to between 0 and s.length(), since a saved position can lie past the
        // end of the new text.
        if(position > s.length()){
            editText.setSelection(s.length());
        }else if(position < 0){
            editText.setSelection(0);
        }else{
            editText.setSelection(position);
        }
    }
}
