package com.zalrelio.imagepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalrelio.imagepicker.R;
import com.zalrelio.imagepicker.adapter.AlbumPickerAdapter;
import com.zalrelio.imagepicker.data.MediaFolder;

import java.util.List;

/**
 * Drop-down list of albums. The first album starts checked; a tap outside dismisses it.
 */
public class AlbumPopupWindow extends PopupWindow {

    private AlbumPickerAdapter mAdapter;

    public AlbumPopupWindow(Context context, List<MediaFolder> mediaFolderList) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.window_album_picker, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_album_picker);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AlbumPickerAdapter(mediaFolderList, 0);
        recyclerView.setAdapter(mAdapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // At most 60% of the screen, so the grid stays visible behind the list.
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public AlbumPickerAdapter getAdapter() {
        return mAdapter;
    }
}
