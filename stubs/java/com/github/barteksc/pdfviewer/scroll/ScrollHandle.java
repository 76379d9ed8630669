// Stand-in for the AndroidPdfViewer library (com.github.barteksc.pdfviewer), written from this project's calls.
package com.github.barteksc.pdfviewer.scroll;

/**
 * The handle that scrolls through a document's pages.
 */
public interface ScrollHandle {
}
