/*
 * Sign-out outcome codes passed on as ints: success 0, failure 1, cancel 2.
 */
package com.melsatia.constants;

/**
 * 注销结果回调
 */
public enum SignOutCode {
    SUCCESS(0),
    FAILURE(1),
    CANCEL(2);

    private int value;

    private SignOutCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
