/*
 * Collects rectangles in a list and widens their bounding box as each one is added. init empties
 * both so the object can be reused.
 */
package pelbezo.desktopshare.struct;

import android.graphics.Rect;

import java.util.ArrayList;

public class REGION {
    public ArrayList<Rect> rectList = new ArrayList<Rect>();
    private Rect bound = new Rect();
    /**
     * The first rectangle sets the bound outright, since merging it with the initial 0,0,0,0 rect
     * would drag the box toward the origin.
     */
    private boolean bFirstAdd = true;
    public void init() {
        bFirstAdd = true;
        bound.set(0, 0, 0, 0);
        rectList.clear();
    }
    public void addRect(Rect rect) {
        // Stores the caller's Rect itself, so later edits to that object change the list but not
        // the already computed bound.
        rectList.add(rect);
        if (bFirstAdd) {
            bound.left = rect.left;
            bound.right = rect.right;
            bound.top = rect.top;
            bound.bottom = rect.bottom;
            bFirstAdd = false;
        } else {
            // Later rects only grow the box: a bound of 0,0,10,10 plus 5,5,20,8 gives 0,0,20,10.
            bound.left = bound.left < rect.left ? bound.left : rect.left;
            bound.right = bound.right > rect.right ? bound.right : rect.right;
            bound.top = bound.top < rect.top ? bound.top : rect.top;
            bound.bottom = bound.bottom > rect.bottom ? bound.bottom : rect.bottom;
        }
    }
    /**
     * Returns the live bound object, so changes the caller makes to it alter this region's box.
     */
    public Rect getBound() {
        return bound;
    }
}
