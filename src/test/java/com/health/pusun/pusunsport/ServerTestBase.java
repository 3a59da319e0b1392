package com.health.pusun.pusunsport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.visitor.VisitorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app's screens against the backend stand-in, started in-process on
 * a free port with the seed data afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /** The demo account of the stand-in's seed data. */
    protected static final String DEMO_PHONE = "13800000000";
    protected static final String DEMO_PASSWORD = "demo123";
    protected static final String DEMO_TOKEN = "demo-token";

    protected StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take a free port. The version 1 matches the app's own version
        // code (SmallJobsTest reads getVerCode() as 1), so the splash finds nothing newer.
        server = new StubServer(0, 1);
        server.start();
        // The port is known only after start(), so the base URL is set afterwards.
        App.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Also empties what outlives a test in this JVM: the EventBus's registrations (of the screens a
     * test leaves open) and FileProvider's roots (each test has its own files folder).
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        // EventBus's registry is an instance field of the default bus, so the bus is passed as
        // owner.
        clearStatic(EventBus.class, "subscribers", EventBus.getDefault());
        // A static field, hence the null owner.
        clearStatic(FileProvider.class, "sCache", null);
    }

    /**
     * Throws NoSuchFieldException if the library has no field by that name, and ClassCastException
     * if it holds neither a Map nor a Collection.
     */
    private static void clearStatic(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(owner);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }

    protected static void loginAsDemo() {
        // Stores the seed's token directly, with no login request, so screens start already logged
        // in.
        App.saveUserPreference("Token", DEMO_TOKEN);
    }

    /**
     * Opens MainActivity (logged in as the demo) or VisitorActivity, taps a tab button
     * (R.id.info_check_layout ...) and answers the fragment of the tab it shows.
     */
    protected static Fragment tab(Class<? extends VisitorActivity> screen, int button) {
        if (screen == MainActivity.class) {
            loginAsDemo();
        }
        VisitorActivity main = Robolectric.setupActivity(screen);
        main.findViewById(button).performClick();
        // Runs the work the click posted, so the pager shows the new tab before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    /** The fragment of the tab that MainActivity or VisitorActivity shows. */
    protected static Fragment shown(VisitorActivity main) {
        ViewPager pager = main.findViewById(R.id.fragmentContent);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Tears down a fragment's view and builds it again, as a pager does with a page it left. */
    protected static void rebuildView(Fragment fragment) {
        // commitNow runs each step at once: the detach destroys the view and the attach builds a
        // new one, so getView() afterwards is a different object.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /**
     * Runs the main looper, its clock going on with the real one, and lets the network answer, until
     * the condition holds (10 s at most).
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Each round moves the looper clock 20 ms and then sleeps 20 ms of real time, so
                // network threads can post their answers.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                // The condition is checked before the deadline, so one that holds in the last
                // round still passes. This AssertionError is an Error, not an Exception, so it
                // passes the catch below unwrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition, and interrupts, fail the test here.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, for the answers of calls that change nothing to wait for. */
    protected static void settle(long millis) {
        // There is no condition to wait on, so this waits a fixed real time: 500 ms gives at most
        // about 25 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with that text. */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a later toast hides one that came before
                // it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the app to start an activity of that class and answers its intent. */
    protected static Intent waitForStarted(final Class<? extends Activity> next) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Intents without a component, or for other classes, are taken off the queue and
                // lost, so a later wait cannot find them.
                while (intent != null && (intent.getComponent() == null
                        || !next.getName().equals(intent.getComponent().getClassName()))) {
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                started[0] = intent;
                return intent != null;
            }
        });
        return started[0];
    }
}
