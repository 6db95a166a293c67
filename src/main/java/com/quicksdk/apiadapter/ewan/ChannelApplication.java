/*
 * Application subclass that adds nothing to the base Application.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Application;

public class ChannelApplication extends Application {
}
