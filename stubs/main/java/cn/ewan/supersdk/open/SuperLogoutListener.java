/*
 * Stand-in for the ewan channel SDK (not served): the logout callback, which asks the game to show
 * its own exit dialog or to exit.
 */
package cn.ewan.supersdk.open;

public interface SuperLogoutListener {
    void onGamePopExitDialog();

    void onGameExit();
}
