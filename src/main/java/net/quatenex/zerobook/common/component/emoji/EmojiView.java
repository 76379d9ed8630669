/*
 * Emoji picker panel: a vertical layout holding a ViewPager of emoji grids over a row of page
 * dots. init splits the emojis into pages of pageSize, builds one GridView with its own
 * EmojiViewGridAdapter per page and one dot per page; PageChangeListener keeps the dot of the
 * shown page highlighted. Clicks append the chosen code to the EditText set through setEditText,
 * re-rendered with EmojiUtil images, or send a delete key on the last cell of each page, so
 * setEditText must be called before the user taps.
 */
package net.quatenex.zerobook.common.component.emoji;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook_android_lib.R;

public class EmojiView extends LinearLayout {
    /** 每页包含的表情数 */
    private int pageSize = 20;
    /** 底部小圆点视图对象数组 */
    private ImageView[] ivPoints;
    private List<View> viewPagerList;
    private int totalPage;

    private EditText editText;

    /**
     * Marks exactly one dot as focused, the one at the selected page position.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < totalPage; i++) {
                if (i == position) {
                    ivPoints[i].setImageResource(R.drawable.zb_page_focuese);
                } else {
                    ivPoints[i].setImageResource(R.drawable.zb_page_unfocused);
                }
            }
        }
    }

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 取得总页数
        double d = EmojiUtil.browImages.length * 1d;
        double p = pageSize * 1d;
        // 154 emojis at 20 per page gives ceil(7.7) = 8 pages; the last one holds 14.
        totalPage = (int) Math.ceil(d / p);

        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            GridView gridView = new GridView(getContext());
            gridView.setVerticalSpacing(Util.dip2px(getContext(), 10));
            gridView.setGravity(Gravity.CENTER);
            gridView.setSelector(android.R.color.transparent);
            // Seven columns with 21 cells per full page (20 emojis plus delete) make three rows.
            gridView.setNumColumns(7);

            gridView.setAdapter(new EmojiViewGridAdapter(getContext(), i, pageSize));
            gridView.setOnItemClickListener(new EmojiViewItemClickListener());

            viewPagerList.add(gridView);
        }

        ViewPager viewPager = new ViewPager(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 120));
        viewPager.setLayoutParams(layoutParams);
        viewPager.setAdapter(new EmojiViewPagerAdapter(viewPagerList));
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // 将ViewPager添加到整个视图下
        addView(viewPager);

        LinearLayout linearLayout = new LinearLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < totalPage; i++) {
            ivPoints[i] = new ImageView(getContext());
            // The first dot starts focused to match the pager's initial page 0.
            if (i == 0) {
                ivPoints[i].setImageResource(R.drawable.zb_page_focuese);
            } else {
                ivPoints[i].setImageResource(R.drawable.zb_page_unfocused);
            }

            ivPoints[i].setPadding(8, 8, 8, 8);
            linearLayout.addView(ivPoints[i]);
        }

        addView(linearLayout);

        setOrientation(LinearLayout.VERTICAL);

        setPadding(0, Util.dip2px(getContext(), 5), 0, 0);
        setBackgroundColor(Color.WHITE);
    }

    public void setEditText(EditText et) {
        editText = et;
    }

    private class EmojiViewItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 最后一个要删除
            if (parent.getAdapter().getCount() - 1 == position) {
                KeyEvent dKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent dKeyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, dKeyEvent);
                editText.onKeyUp(KeyEvent.KEYCODE_DEL, dKeyEvent1);
            } else {
                // id is the global emoji index from EmojiViewGridAdapter.getItemId, e.g. page 2
                // position 3 gives 2 * 20 + 3 = 43.
                String emoj = EmojiUtil.browEmoj[(int) id];
                // The code is always appended at the end, whatever the cursor position, and the
                // whole text is re-parsed so earlier codes keep their images after setText.
                String Content = editText.getText().toString() + emoj;
                SpannableString emojicon = EmojiUtil.getEmotionContent(getContext(), Content);
                editText.setText(emojicon);
                // 光标移到末尾
                Editable editable = editText.getText();
                // Places the cursor after the appended code so further typing continues at the
                // end.
                Selection.setSelection(editable, editable.length());
            }
        }
    }
}
