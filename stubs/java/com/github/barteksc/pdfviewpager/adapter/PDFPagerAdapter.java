// Stand-in for the PdfViewPager library (com.github.barteksc.pdfviewpager), written from this project's calls.
package com.github.barteksc.pdfviewpager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * One page of a PDF file per pager page, drawn by the platform's PdfRenderer at the screen's
 * width. A file that cannot be opened has no pages.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private static final String TAG = "PDFPagerAdapter";

    private final Context context;
    private ParcelFileDescriptor fd;
    private PdfRenderer renderer;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        try {
            fd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + pdfPath, e);
            renderer = null;
        }
    }

    @Override
    public int getCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.WHITE);
        synchronized (this) {
            if (renderer != null) {
                PdfRenderer.Page page = renderer.openPage(position);
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                imageView.setImageBitmap(bitmap);
            }
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Closes the renderer and the file; the adapter has no pages after this.
     */
    public synchronized void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                fd.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot close", e);
        }
        renderer = null;
        fd = null;
    }
}
