/*
 * Shows one image chosen at random from the advertisement folder, with a five-second countdown,
 * then opens the center screen on the Index tab. Both the delayed runnable and a click on the
 * countdown view lead to the same exit: stop the countdown, open the center screen and finish.
 */
package net.quatenex.zerobook_android.activity.business;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Random;

import net.quatenex.zerobook.common.component.progress.CountdownProgressView;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;

/**
 * 广告界面
 */
public class AdvertisementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_main_advertisement);

        //获取随机展示的广告图片
        File[] images = FileUtil.getFiles("/advertisement");

        // The folder must hold at least one file, because nextInt(0) throws
        // IllegalArgumentException. With 3 files the index is 0, 1 or 2.
        int index = new Random().nextInt(images.length);

        //显示广告图片
        ImageLoadUtil.loadImage((ImageView) findViewById(R.id.iv_advertisement), images[index].getAbsolutePath(), android.R.color.white);

        final CountdownProgressView countdownProgressView = (CountdownProgressView) findViewById(R.id.countdownProgressView);
        // Uses the same 5000 ms as the postDelayed call below, so the progress ends when the
        // screen leaves.
        countdownProgressView.setTimeMillis(5000);

        //定时任务
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                countdownProgressView.stop();
                PageUtil.startCenterActivity(AdvertisementActivity.this, TabIndexEnum.Index.getValue());
                finish();
            }
        };

        //点击事件
        countdownProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownProgressView.stop();

                // Removing the pending runnable stops the timer from opening the center screen a
                // second time after a click.
                handler.removeCallbacks(runnable);

                PageUtil.startCenterActivity(AdvertisementActivity.this, TabIndexEnum.Index.getValue());
                finish();
            }
        });

        countdownProgressView.start();

        //5秒后，移除广告界面
        postDelayed(runnable, 5000);
    }
}
