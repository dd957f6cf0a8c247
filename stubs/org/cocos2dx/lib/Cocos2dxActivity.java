// Stand-in for the Cocos2d-x engine's activity: no engine; a plain view stands for the game's GL surface and the main looper for its GL thread.
package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
    /** The content root: the game's surface fills it, and the host may lay other views over it. */
    protected FrameLayout mFrameLayout;
    private View glSurfaceView;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        // A TextView stands where Cocos2d-x puts its GL surface view and renderer, so no game
        // frame is ever drawn.
        TextView surface = new TextView(this);
        surface.setText("Cocos game");
        surface.setGravity(Gravity.CENTER);
        glSurfaceView = surface;
        mFrameLayout.addView(glSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public View getGLSurfaceView() {
        return glSurfaceView;
    }

    /** Queues the task for the game's thread, in order; here that is the main looper. */
    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
