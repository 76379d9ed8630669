// Stand-in for the AndroidPdfViewer library (com.github.barteksc.pdfviewer), written from this project's calls.
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when a document has loaded, with its page count.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
