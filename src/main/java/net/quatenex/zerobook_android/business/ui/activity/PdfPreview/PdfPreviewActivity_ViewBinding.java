/*
 * Binds PdfPreviewActivity's header and pager views by id into its fields, and clears them on
 * unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
 * contain both ids.
 */
package net.quatenex.zerobook_android.business.ui.activity.PdfPreview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewpager.PDFViewPager;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class PdfPreviewActivity_ViewBinding implements Unbinder {
    private PdfPreviewActivity target;

    @UiThread
    public PdfPreviewActivity_ViewBinding(PdfPreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PdfPreviewActivity_ViewBinding(PdfPreviewActivity target, View source) {
        this.target = target;

        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.pdf_preview_headerView, "field 'mHeaderView'", NativeHeaderView.class);
        target.mPDFView = Utils.findRequiredViewAsType(source, R.id.pdf_preview, "field 'mPDFView'", PDFViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PdfPreviewActivity target = this.target;
        // Unbind may run only once: target is nulled below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderView = null;
        target.mPDFView = null;
    }
}
