package com.health.pusun.pusunsport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the content screens share: started screens, lists, pulls. */
public abstract class ContentTestBase extends ServerTestBase {

    /** Creates and shows the activity the app started with that intent. */
    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // Unlike BookingJobsTest.open, this keeps no controller, so these screens are not
        // destroyed after a test.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <A extends Activity> A openStarted(Class<A> screen) {
        return open(screen, waitForStarted(screen));
    }

    protected static int rows(RecyclerView list) {
        // Returns 0 while no adapter is set, so waitFor can poll before the list loads. It counts
        // adapter items, not laid-out rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of a list row, laid out. */
    protected static View row(RecyclerView list, int position) {
        // Runs pending layout first. A position not laid out gives a null holder and throws here.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The title the banner shows now. */
    protected static String bannerTitle(View banner) {
        // The banner's second child is its title view.
        return ((TextView) ((ViewGroup) banner).getChildAt(1)).getText().toString();
    }

    /** The URL the screen's web view was told to load. */
    protected static String page(Activity screen, int parentId) {
        // The web view is the parent's first child, added at run time.
        return shadowOf((WebView) ((ViewGroup) screen.findViewById(parentId)).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Drags the refresh layout by dy pixels, down (dy > 0) from the top of its content or up from
     * its end, and waits until it has closed again.
     */
    protected static void pull(ViewGroup refresh, int dy) {
        drag(refresh, dy);
        // A closed refresh layout leaves its content at translation 0.
        waitFor(() -> refresh.getChildAt(0).getTranslationY() == 0);
    }

    /** The drag of pull, not waiting for what it asks. */
    protected static void drag(ViewGroup refresh, int dy) {
        View content = refresh.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls to the edge first so the drag pulls the layout instead of scrolling the content.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(dy > 0 ? 0 : rows((RecyclerView) content) - 1);
        } else {
            // 1 << 20 (1048576 px) is past the end of any of these contents.
            content.scrollTo(0, dy > 0 ? 0 : 1 << 20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The gesture runs at the layout's vertical middle, x = 10.
        int y = refresh.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Offsets from y: a small first move, then the full distance, then the release there. For
        // dy = 300 the events fall at y, y + 30, y + 300 and y + 300.
        int[] moved = {0, dy / 10, dy, dy};
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, y + moved[i], 0));
        }
    }
}
