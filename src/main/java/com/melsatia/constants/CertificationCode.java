/*
 * Enumerates real-name certification outcomes as ints: success 0, failure 1, already certified 2.
 */
package com.melsatia.constants;

/**
 * 实名认证回调
 */
public enum CertificationCode {
    SUCCESS(0),
    FAILURE(1),
    HAS_CERTIFICATION(2);

    private int value;

    private CertificationCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
