package net.quatenex.zerobook_android.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.BaseActivity;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;

/**
 * Full-screen viewer of pictures on black, one per page, with "n/total" at the bottom. Extras:
 * "photoUrls" (String[]) and the start index under "postion". A tap closes it with the zoom-out
 * transition matching the zoom-in PageUtil opens it with.
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] photoUrls = getIntent().getStringArrayExtra("photoUrls");
        final int count = photoUrls == null ? 0 : photoUrls.length;
        int position = getIntent().getIntExtra("postion", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indexParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indexParams.bottomMargin = (int) (30 * getResources().getDisplayMetrics().density);
        root.addView(indexView, indexParams);
        setContentView(root);

        final View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(close);
                ImageLoadUtil.loadImage(imageView, photoUrls[position], R.drawable.zb_img_temp);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText((position + 1) + "/" + count);
            }
        });
        if (count > 0) {
            position = Math.max(0, Math.min(count - 1, position));
            viewPager.setCurrentItem(position);
            indexView.setText((position + 1) + "/" + count);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtil.finish(this, ActivityUtil.ZOOM);
    }
}
