/*
 * Defines the contract every platform integration implements, so that PlatformSDK can drive them
 * all the same way. PlatformSDK calls init once with the activity and the game name after
 * registration. It forwards every lifecycle, activity-result, permission and new-intent callback
 * to all registered delegates. It sends sign-in, sign-out, payment, share, analytics and
 * certification calls only to the delegate whose code the caller names. The action methods return
 * nothing, and PlatformSDK declares static native result methods for reporting outcomes.
 */
package com.melsatia;

import android.app.Activity;
import android.content.Intent;

/**
 * Delegates receive lifecycle and activity callbacks even when isEnabled is false, because
 * PlatformSDK fans them out without checking it. isEnabled is read only by hasAccountPlatform and
 * hasPayPlatform. The order relative to other delegates is unspecified, since PlatformSDK iterates
 * a HashMap.
 */
public interface PlatformDelegate {
    /**
     * The delegate should save activity instance. As well as read configuration that provided by platform.
     * @param activity activity holder for SDKs
     * @param game name of the game
     */
    void init(Activity activity, String game);

    /**
     * Indicate whether the platform is enabled.
     * @return the platform is enabled or disabled
     */
    boolean isEnabled();

    // ****************************************************************************
    // Account Platform Properties
    // ****************************************************************************

    /**
     * Check whether the platform has a certification to active, such as real name
     * @return true when platform can handle real name active
     */
    boolean hasNativeCertification();

    /**
     * The method that start to check real name certification
     */
    void checkCertificationState();


    // ****************************************************************************
    // User life cycle
    // ****************************************************************************

    /**
     * Application start, or return the app from background.
     */
    void onResume();

    /**
     * Application lost focus such as into background
     */
    void onPause();

    /**
     * Application moves from inactive to foreground stage, foreground activities should prepare resource and setup
     */
    void onStart();

    /**
     * Application is restarted after being stopped.
     */
    void onRestart();

    /**
     * Application will move into background. Be sure to release non-static objects.
     */
    void onStop();

    /**
     * Application is quitting, all objects need to be de-initialized.
     */
    void onDestroy();


	/**
	 * Authorization from native platform.
	 */
	void signIn();

    /**
     * Sign out from native platform.
     */
    void signOut();

	/**
	 * Pay the given order.
	 * @param orderId order info
	 */
    void payOrder(String orderId);

    /**
     * Show share panel
     * @param info share info
     */
    void share(String info);

    /**
     * Put data into analytic API
     * @param data analytic data
     */
    void addAnalyticData(String data);

    /**
     * For activity onActivityResult()
     * @param requestCode from activity
     * @param resultCode from activity
     * @param data from activity
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * For activity onRequestPermissionsResult()
     * @param requestCode from activity
     * @param permissions from activity
     * @param grantResults from activity
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * For activity onNewIntent()
     * @param newIntent from activity
     */
    void onNewIntent(Intent newIntent);
}
