/*
 * Base for screens that talk to the Communication singleton. onCreate records the activity in
 * ActivityHolder, styles the action bar, lets the subclass build mCommunicationHandler in
 * onMessageHandled and then hands that handler to Communication; onRestart hands it over again.
 * onDestroy cancels the wait dialog and removes the activity from ActivityHolder, and lifecycle
 * steps are logged through MyLog with the concrete class name.
 */
package com.dramero;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.dramero.communication.Communication;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;

@SuppressLint("NewApi")
public abstract class BasicFragmentActivity extends FragmentActivity {

    protected Handler mCommunicationHandler;
    protected Dialog mWaiteDialog;

    protected ActionBar mActionBar;

    public abstract void onMessageHandled();

    /**
     * Subclasses call this themselves after setContentView; the base onCreate does not call it.
     */
    public abstract void cofigActionBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.pushActivity(this);

        mActionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, and then these defaults are
        // skipped.
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setIcon(R.drawable.action_bar_head);
            mActionBar.setHomeButtonEnabled(false);
        }

        // Order matters: the handler must exist before setMsgHandler passes it on.
        onMessageHandled();
        setMsgHandler();

        MyLog.i("onCreate:" + getClass().getName());
    }

    private void setMsgHandler() {
        Communication.getInstance().setDataHandler(mCommunicationHandler);
    }

    public void showWaiteView() {
        showWaiteView(true);
    }

    public void showWaiteView(boolean cancelable) {
        if (mWaiteDialog == null) {
            mWaiteDialog = AppHelper.createAppWaitView(this);
        }
        mWaiteDialog.setCancelable(cancelable);
        mWaiteDialog.show();
    }

    public void cancelWaiteView() {
        if (mWaiteDialog != null)
            mWaiteDialog.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Other screens hand over their own handler with the same call, so coming back to this one
        // sets its handler again.
        setMsgHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        MyLog.i("onPause:" + getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        MyLog.i("onResume:" + getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();

        MyLog.i("onStop:" + getClass().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        MyLog.i("onBackPressed:" + getClass().getName());
    }

    @Override
    protected void onDestroy() {

        // Cancelled before super.onDestroy so the dialog is not left showing on a window that is
        // going away.
        if (mWaiteDialog != null)
            mWaiteDialog.cancel();
        super.onDestroy();

        ActivityHolder.popActivity(this);

        MyLog.i("onDestroy:" + getClass().getName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        MyLog.w("onLowMemory:" + getClass().getName());
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        MyLog.i("finalize:" + getClass().getName());
    }
}
