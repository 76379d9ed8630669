// Stand-in for the PdfViewPager library (com.github.barteksc.pdfviewpager), written from this project's calls.
package com.github.barteksc.pdfviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages through a PDF, one page per screen, from a PDFPagerAdapter.
 */
public class PDFViewPager extends ViewPager {
    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
