/*
 * Stand-in for the Cocos2d-x engine's activity (an engine, not rebuilt here): a plain screen where
 * the engine would draw the game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an empty FrameLayout is shown here, while the engine's own onCreate also loads its
        // native library and adds its GL surface view to the layout.
        setContentView(new FrameLayout(this));
    }
}
