/*
 * Stand-in for the ewan channel SDK (not served): the billing callback.
 */
package cn.ewan.supersdk.open;

public interface PaymentCallbackListener {
    void onSuccessPay(PaymentInfo paymentInfo);

    void onFailedPay(int errorCode, PaymentInfo paymentInfo);

    void onCanceled(PaymentInfo paymentInfo);
}
