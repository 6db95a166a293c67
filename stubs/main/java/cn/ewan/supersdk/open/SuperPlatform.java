/*
 * Stand-in for the ewan channel SDK (a sign-in and billing service, not served). Init answers
 * through the main looper; login and account switch show a plain login dialog (account, optional
 * birth date yyyyMMdd; OK / Cancel) and issue a token that verifyToken knows; billing answers
 * unpaid unless a test's own call sets the next answer; collectData and the life cycle calls are
 * recorded so that a run can see them; logout asks the game for its own exit dialog.
 */
package cn.ewan.supersdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SuperPlatform {
    public static final int PAY_PAID = 0;
    public static final int PAY_UNPAID = 1;
    public static final int PAY_CANCELED = 2;

    private static final SuperPlatform INSTANCE = new SuperPlatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<CollectInfo> collected = Collections.synchronizedList(new ArrayList<CollectInfo>());
    private final List<PayInfo> payments = Collections.synchronizedList(new ArrayList<PayInfo>());
    private final Map<String, SuperLogin> issuedTokens = new HashMap<>();
    private SuperLoginListener loginListener;
    private int nextPayAnswer = PAY_UNPAID;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    /** The channel calls the game made, in order, by method name. */
    public List<String> getCalls() {
        return calls;
    }

    /** The role data the game reported, in order. */
    public List<CollectInfo> getCollectedData() {
        return collected;
    }

    /** The orders the game asked the channel to bill, in order. */
    public List<PayInfo> getPayments() {
        return payments;
    }

    public void init(Activity activity, InitInfo info, final SuperInitListener listener) {
        calls.add("init");
        final String missing = TextUtils.isEmpty(info.getAppId()) ? "appId"
                : TextUtils.isEmpty(info.getPacketid()) ? "packetid"
                : TextUtils.isEmpty(info.getSignKey()) ? "signKey" : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (missing == null) {
                    listener.onSuccess();
                } else {
                    listener.onFail(missing + " is not set");
                }
            }
        });
    }

    public void login(Activity activity, SuperLoginListener listener) {
        calls.add("login");
        loginListener = listener;
        showLoginDialog(activity, false);
    }

    public boolean isHasSwitchAccount() {
        return true;
    }

    public void switchAccount(Activity activity) {
        calls.add("switchAccount");
        showLoginDialog(activity, true);
    }

    /** The channel's own account centre tells the game to switch account. */
    public void noticeGameToSwitchAccount() {
        loginListener.onNoticeGameToSwitchAccount();
    }

    /** The channel server's check of a token: the login it was issued for, or null. */
    public synchronized SuperLogin verifyToken(String token) {
        return issuedTokens.get(token);
    }

    private void showLoginDialog(Activity activity, final boolean switching) {
        final EditText account = new EditText(activity);
        account.setHint("account");
        final EditText birthday = new EditText(activity);
        birthday.setHint("birth date yyyyMMdd (optional)");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(account);
        form.addView(birthday);
        new AlertDialog.Builder(activity)
                .setTitle(switching ? "Switch account" : "Login")
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerLogin(account.getText().toString().trim(),
                                birthday.getText().toString().trim(), switching);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!switching) {
                            loginListener.onLoginCancel();
                        }
                    }
                })
                .show();
    }

    private void answerLogin(String account, String birthday, boolean switching) {
        if (account.isEmpty()) {
            loginListener.onLoginFail("account is empty");
            return;
        }
        if (!birthday.isEmpty() && !birthday.matches("\\d{8}")) {
            loginListener.onLoginFail("birth date is not yyyyMMdd");
            return;
        }
        SuperLogin login = new SuperLogin("ewan_" + account, account, UUID.randomUUID().toString(), birthday);
        synchronized (this) {
            issuedTokens.put(login.getToken(), login);
        }
        if (switching) {
            loginListener.onSwitchAccountSuccess(login);
        } else {
            loginListener.onLoginSuccess(login);
        }
    }

    /** Sets how the next pay answers (PAY_PAID, PAY_UNPAID or PAY_CANCELED); later ones are unpaid. */
    public void setNextPayAnswer(int answer) {
        nextPayAnswer = answer;
    }

    public void pay(Activity activity, PayInfo info, final PaymentCallbackListener listener) {
        calls.add("pay");
        payments.add(info);
        final PaymentInfo payment = new PaymentInfo();
        final int answer = nextPayAnswer;
        nextPayAnswer = PAY_UNPAID;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == PAY_PAID) {
                    listener.onSuccessPay(payment);
                } else if (answer == PAY_CANCELED) {
                    listener.onCanceled(payment);
                } else {
                    listener.onFailedPay(PAY_UNPAID, payment);
                }
            }
        });
    }

    public void collectData(Activity activity, CollectInfo info) {
        calls.add("collectData");
        collected.add(info);
    }

    public void logout(Activity activity, SuperLogoutListener listener) {
        calls.add("logout");
        listener.onGamePopExitDialog();
    }

    public void exit(Activity activity) {
        calls.add("exit");
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }
}
