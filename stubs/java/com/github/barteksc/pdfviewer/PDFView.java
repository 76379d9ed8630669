// Stand-in for the AndroidPdfViewer library (com.github.barteksc.pdfviewer), written from this project's calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

/**
 * A PDF view. Not a renderer here: load opens the file, counts its pages and reports them to the
 * load listener; the display options are kept and nothing is drawn.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";

    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Collects the options of one load. */
    public class Configurator {
        private final File file;
        /**
         * None of these options is read again here, so swipe, double tap, default page, fit
         * policy, spacing, annotations, antialiasing, the scroll handle and the password change
         * nothing, while AndroidPdfViewer applies each of them when it opens and shows the
         * document.
         */
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private boolean annotationRendering;
        private String password;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private ScrollHandle scrollHandle;
        private boolean antialiasing = true;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Opens the file and reports its page count; a file that cannot be read reports nothing. */
        public void load() {
            // Counts the pages synchronously on the caller's thread, so loadComplete runs before
            // load returns; AndroidPdfViewer decodes the document in the background and calls the
            // listener later.
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                pageCount = renderer.getPageCount();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot load " + file, e);
                return;
            }
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
        }
    }
}
