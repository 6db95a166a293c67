/*
 * Maps each login platform constant to a fixed int code from 1 to 5, in declaration order.
 */
package com.melsatia.constants;

/**
 * 平台类型
 */
public enum PlatformType {
    GUEST(1),
    WECHAT(2),
    QQ(3),
    ALIPAY(4),
    APPSTORE(5);

    private int value;

    private PlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
