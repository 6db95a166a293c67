/*
 * Runs the QuickSDK channel jobs as the game calls them on PlatformSDK under Robolectric, and
 * checks each result where it lands. One place is the game callbacks recorded by ShadowPlatformSDK
 * and read through Await. The other is the calls, payments and role data that SuperPlatform lists.
 * Each test starts the game's splash activity, empties SuperPlatform's lists, then drives the
 * channel by filling and clicking its login dialog (answerLoginDialog, wrapped by signIn) or by
 * setting its next pay answer. Callback counts passed to Await are running totals since the test
 * began, so every step that adds a callback shifts the numbers expected by the steps after it.
 */
package jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperPlatform;

import com.melsatia.PlatformSDK;
import com.quicksdk.apiadapter.ewan.ExtendAdapter;
import com.quicksdk.apiadapter.ewan.UserAdapter;
import com.sun.net.httpserver.HttpServer;

import host.Await;
import host.GameHost;
import host.ShadowPlatformSDK;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The QuickSDK jobs as the game calls them on PlatformSDK, through the ewan adapter and the
 * channel stand-in; results read where the game gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSDKJobsTest {
    /**
     * Role data in the loose JSON that org.json accepts (unquoted keys, single quotes). Of its
     * values, role_id, role_lv, role_name, server_id and server_name are the ones checked in
     * CollectInfo. scene_id 'enterServer' is what the role test swaps for 'createRole'.
     */
    private static final String ROLE = "{server_id:'s1', server_name:'North', role_name:'Ann', role_id:'r7',"
            + " balance:'10', vip:'2', role_lv:'12', guild_name:'g', role_create_time:'1', guild_id:'g1',"
            + " role_gender:'f', role_power:'99', guild_role_id:'1', guild_role_name:'m', role_profession_id:'3',"
            + " role_profession_name:'mage', friend_list:'', scene_id:'enterServer'}";
    /**
     * Order data in the same loose JSON. trade_no 'T-1' is expected as both the order and the
     * custom info of the billed PayInfo, amount 6.5 as its price, count 3 as its product number
     * and server_id as its server id. Renaming trade_no makes the game bill nothing.
     */
    private static final String ORDER = "{server_id:'s1', server_name:'North', role_name:'Ann', role_id:'r7',"
            + " role_lv:'12', vip:'2', balance:'10', guild_name:'g', trade_no:'T-1', product_name:'Gem',"
            + " count:3, amount:6.5, product_id:'gem3'}";

    /**
     * Kept as the controller rather than the activity so the life cycle test can step the activity
     * through pause, stop, restart and destroy; the other tests pass app.get() to the adapters.
     */
    private ActivityController<? extends Activity> app;

    @Before
    public void start() throws Exception {
        app = GameHost.start(com.norrovel.dig.SplashActivity.class);
        // Clearing comes after the start, so whatever start-up recorded in SuperPlatform is
        // dropped. SuperPlatform is one static instance, and lifeCycleReachesTheChannel asserts
        // the exact calls list beginning at onPause, which holds only if nothing earlier is left
        // in it.
        SuperPlatform.getInstance().getCalls().clear();
        SuperPlatform.getInstance().getCollectedData().clear();
        SuperPlatform.getInstance().getPayments().clear();
    }

    /** Fills the channel's login dialog and presses a button. */
    private static void answerLoginDialog(String account, String birthday, int button) {
        // Runs pending main-looper work first, so a login dialog shown from posted work exists
        // before the latest dialog is fetched.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog view is the vertical form built in SuperPlatform.showLoginDialog: child 0 is
        // the account field and child 1 the birth date field, so these indices must follow that
        // order.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(birthday);
        // BUTTON_POSITIVE hands the trimmed texts to answerLogin, which fails on an empty account
        // or on a birth date that is not 8 digits. BUTTON_NEGATIVE reports a cancel, and only for
        // a first login, never for a switch.
        dialog.getButton(button).performClick();
    }

    /**
     * Returns the text of the newest callback once the count has grown by two, because a QuickSDK
     * sign-in gives a first report, onSignInResult(3, ), and then its outcome.
     */
    private static String signIn(String account, String birthday) throws Exception {
        int before = ShadowPlatformSDK.callbacks().size();
        PlatformSDK.signIn("quick_sdk", "");
        answerLoginDialog(account, birthday, DialogInterface.BUTTON_POSITIVE);
        return Await.last(before + 2);
    }

    @Test
    public void signInReportsStartThenTheServersUserWithPlatformAndGame() throws Exception {
        signIn("ann", "");

        List<ShadowPlatformSDK.Callback> calls = Await.callbacks(2);
        assertEquals("onSignInResult(3, )", calls.get(0).toString());
        // Code 0 is the successful outcome. SuperLogin's openid is "ewan_" + account, so account
        // "ann" comes back as "ewan_ann" in the reported user, next to the platform and game key.
        assertEquals(0, calls.get(1).code);
        JSONObject reply = new JSONObject(calls.get(1).data);
        assertEquals("ewan_ann", reply.getJSONObject("user").getString("account"));
        assertEquals("quick_sdk", reply.getString("platform"));
        assertEquals("local-product-key", reply.getString("game"));
    }

    @Test
    public void signInFailsOnCancelEmptyAccountAndServerErrcode() throws Exception {
        // Cancel on the first login dialog makes SuperPlatform call onLoginCancel, which reaches
        // the game as code 2. Await.last(2) counts the first report plus this result.
        PlatformSDK.signIn("quick_sdk", "");
        answerLoginDialog("ann", "", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onSignInResult(2, )", Await.last(2));

        // An empty account fails in answerLogin before any token is issued, giving code 1 with
        // empty data.
        assertEquals("onSignInResult(1, )", signIn("", ""));

        // With the server from Await.fixedReply answering errcode 3, the failure carries "3" as
        // its data; a 502 with a body that is not JSON fails with empty data.
        HttpServer server = Await.fixedReply(200, "{\"errcode\":3}");
        try {
            assertEquals("onSignInResult(1, 3)", signIn("ann", ""));
            server.stop(0);
            server = Await.fixedReply(502, "Bad Gateway");
            assertEquals("onSignInResult(1, )", signIn("ann", ""));
        } finally {
            // The first server is stopped before the variable is reassigned, so this stops the
            // second one, or the first if an assertion failed before the swap.
            server.stop(0);
        }
    }

    @Test
    public void switchAccountSignsInAgainAndChannelNoticeSignsOut() throws Exception {
        signIn("ann", "");
        // Counted after sign-in, so the waits below are relative to it: the switch adds one
        // callback and the channel notice one more.
        int before = ShadowPlatformSDK.callbacks().size();

        ExtendAdapter.getInstance().callFunction(app.get(), 107);
        // The switch uses the same form. OK leads to onSwitchAccountSuccess with openid
        // "ewan_bob", reported with code 0 and only one callback, not the two a sign-in gives.
        answerLoginDialog("bob", "", DialogInterface.BUTTON_POSITIVE);
        ShadowPlatformSDK.Callback switched = Await.callbacks(before + 1).get(before);
        assertEquals(0, switched.code);
        assertEquals("ewan_bob", new JSONObject(switched.data).getJSONObject("user").getString("account"));

        // noticeGameToSwitchAccount calls the listener saved by the last login, so a login must
        // have happened first. The game answers it by signing out, and the user info is gone
        // afterwards.
        SuperPlatform.getInstance().noticeGameToSwitchAccount();
        assertEquals("onSignOutResult(0)", Await.last(before + 2));
        assertNull(UserAdapter.getInstance().getUserInfo(app.get()));
    }

    @Test
    public void signOutSucceedsAndForgetsTheUser() throws Exception {
        signIn("ann", "");
        PlatformSDK.signOut("quick_sdk");

        // Three callbacks in all: the two from sign-in, then the sign-out result.
        assertEquals("onSignOutResult(0)", Await.last(3));
        assertNull(UserAdapter.getInstance().getUserInfo(app.get()));
    }

    @Test
    public void payBillsTheOrderAndReportsTheChannelsAnswer() throws Exception {
        // No answer was set, so SuperPlatform's pay answers PAY_UNPAID through onFailedPay, which
        // the game reports as code 3.
        PlatformSDK.payOrder("quick_sdk", ORDER);
        assertEquals("onPayResult(3, )", Await.last(1));
        PayInfo info = SuperPlatform.getInstance().getPayments().get(0);
        assertEquals(Arrays.asList("T-1", "T-1", 6.5f, "Gem", 3, "s1"), Arrays.asList(info.getOrder(),
                info.getCutsomInfo(), info.getPrice(), info.getProductName(), info.getProductNumber(), info.getServerId()));

        // setNextPayAnswer covers one pay only, since pay resets it to PAY_UNPAID. PAY_PAID gives
        // code 2 and PAY_CANCELED gives code 4.
        SuperPlatform.getInstance().setNextPayAnswer(SuperPlatform.PAY_PAID);
        PlatformSDK.payOrder("quick_sdk", ORDER);
        assertEquals("onPayResult(2, )", Await.last(2));

        SuperPlatform.getInstance().setNextPayAnswer(SuperPlatform.PAY_CANCELED);
        PlatformSDK.payOrder("quick_sdk", ORDER);
        assertEquals("onPayResult(4, )", Await.last(3));

        // Without trade_no the game neither bills nor calls back. Idling the looper lets any
        // posted work run first, and both counts stay at 3.
        PlatformSDK.payOrder("quick_sdk", ORDER.replace("trade_no", "no_trade"));
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ShadowPlatformSDK.callbacks().size());
        assertEquals(3, SuperPlatform.getInstance().getPayments().size());
    }

    @Test
    public void roleReportIsFirstAfterLoginThenLevelUpOrCreation() throws Exception {
        signIn("ann", "");
        // Per the assertions, the first report after sign-in has data type 1, a repeat of the same
        // scene has 3, and the createRole scene has 2.
        PlatformSDK.addAnalyticData("quick_sdk", ROLE);
        PlatformSDK.addAnalyticData("quick_sdk", ROLE);
        PlatformSDK.addAnalyticData("quick_sdk", ROLE.replace("enterServer", "createRole"));

        List<CollectInfo> data = SuperPlatform.getInstance().getCollectedData();
        assertEquals(3, data.size());
        assertEquals(Arrays.asList(1, 3, 2), Arrays.asList(data.get(0).getDataType(), data.get(1).getDataType(),
                data.get(2).getDataType()));
        CollectInfo first = data.get(0);
        // role_lv '12' in the JSON arrives as the int 12.
        assertEquals(Arrays.asList("r7", 12, "Ann", "s1", "North"), Arrays.asList(first.getRoleId(),
                first.getRoleLevel(), first.getRolename(), first.getServerid(), first.getServername()));
    }

    @Test
    public void certificationFollowsTheVerifiedBirthDate() throws Exception {
        assertTrue(PlatformSDK.hasNativeCertification("quick_sdk"));

        // A valid 8-digit birth date gives certification result 0 and age "18" in the user info.
        // The callbacks so far are 2 from sign-in plus this result, hence Await.last(3).
        signIn("ann", "19900101");
        PlatformSDK.checkCertificationState("quick_sdk");
        assertEquals("onCertificationResult(0)", Await.last(3));
        assertEquals("18", UserAdapter.getInstance().getUserInfo(app.get()).getAge());

        // No birth date gives result 1 and real name "0". The second sign-in adds 2 callbacks and
        // the check 1 more, so the total is 6.
        signIn("kid", "");
        PlatformSDK.checkCertificationState("quick_sdk");
        assertEquals("onCertificationResult(1)", Await.last(6));
        assertEquals("0", UserAdapter.getInstance().getUserInfo(app.get()).getRealName());
    }

    @Test
    public void exitAsksTheGameAndEndsOnlyOnConfirm() throws Exception {
        // Each exit() led to one SuperPlatform.logout, which calls onGamePopExitDialog and so
        // brings up the game's confirm dialog. Cancel leaves the activity running and never
        // reaches SuperPlatform.exit.
        assertTrue(PlatformSDK.exit());
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(app.get().isFinishing());
        assertFalse(SuperPlatform.getInstance().getCalls().contains("exit"));

        PlatformSDK.exit();
        shadowOf(getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // System.exit would end the JVM running the tests, so this SecurityManager turns it into a
        // SecurityException carrying the status. checkPermission is left empty so every other
        // check passes, including restoring the previous manager in the finally block.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // Reached only if confirming did not call System.exit.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Two logout calls, one per exit(), and only the confirmed one went on to
        // SuperPlatform.exit.
        assertEquals(Arrays.asList("logout", "logout", "exit"), SuperPlatform.getInstance().getCalls());
    }

    @Test
    public void lifeCycleReachesTheChannel() {
        // restart() runs onRestart and then onStart, and resume() adds onResume, which gives the
        // middle of the expected list. No onCreate appears since start() cleared the calls after
        // creation.
        app.pause().stop().restart().resume();
        // SuperPlatform records only the method name, so request code 1 and RESULT_OK just need to
        // reach onActivityResult.
        shadowOf(app.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        app.newIntent(new Intent());
        app.pause().stop().destroy();

        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult",
                "onNewIntent", "onPause", "onStop", "onDestroy"), SuperPlatform.getInstance().getCalls());
    }
}
