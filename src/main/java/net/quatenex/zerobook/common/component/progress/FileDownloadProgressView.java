/*
 * Shows file-download progress in a BoxView. onCreate inflates the layout and binds the text, bar
 * and cancel button. Callers then push byte counts through updateProgress and attach a cancel
 * handler. The back key is consumed instead of reaching BoxView, so it does not close the view.
 */
package net.quatenex.zerobook.common.component.progress;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.dialog.BoxView;
import net.quatenex.zerobook_android_lib.R;

public class FileDownloadProgressView extends BoxView {

    private TextView downloadText;
    private ProgressBar progressBar;
    private Button delBtn;

    public FileDownloadProgressView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three fields are assigned only here, so updateProgress and setOnCancelClickListener
        // must run after onCreate.
        setContentView(R.layout.zb_file_download_progress_view);
        downloadText = findViewById(R.id.downloadText);
        progressBar = findViewById(R.id.progressBar);
        delBtn = findViewById(R.id.delBtn);
    }

    /**
     * 更新进度
     */
    public void updateProgress(long total, long current){
        // Both byte counts are turned into locale-aware size strings, and the text shows the
        // current size before the total.
        String totalFileSize = Formatter.formatFileSize(getContext(), total);
        String currentFileSize = Formatter.formatFileSize(getContext(), current);
        downloadText.setText("下载中···（" + currentFileSize + "/ " + totalFileSize + "）");
        // The bar is scaled in raw bytes, so current 512 with total 1024 fills half of it.
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
    }

    /**
     * 设置取消事件
     */
    public void setOnCancelClickListener(View.OnClickListener onClickListener){
        delBtn.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key goes to BoxView.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void post(Runnable task) {
        // Runs the task through the text view's message queue; before onCreate binds the view, the
        // task is dropped without running.
        if (downloadText != null){
            downloadText.post(task);
        }
    }
}
