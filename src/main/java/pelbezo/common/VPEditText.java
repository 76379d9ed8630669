/*
 * Text field that keeps only what TfxStr.getStrInGBK returns for the typed text and reports the
 * text length to an optional Handler. Each constructor adds a TextWatcher that does both steps in
 * onTextChanged. m_resetText keeps the watcher's own setText call from being filtered a second
 * time.
 */
package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

//自定义EditText类
//添加了过滤非GBK编码字符的功能，
//添加了长度变化消息句柄功能
public class VPEditText extends EditText {

    /**
     * Message what code sent to the handler; arg1 carries the character count.
     */
    public static final int            EDIT_TEXT_NUM   =1;
    private Context                    mContext        = null;
    private Handler                    m_textNumChangeHandler = null;
    /**
     * Set just before the watcher's own setText, which calls onTextChanged again synchronously.
     * That nested call sees true, skips filtering and clears the flag.
     */
    private boolean                    m_resetText     = false;

    public VPEditText(Context context){
        super(context);
        mContext = context;
        initEditText();
    }

    public VPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();

    }

    public VPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();

    }


    private void initEditText() {
        // addTextChangedListener

        this.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void
            beforeTextChanged(CharSequence s, int start, int count, int after) {
                if ( !m_resetText) {
                    int start2 = getSelectionEnd();
                    temp = s.toString();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if ( !m_resetText) {
                    String filter = TfxStr.getStrInGBK(s.toString());

                    // If filtering changed anything, the whole text is replaced and the cursor is
                    // placed at the end of the filtered text.
                    if ( !s.toString().equals(filter)) {
                        m_resetText = true;
                        setText(filter);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable)text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                } else {
                    m_resetText = false;
                }

                int num = 0;
                // A count is sent on every change notification, including the nested one from
                // setText, so a filtered edit reports the length twice; empty text reports 0.
                if (m_textNumChangeHandler != null) {
                    String txt = getText().toString();
                    if (txt != null && ( !txt.isEmpty())) {
                        num = txt.length();
                    }

                    // obtain Message from Handler
                    Message m = m_textNumChangeHandler.obtainMessage(	EDIT_TEXT_NUM, num, 0);

                    // send message to Handler
                    m_textNumChangeHandler.sendMessage(m);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Receiver for EDIT_TEXT_NUM messages; null stops them.
     */
    public void setHandler(Handler handler) {
        m_textNumChangeHandler = handler;

    }
}
