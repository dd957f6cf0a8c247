/*
 * Gives each screen one lazily made ImmersionBar and one reused ProgressDialog. Each bar method
 * configures and applies that shared ImmersionBar. onDestroy dismisses the dialog before the
 * activity is torn down.
 */
package com.zendera.module_base.base;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's screens: sets the status bar and shows a loading
 * dialog. Each screen sets its layout and calls initListener and loadData itself.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Not static: each subclass gets its own simple class name, so a subclass named MainActivity
     * logs under "MainActivity".
     */
    protected String TAG = getClass().getSimpleName();
    private ImmersionBar immersionBar;
    private ProgressDialog loadDialog;

    protected abstract void initListener();

    protected abstract void loadData();

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy closes a showing dialog while its window still exists;
        // otherwise Android reports a leaked window.
        dismissLoadDialog();
        super.onDestroy();
    }

    public ImmersionBar getImmersionBar() {
        // Made on first use and kept, so every bar call on this screen uses the same ImmersionBar.
        if (immersionBar == null) immersionBar = ImmersionBar.with(this);
        return immersionBar;
    }

    /** A transparent status bar with dark icons over the screen's own top. */
    protected void initTitleBar() {
        getImmersionBar().transparentStatusBar().statusBarDarkFont(true).init();
    }

    /** A white status bar with dark icons above the screen's content. */
    protected void initNormalTitleBar() {
        getImmersionBar().statusBarColor(android.R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    public void hideBottomBar() {
        getImmersionBar().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
    }

    public void showLoadDialog(String msg, boolean cancelable) {
        // A finishing screen gets no dialog, since its window may already be going away.
        if (isFinishing()) return;
        // One dialog per screen, reused: a second call changes the message and cancelability of
        // the same dialog instead of stacking another.
        if (loadDialog == null) loadDialog = new ProgressDialog(this);
        // A null msg shows the default loading text.
        loadDialog.setMessage(msg == null ? "加载中..." : msg);
        loadDialog.setCancelable(cancelable);
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        // Does nothing when no dialog was ever made or it is already hidden, so onDestroy can call
        // it without checking.
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
    }

    public void startActivityNoAnimo(Intent intent) {
        startActivity(intent);
        // Passing 0, 0 right after startActivity removes the enter and exit animations of this
        // transition.
        overridePendingTransition(0, 0);
    }
}
