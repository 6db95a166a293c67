/*
 * Fixed int codes for sign-in outcomes. value() keeps each code the same even if the constants are
 * reordered.
 */
package com.melsatia.constants;

/**
 * 登录结果回调
 */
public enum SignInCode {
    /**
     * value() is the int handed to PlatformSDK.onSignInResult, and SUCCESS is 0.
     */
    SUCCESS(0),
    FAILURE(1),
    CANCEL(2),
    START(3);

    private int value;

    private SignInCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
