/*
 * Inflates the phone sign-in layout and the pad sign-in layout into a 360x640 dp frame, then
 * measures and lays it out by hand. For each of the three fields and the sign-in button it checks
 * four things: the view's parent is not the form root (and for the button, has the given id); its
 * bounds lie inside that parent and inside the screen; both sides are at least 44 dp; and it shows
 * a text or hint that does not contain its own resource name.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.R;

/**
 * The classroom sign-in form, phone and pad: each field and the sign-in button sit inside their own row,
 * on the screen, finger-sized and labelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginFormLayoutTest {

    @Test
    public void phoneForm() {
        check(R.layout.login_stytle);
    }

    @Test
    public void padForm() {
        check(R.layout.login_style_hd);
    }

    private void check(int layout) {
        Context context = RuntimeEnvironment.getApplication();
        // density turns dp into pixels. The same 360x640 dp as the qualifier is used for the
        // measure specs and the layout.
        float dp = context.getResources().getDisplayMetrics().density;
        FrameLayout screen = new FrameLayout(context);
        // Inflating against the frame with attachToRoot false gives the form the frame's layout
        // params. Adding it afterwards makes it part of the frame's measure pass.
        View form = LayoutInflater.from(context).inflate(layout, screen, false);
        screen.addView(form);
        screen.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (640 * dp), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, (int) (360 * dp), (int) (640 * dp));
        Rect screenRect = new Rect(0, 0, (int) (360 * dp), (int) (640 * dp));

        // Each pair is a view id and the id its parent must have; 0 means any parent other than
        // the form.
        int[][] rows = {{R.id.editTextURL, 0}, {R.id.editTextUserName, 0}, {R.id.editTextPassword, 0},
                {R.id.buttonLogin, R.id.buttonLayout}};
        for (int[] row : rows) {
            View view = form.findViewById(row[0]);
            String name = context.getResources().getResourceEntryName(row[0]);
            ViewGroup group = (ViewGroup) view.getParent();
            assertTrue(name + " sits in a row of its own, not loose in the form", group != form);
            if (row[1] != 0) {
                assertEquals(name + " is in its row", row[1], group.getId());
            }
            Rect own = bounds(view);
            assertTrue(name + " is inside its row: " + own + " in " + bounds(group), bounds(group).contains(own));
            assertTrue(name + " is on the screen: " + own, screenRect.contains(own));
            // For example, at a density of 2.0 the minimum is 88 px on each side.
            assertTrue(name + " is finger-sized: " + own, own.height() >= 44 * dp && own.width() >= 44 * dp);
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty edit field is judged by its prompt.
            CharSequence label = text.getText().length() > 0 ? text.getText() : text.getHint();
            assertTrue(name + " says what it is for", label != null && label.length() > 0);
            assertFalse(name + " says more than its id: " + label, label.toString().contains(name));
        }
    }

    /**
     * Adds up the left and top offsets from the view through every ancestor that is a View. This
     * gives a position relative to the topmost View, which is the frame at 0,0, so the result is
     * in screen coordinates.
     */
    private static Rect bounds(View view) {
        int x = 0;
        int y = 0;
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        return new Rect(x, y, x + view.getWidth(), y + view.getHeight());
    }
}
