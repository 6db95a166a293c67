/*
 * Each test clears the FMOD and channel-SDK state left by earlier starts and then starts one
 * splash activity through GameHost. It prints what PlatformSDK reports about channel, version,
 * name, login URL and platform support. It then asserts that FMOD started, that the channel SDK
 * saw init and that the init notifier logged its success message.
 */
package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import cn.ewan.supersdk.open.SuperPlatform;

import com.melsatia.PlatformSDK;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: brings up each app shell as Android and the game would, and prints what PlatformSDK
 * then reports.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void norrovelDigStarts() throws Exception {
        launch(com.norrovel.dig.SplashActivity.class);
    }

    @Test
    public void peldelorGuopanStarts() throws Exception {
        launch(com.peldelor.yqlwb.guopan.SplashActivity.class);
    }

    private static void launch(Class<? extends Activity> splash) throws Exception {
        // FMOD and SuperPlatform hold process-wide state, so closing FMOD and clearing the
        // recorded calls first makes the checks below reflect this start alone.
        FMOD.close();
        SuperPlatform.getInstance().getCalls().clear();
        Activity app = GameHost.start(splash).get();

        System.out.println("== " + app.getClass().getName());
        System.out.println("channel          " + PlatformSDK.getChannel());
        System.out.println("version          " + PlatformSDK.getOriginVersion());
        System.out.println("application name " + PlatformSDK.getApplicationName());
        System.out.println("login URL        " + PlatformSDK.getLoginUrl());
        // Support for these three platform codes is only printed; PlatformJobsTest is where it is
        // asserted.
        for (String code : new String[] {"quick_sdk", "guest", "wechat"}) {
            System.out.println("platform " + code + " account " + PlatformSDK.hasAccountPlatform(code)
                    + ", pay " + PlatformSDK.hasPayPlatform(code));
        }
        System.out.println("FMOD started     " + FMOD.checkInit());
        System.out.println("channel SDK      " + SuperPlatform.getInstance().getCalls());

        assertTrue(FMOD.checkInit());
        assertTrue(SuperPlatform.getInstance().getCalls().contains("init"));
        boolean initAnswered = false;
        // Only a DEBUG entry under the melsatia tag with exactly this message counts, and |= keeps
        // the result true once any entry matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("melsatia")) {
            initAnswered |= item.type == Log.DEBUG && item.msg.equals("初始化成功");
        }
        System.out.println("init notifier    " + (initAnswered ? "success" : "no answer"));
        assertTrue(initAnswered);
    }
}
