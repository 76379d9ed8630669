/*
 * Callback for scroll changes, carrying the view plus new and old offsets.
 */
package pelbezo.common;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView sv, int x, int y, int oldx, int oldy);
}
