/*
 * Adapter for one page of the emoji grid: the page index and pageSize map each cell to a slice of
 * EmojiUtil.browImages, with one extra cell at the end showing the delete icon. Item ids are
 * global emoji indexes, which EmojiView uses to look up the code to insert.
 */
package net.quatenex.zerobook.common.component.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.quatenex.zerobook_android_lib.R;

public class EmojiViewGridAdapter extends BaseAdapter {
    /** 当前页的序号 */
    private int index;
    /** 界面每页表情的数 */
    private int pageSize;
    private Context context;

    public EmojiViewGridAdapter(Context context, int index, int pageSize) {
        this.context = context;
        this.index = index;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // A full page has pageSize + 1 cells; otherwise the remaining emojis plus one, e.g. page 7
        // with 20 per page: 154 - 140 + 1 = 15.
        return EmojiUtil.browImages.length > (index + 1) * pageSize ? pageSize + 1 : EmojiUtil.browImages.length - index * pageSize + 1;
    }

    @Override
    public Integer getItem(int position) {
        if (EmojiUtil.browImages.length > (index + 1) * pageSize) {
            if (position == pageSize) // 最后一个改为删除按钮
                return R.drawable.zb_del_face;
        } else {
            // The position just past the last emoji on this page is the delete cell; every other
            // position maps to position plus the page offset index * pageSize.
            if (position == EmojiUtil.browImages.length - index * pageSize) // 最后一个改为删除按钮
                return R.drawable.zb_del_face;
        }

        return EmojiUtil.browImages[position + index * pageSize];
    }

    @Override
    public long getItemId(int position) {
        return position + index * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

            imageView.setPadding(1, 1, 1, 1);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
