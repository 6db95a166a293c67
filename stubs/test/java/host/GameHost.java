/*
 * Stand-in for the device and the game's own part at start (the host, not rebuilt here): it
 * launches an app shell under Robolectric as Android would (splash, then the activity the splash
 * starts), answers the permission request as a user would, hands the platform server's address
 * to PlatformSDK.setPlatformHost as the game's scripts do, and points the sdkf collector setting
 * (manifest meta-data SDKF_COLLECTOR_URL) at the same server.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melsatia.PlatformSDK;
import com.veltevio.sdkf.core.SessionUploader;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public final class GameHost {
    private GameHost() {
    }

    /** Starts the app from its splash activity and returns the game's activity. */
    public static ActivityController<? extends Activity> start(Class<? extends Activity> splashActivity)
            throws Exception {
        Activity splash = Robolectric.buildActivity(splashActivity).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return startApp(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the game's activity with the intent that launches it. */
    public static ActivityController<? extends Activity> startApp(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ShadowPlatformSDK.reset();
        ActivityController<? extends Activity> app = Robolectric.buildActivity(type, intent).setup();
        answerPermissions(app.get());
        PlatformSDK.setPlatformHost(PlatformServer.shared().host());
        shadowOf(app.get().getPackageManager()).getInternalMutablePackageInfo(app.get().getPackageName())
                .applicationInfo.metaData.putString(SessionUploader.COLLECTOR_URL_KEY,
                        PlatformServer.shared().url("/sdkf/session"));
        shadowOf(getMainLooper()).idle();
        return app;
    }

    private static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
