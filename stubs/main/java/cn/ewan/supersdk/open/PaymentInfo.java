/*
 * Stand-in for the ewan channel SDK (not served): the billing answer for one order.
 */
package cn.ewan.supersdk.open;

public class PaymentInfo {
}
