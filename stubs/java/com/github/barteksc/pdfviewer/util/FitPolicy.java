// Stand-in for the AndroidPdfViewer library (com.github.barteksc.pdfviewer), written from this project's calls.
package com.github.barteksc.pdfviewer.util;

/**
 * Which side of a page is fitted to the view.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
