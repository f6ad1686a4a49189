/*
 * Base for fragments that talk to the Communication singleton: a subclass builds
 * mCommunicationHandler in onMessageHandled, and the base hands it to Communication when the view
 * is created and again on each resume. It also owns one lazily made wait dialog that subclasses
 * show and cancel around requests.
 */
package com.dramero;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramero.communication.Communication;
import com.dramero.util.AppHelper;

public abstract class BasicFragment extends Fragment {

    protected Handler mCommunicationHandler;
    protected Dialog mWaiteDialog;

    public abstract void onMessageHandled();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // onMessageHandled must run first so that setMsgHandler passes the subclass's new handler
        // rather than null.
        onMessageHandled();
        setMsgHandler();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setMsgHandler() {
        Communication.getInstance().setDataHandler(mCommunicationHandler);
    }

    public void showWaiteView() {
        showWaiteView(true);
    }

    public void showWaiteView(boolean cancelable) {
        // Created once, on first use, from getActivity(), so the fragment must be attached; later
        // calls reuse the same dialog.
        if (mWaiteDialog == null) {
            mWaiteDialog = AppHelper.createAppWaitView(getActivity());
        }
        mWaiteDialog.setCancelable(cancelable);
        mWaiteDialog.show();
    }

    public void cancelWaiteView() {
        if (mWaiteDialog != null)
            mWaiteDialog.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        setMsgHandler();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

}
