/*
 * Stand-in for the QuickSDK framework (not served): where a reported error happened.
 */
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
