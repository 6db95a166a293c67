/*
 * Fixed int codes for the stages of a purchase, 0 to 4. Reordering the constants leaves each
 * value() unchanged, unlike ordinal().
 */
package com.melsatia.constants;

/**
 * 支付结果回调
 */
public enum PurchaseCode {
    /**
     * value() is the int handed to PlatformSDK.onPayResult.
     */
    PURCHASE_START(0),
    NEW_ORDER(1),
    PURCHASE_SUCCESS(2),
    PURCHASE_ERROR(3),
    PURCHASE_CANCELED(4);

    private int value;

    private PurchaseCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
