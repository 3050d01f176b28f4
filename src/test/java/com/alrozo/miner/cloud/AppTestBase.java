/*
 * Base class for the Robolectric tests. Before each test it pauses the Choreographer. If no server
 * address is set yet, it also launches the stub server as a child JVM, reads the address the
 * server prints, and points both Retrofit base URLs at it. Later tests in the same JVM find the
 * property set and reuse that server. The helpers drive the main looper by hand (idle, waitFor,
 * runFrames), because with frames paused nothing advances on its own. Others open MainActivity,
 * sign accounts in over real HTTP, click views, and read back texts, started intents and dialogs.
 */
package com.alrozo.miner.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.MainActivity;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.model.LoginResp;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the replacement server of stubs/, started once per JVM
 * unless the miner.api.url setting already names one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String MARKER = "MinerServer listening on ";

    @Before
    public void startServer() throws Exception {
        // SpotsDialog animates for ever; a paused Choreographer lets the looper go idle.
        ShadowChoreographer.setPaused(true);
        if (System.getProperty("miner.api.url") != null) {
            return;
        }
        // Error output is merged into the same stream, so one reader sees every line the server
        // prints, including the marker.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/MinerServer.java", "0").redirectErrorStream(true).start();
        // The hook ends the server when the test JVM exits, since nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Blocks until the marker line arrives and discards the lines before it. If the server
        // exits first, readLine returns null and the call on it throws.
        while (!(line = out.readLine()).startsWith(MARKER)) {
        }
        // The rest of the marker line is the base URL. It serves both services, since the stub
        // also answers the price request.
        String url = line.substring(MARKER.length());
        System.setProperty("miner.api.url", url);
        System.setProperty("miner.price.url", url);
        // This rebuild is needed because the static initializer already built both instances with
        // the default URL.
        ServiceGenerator.applySettings();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle(long millis) {
        // Runs every main-looper task due within the span and advances the looper clock, so posted
        // callbacks and one-second timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses real time, not looper time, because HTTP calls run on real threads.
        // That is also why each step sleeps briefly.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each step advances the looper by 16 ms, about one frame.
            idle(16);
            Thread.sleep(5);
        }
    }

    /** Signs the account in on the server, as LoginActivity does. */
    protected static LoginResp.DataBean signIn(String socialId) throws Exception {
        // A synchronous call on the test thread. Signing in again with the same socialId returns
        // the same account, which MainActivityTest relies on to read back the stored balance.
        return ServiceGenerator.createService(API.class, false)
                .login("bt_login.php", "Ann", "ann@mail.example", socialId, "g", "").execute().body().getData();
    }

    /** Signs a new account in and stores its user id, as LoginActivity does. */
    protected static String signedInUser() throws Exception {
        // A random social id gives each test a fresh account with no withdrawals.
        String userId = signIn(UUID.randomUUID().toString()).getUserId();
        StoreUserData.setString(app(), "userid", userId);
        return userId;
    }

    /** With the Choreographer paused nothing lays views out by itself. */
    protected static <V extends View> V laidOut(V view) {
        // An exact 480x800 pass lets a RecyclerView create and bind its visible rows, so
        // findViewHolderForAdapterPosition can find them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** Lets the Choreographer draw frames for a while, as when a fragment animates away. */
    protected static void runFrames(long millis) {
        // Leaves the Choreographer paused again, the state every test starts from.
        ShadowChoreographer.setPaused(false);
        idle(millis);
        ShadowChoreographer.setPaused(true);
    }

    /** MainActivity after its first frame: its views attached to the window, laid out and filled. */
    protected static MainActivity main() {
        return mainController().get();
    }

    protected static ActivityController<MainActivity> mainController() {
        // Frames must run during setup so the activity's first layout and fragment commits happen;
        // runFrames pauses them again afterwards.
        ShadowChoreographer.setPaused(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runFrames(100);
        return controller;
    }

    /** Runs the steps with the app's server setting pointed at another address. */
    protected static void withApi(String url, Callable<?> steps) throws Exception {
        String own = System.getProperty("miner.api.url");
        System.setProperty("miner.api.url", url);
        ServiceGenerator.applySettings();
        try {
            steps.call();
        } finally {
            // Restoring in finally keeps a failing step from leaving later tests on the other
            // address.
            System.setProperty("miner.api.url", own);
            ServiceGenerator.applySettings();
        }
    }

    /** Taps the view and lets what it starts (ads that fail, fragment commits) run. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another one and returns it. */
    protected static Intent started(Activity activity) throws Exception {
        // The peek leaves the intent queued and getNext removes it, so successive calls return
        // successive starts in order.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the latest dialog that has one, once it shows. */
    protected static String latestDialogMessage() throws Exception {
        // Polls because the dialog, or its message view, may only appear after a looper step or a
        // server reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
