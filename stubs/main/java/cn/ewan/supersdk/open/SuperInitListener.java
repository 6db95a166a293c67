/*
 * Stand-in for the ewan channel SDK (not served): the init callback.
 */
package cn.ewan.supersdk.open;

public interface SuperInitListener {
    void onSuccess();

    void onFail(String desc);
}
