package net.quatenex.zerobook_android.business.ui.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;

import org.robolectric.Robolectric;

import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** What the company-version tests share: signing in as the app does, the tab screen, finding texts and rows. */
public final class CorpTestSupport {

    private CorpTestSupport() {
    }

    /** A fresh server; signs in through the app's own login call and enters the enterprise version as the app records it. */
    public static void login(String name) {
        Pages.fresh();
        Pages.login(name);
        DataUtil.setData("is_Enterprise_Version", true);
    }

    /** The tab screen opened on tab (0 college, 1 classes, 2 statistics), with url when not null. */
    public static CenterActivity tabs(int tab, String url) {
        Intent intent = new Intent().putExtra("tabIndex", tab);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(CenterActivity.class, intent).setup().get();
    }

    /** The requests the server got since the last fresh start, one a line. */
    public static String asked() {
        return Stub.memory("requests");
    }

    /** Waits until the activity holds a view of id (laying it out, so pagers add their pages) and returns it. */
    public static View awaitView(Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        Stub.await("view " + activity.getResources().getResourceEntryName(id), () -> {
            layout(root);
            return root.findViewById(id) != null;
        });
        return root.findViewById(id);
    }

    /** Waits until the view shows text somewhere (laying out lists so their rows exist). */
    public static void awaitText(View root, String text) {
        Stub.await("\"" + text + "\" on screen, seen " + texts(root), () -> find(root, text) != null);
    }

    /** The shown view whose text contains text, or null. */
    public static TextView find(View root, String text) {
        layout(root);
        for (TextView view : Pages.textViews(root)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown text, as a finger would (the first view from it up that listens for clicks takes it); the requests it makes answer. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        Pages.tap(view);
        Stub.settle();
    }

    /** The row of a list (its direct child) that shows text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown texts under root, in order. */
    public static List<String> texts(View root) {
        layout(root);
        return Pages.texts(root);
    }

    /** Lays root out on a tall phone screen, so lists bind their rows. */
    public static void layout(View root) {
        View top = root.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 5000);
    }

    /** True when a request asked was for path with each of the query parts given (name=value). */
    public static boolean asked(String path, String... parts) {
        for (String line : asked().split("\n")) {
            boolean all = line.startsWith(path);
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The url extra of the activity that activity asked to start last. */
    public static String nextUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent.getStringExtra("url");
    }
}
