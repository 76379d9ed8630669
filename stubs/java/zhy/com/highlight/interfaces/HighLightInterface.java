// Stand-in for the HighLight guide-overlay library (zhy.com.highlight), written from this project's calls.
package zhy.com.highlight.interfaces;

/**
 * Callbacks of the guide overlay.
 */
public interface HighLightInterface {
    /** Told when the overlay is tapped. */
    interface OnClickCallback {
        void onClick();
    }
}
