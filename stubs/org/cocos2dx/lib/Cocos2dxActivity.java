// Stand-in for the Cocos2d-x engine (no GL, no JavaScript engine): the engine's activity, whose content view is the
// FrameLayout where the game view would be; with no GL thread, GL work runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public FrameLayout getContentView() {
        return mFrameLayout;
    }

    /**
     * Called on the UI thread, runOnUiThread runs the runnable at once, while the engine queues it
     * for the GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
