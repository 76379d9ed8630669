/*
 * Keeps an EditText's text at no more than maxLen characters by undoing or cutting each edit that
 * goes over, with an optional Toast. onTextChanged saves where the edit started and how many
 * characters it inserted. afterTextChanged uses those two values to choose between removing the
 * inserted run and truncating the whole text.
 */
package net.quatenex.zerobook_android.wrap;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class MaxLengthWatcher implements TextWatcher {
    private static final String TAG = "MaxLengthWatcher";
    private int maxLen = 0;
    private EditText editText = null;
    /**
     * Format template with a %02d slot, which the first and third constructors fill with maxLen,
     * so 5 shows as 05.
     */
    private String remind = "输入内容不能超过%02d个字符！";
    private boolean showRemind = true;

    private int startSelection = 0;
    private int changedCount = 0;


    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.remind = String.format(this.remind, maxLen);
    }

    public MaxLengthWatcher(int maxLen, EditText editText, String remind) {
        this.maxLen = maxLen;
        this.editText = editText;
        // A caller-supplied reminder is used as given, without formatting.
        this.remind = remind;
    }

    public MaxLengthWatcher(int maxLen, EditText editText, boolean showRemind) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.showRemind = showRemind;
        this.remind = String.format(this.remind, maxLen);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        startSelection = start;
        changedCount = count;
    }

    @Override
    public void afterTextChanged(Editable e) {

        if (null == editText) {
            return;
        }

        int length = e.length();
        // length - changedCount is the length without the inserted run; with maxLen 10, ten
        // characters plus one typed give 11 - 1 = 10 >= 10, so the typed character is deleted
        // again.
        if (length-changedCount >= maxLen) {
            StringBuffer sb = new StringBuffer(e.toString());
            sb.delete(startSelection,startSelection+changedCount);
            // If this watcher is attached to editText, setText reruns it with start 0 and count
            // equal to the new length, so length - count is 0 and neither branch fires.
            editText.setText(sb.toString());
            editText.setSelection(sb.toString().length());

            if (this.showRemind) {
                Toast.makeText(editText.getContext(), this.remind, Toast.LENGTH_SHORT).show();
            }
        } else if (length > maxLen){
            String ett = e.toString();
            String newss = ett.substring(0, this.maxLen);
            editText.setText(newss);
            editText.setSelection(newss.length());
            if (this.showRemind) {
                Toast.makeText(editText.getContext(), this.remind, Toast.LENGTH_SHORT).show();
            }
        }



    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

}
