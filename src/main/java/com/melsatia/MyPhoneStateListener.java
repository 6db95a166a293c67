/*
 * Turns telephony signal-strength callbacks into a coarse 0–4 level that callers poll through
 * getLevel. The constructor subscribes at once, each update recomputes level from scratch, and
 * close unsubscribes. On LTE the platform's own level is used. Otherwise a dBm value comes from
 * the EVDO reading or from GSM ASU and is bucketed by fixed thresholds. sMark is static, so every
 * instance shares the operator index.
 */
package com.melsatia;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class MyPhoneStateListener extends PhoneStateListener {
    /* Get the Signal strength from the provider, each tiome there is an update */
    int signal;
    int level;
    private TelephonyManager tel;
    /**
     * These codes are compared with getNetworkOperator, and the matching array position becomes
     * sMark. Position 2 selects the EVDO branch below.
     */
    private String[] STRNetworkOperator = {"46000", "46001", "46003"};
    public final static int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public final static int SIGNAL_STRENGTH_GREAT = 4;
    public final static int SIGNAL_STRENGTH_GOOD = 3;
    public final static int SIGNAL_STRENGTH_MODERATE = 2;
    public final static int SIGNAL_STRENGTH_POOR = 1;

    // Index of the network operator in STRNetworkOperator, -1 when unknown
    public static int sMark = -1;

    public MyPhoneStateListener(Activity act) {
        tel = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        tel.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * A code that matches none of the entries leaves sMark at -1, so the lookup is retried on the
     * next update. After a match it is never repeated.
     */
    private void getMark() {
        String mark = tel.getNetworkOperator();
        if (mark != null) {
            for (int i = 0; i < STRNetworkOperator.length; i++) {
                if (mark.equals(STRNetworkOperator[i])) {
                    sMark = i;
                    return;
                }
            }
        } else {
            sMark = -1;
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (sMark < 0) {
            getMark();
        }
        // Reset first so every early return below reports unknown unless a branch sets a value.
        level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        /* Update the signal strength */
        if (tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
            // SignalStrength.getLevel exists from API 23; older devices keep level 0 on LTE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                level = signalStrength.getLevel();
            }
            return;
        }
        // asu强度到dbm的转换：
        if ((tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                || tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                || tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                || tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) && sMark == 2) {
            // Taken for the four 3G types only when the operator is the third listed one. The dBm
            // value then meets the same thresholds below.
            signal = signalStrength.getEvdoDbm();
        } else {
            int asu = signalStrength.getGsmSignalStrength();
            if (asu == 0 || asu == 99) {      // 0 未知或者未检测到(99表示未知);
                level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                return;
            }
            // GSM ASU to dBm conversion. Example: asu 12 gives 2*12-113 = -89 (GREAT), asu 8 gives
            // -97 (GOOD), asu 5 gives -103 (MODERATE), and asu 1 gives -111 (POOR).
            signal = 2 * asu - 113;
        }

        if (signal >= -89) {
            level = SIGNAL_STRENGTH_GREAT;
        } else if (signal >= -97) {
            level = SIGNAL_STRENGTH_GOOD;
        } else if (signal >= -103) {
            level = SIGNAL_STRENGTH_MODERATE;
        } else if (signal > -113) {
            level = SIGNAL_STRENGTH_POOR;
        } else {
            level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        }
    }

    public int getLevel() {
        return level;
    }

    public void close() {
        tel.listen(this, PhoneStateListener.LISTEN_NONE);
    }

}
