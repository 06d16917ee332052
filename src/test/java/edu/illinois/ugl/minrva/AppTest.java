package edu.illinois.ugl.minrva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import edu.illinois.ugl.minrva.splash.Splash;
import edu.illinois.ugl.minrva.springboard.SpringboardActivity;
import stubserver.LibraryServer;

/**
 * Base of the tests: the stand-in server on port 8765 for each test class, and helpers that run the
 * app as Android would, wait for its background work and log an account in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.CountedAsyncTask.class)
public abstract class AppTest {

    private static LibraryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LibraryServer.start(LibraryServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Ends each test only when the downloads it started have come back, so that none finishes inside the next
     * test: every task handed to an executor has run, and the main looper has delivered its result.
     */
    @After
    public void awaitBackgroundWork() throws InterruptedException {
        waitFor(() -> RUNNING_TASKS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static final AtomicInteger RUNNING_TASKS = new AtomicInteger();

    /**
     * AsyncTask as Robolectric runs it, on the executor the app chose, counting each task from its hand-off until
     * it has run: a pool worker that has taken a task shows as idle until it starts it, so the pool can't tell.
     */
    @Implements(AsyncTask.class)
    public static class CountedAsyncTask<P, Q, R> extends ShadowPausedAsyncTask<P, Q, R> {
        @Override
        @Implementation
        @SuppressWarnings("unchecked")
        protected AsyncTask<P, Q, R> executeOnExecutor(Executor executor, P... params) {
            return super.executeOnExecutor(task -> {
                RUNNING_TASKS.incrementAndGet();
                executor.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        RUNNING_TASKS.decrementAndGet();
                    }
                });
            }, params);
        }
    }

    /** Holds the downloads the app starts from now on until the test runs them (runAll). */
    public static PausedExecutorService holdDownloads() {
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        return downloads;
    }

    /** Lets a second pass, so that the screens lay out (a spinner reports its selection only then). */
    public static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the view with this id inside the given one. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row at this position of the list, as the list shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Starts, as Android would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Launches the app: MinrvaApp, Splash, then the home screen Splash starts once its downloads are done. */
    public static SpringboardActivity launch() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash);
    }

    /** Saves credentials where the login form keeps them. */
    public static void logIn(String username, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MinrvaApp.VUFIND_CRED_KEY, 0).edit()
                .putString("username", username).putString("password", password).commit();
    }
}
