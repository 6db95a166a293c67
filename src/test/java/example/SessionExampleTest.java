/*
 * Drives SessionManager through activity pauses, resumes and simulated clock time, then checks
 * what Analytics recorded and which merged bodies reached the /sdkf/session collector. A second
 * test calls the store, load, merge and upload steps directly, including storing back after a
 * refused upload.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.veltevio.sdkf.core.Analytics;
import com.veltevio.sdkf.session.SessionInfo;
import com.veltevio.sdkf.session.SessionManager;

import host.GameHost;
import host.PlatformServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sdkf session example: an app starts SessionManager on its activity; time passes through
 * Robolectric's clock; the example prints what was recorded and uploaded to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExampleTest {

    /** Lets time pass on the main thread and on the sdkf task thread. */
    private static void pass(Duration time) {
        // Advancing the main looper moves Robolectric's shared clock. The sdkf-task looper is then
        // idled so that the delayed session tasks that are now due run before the test goes on.
        shadowOf(getMainLooper()).idleFor(time);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Found by the thread name TaskScheduler gives its HandlerThread.
            if (looper.getThread().getName().equals("sdkf-task")) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Static: set at the start of the first test and read by uploads().
     */
    private static int earlierUploads;

    /** What the collector received since this example started. */
    private static List<String> uploads() throws Exception {
        List<String> bodies = new ArrayList<>();
        List<PlatformServer.Request> received = PlatformServer.shared().received("/sdkf/session");
        // The shared server keeps requests from earlier tests, so only those after index
        // earlierUploads count.
        for (PlatformServer.Request request : received.subList(earlierUploads, received.size())) {
            JSONObject json = new JSONObject(request.fields);
            // Reduced to the four counters, leaving out the first and last times.
            bodies.add("count=" + json.get("count") + " launch=" + json.get("launch") + " resume="
                    + json.get("resume") + " unknown=" + json.get("unknown"));
        }
        return bodies;
    }

    @Test
    public void sessionsAreRecordedAndReported() throws Exception {
        ActivityController<? extends Activity> app = GameHost.start(com.norrovel.dig.SplashActivity.class);
        earlierUploads = PlatformServer.shared().received("/sdkf/session").size();
        // Started twice: the first upload below still holds only one launch session, so the second
        // start adds no launch.
        SessionManager.getInstance().start(app.get());
        SessionManager.getInstance().start(app.get());

        app.pause();
        // The app stays in the background for 10 s here and for 31 s below. The first upload holds
        // only one resume session from these two resumes.
        pass(Duration.ofSeconds(10));
        app.resume();
        app.pause();
        pass(Duration.ofSeconds(31));
        app.resume();
        // 10 + 31 + 259 s is exactly 300 s, the report interval, so the first report runs at the
        // end of this step.
        pass(Duration.ofMinutes(5).minusSeconds(41));
        assertEquals(List.of("count=2 launch=1 resume=1 unknown=0"), uploads());

        // While the collector refuses, every failed report stores its merged session back, so
        // nothing taken out in these 25 minutes is lost.
        PlatformServer.shared().setCollectorRefusing(true);
        pass(Duration.ofMinutes(25));
        PlatformServer.shared().setCollectorRefusing(false);
        pass(Duration.ofMinutes(5));
        pass(Duration.ofMinutes(30));
        // From here the app stays in the background for the last 30 minutes, and no further upload
        // is expected.
        app.pause();
        pass(Duration.ofMinutes(30));

        System.out.println("recorded " + Analytics.getInstance().getRecords());
        System.out.println("uploaded " + uploads());
        // Five alternating values, as many as the three pauses and two resumes; the start calls
        // add none.
        assertEquals(List.of("foreground=2", "foreground=1", "foreground=2", "foreground=1", "foreground=2"),
                Analytics.getInstance().getRecords());
        // The two later bodies each hold one unknown-trigger session, the kind SessionTimeoutTask
        // records while the app is in the foreground.
        assertEquals(List.of("count=2 launch=1 resume=1 unknown=0", "count=1 launch=0 resume=0 unknown=1",
                "count=1 launch=0 resume=0 unknown=1"), uploads());
    }

    @Test
    public void storedSessionsMergeAndGoBackWhenTheUploadFails() throws Exception {
        Activity app = GameHost.start(com.norrovel.dig.SplashActivity.class).get();
        SessionManager manager = SessionManager.getInstance();
        // storeSession refuses both a null session and an empty merged session.
        assertTrue(!manager.storeSession(app, null) && !manager.storeSession(app, new SessionInfo(new ArrayList<>())));
        // Drains anything stored earlier, so that the next load must find nothing.
        manager.loadMergedSession(app);
        assertNull(manager.loadMergedSession(app));

        manager.recordSession(app, SessionManager.TRIGGER_LAUNCH);
        // Moves the clock 5 s between the launch session and the other two, which gives the 5000
        // ms span asserted below.
        pass(Duration.ofSeconds(5));
        manager.recordSession(app, SessionManager.TRIGGER_RESUME);
        manager.recordSession(app, SessionManager.TRIGGER_UNKNOWN);
        SessionInfo merged = manager.loadMergedSession(app);
        JSONObject json = new JSONObject(merged.toJson());
        // Three sessions, one for each trigger, with last − first = 5000 ms.
        assertEquals("3 1 1 1 5000", json.get("count") + " " + json.get("launch") + " " + json.get("resume") + " "
                + json.get("unknown") + " " + (json.getLong("last") - json.getLong("first")));
        // The previous load took the sessions out of storage.
        assertNull(manager.loadMergedSession(app));

        PlatformServer.shared().setCollectorRefusing(true);
        // The refused upload returns false, and the same merged session then goes back into
        // storage.
        assertTrue(!manager.uploadSession(app, merged) && manager.storeSession(app, merged));
        PlatformServer.shared().setCollectorRefusing(false);
        manager.recordSession(app, SessionManager.TRIGGER_RESUME);
        SessionInfo next = manager.loadMergedSession(app);
        // The stored merge of 3 sessions plus the new resume session: 3 + 1 = 4.
        assertEquals(4, next.getCount());
        assertTrue(manager.uploadSession(app, next));
    }
}
