/*
 * Owns one native communication instance, which is created and driven on a dedicated worker
 * thread, and turns the text commands that native code reports back into Android messages.
 * getInstance builds the singleton. The constructor starts the worker thread and blocks until
 * onLooperPrepared has created the native instance and registered this object as both the hall and
 * the room callback. Incoming data is parsed with Cmd.parse and posted to the Handler last given
 * to setDataHandler. postExit tears everything down on that same worker thread.
 */
package com.dramero.communication;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dramero.domain.Cmd;

import java.util.concurrent.CountDownLatch;

public class Communication implements OnHallDataCallback, OnRoomDataCallback {

    private static Communication mComm = null;

	private static final String TAG = "Communication";

	private Handler mMainHandler;

    private CountDownLatch mDisposeSingal = new CountDownLatch(1);
	private CountDownLatch mInitSingal = new CountDownLatch(1);

    /**
     * Calling this empty method forces class initialization, which runs the static block below and
     * loads the native library early.
     */
    public static void initClass() {
    }

    static {
        try {
            System.loadLibrary("dramero");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Couldn't load libxchat.so", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the first call blocks
     * while native setup runs on the worker thread.
     */
    public synchronized static Communication getInstance() {
        if (mComm == null) {
            mComm = new Communication();
        }
        return mComm;
    }

    private Communication() {
        super();

        // Field initializers have already run, so mHandlerThread exists here; starting it leads to
        // onLooperPrepared on the new thread.
        mHandlerThread.start();
        mMainHandler = new Handler(Looper.getMainLooper());

        // Wait until the worker thread has created the native instance
        try {
			// Waits for onLooperPrepared to count down, so nativeUX and mThreadHandler are set
			// before getInstance returns.
			mInitSingal.await();
		} catch (InterruptedException e) {
		}
    }

    public void postExit() {
        // Teardown is queued on the worker thread, so it runs after work already posted there and
        // on the thread that called create.
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                exit();
                nativeUX = 0;
                mDisposeSingal.countDown();
                mThreadHandler.removeMessages(0);
                mThreadHandler.getLooper().quit();
                mHandlerThread.interrupt();
            }
        });
    }

    private native boolean exit();

    private long nativeUX;
    private native long create();
    private native void registerOnHallDataCallback(OnHallDataCallback cb);
    private native void registerOnRoomDataCallback(OnRoomDataCallback cb);

    public native long startHall(String server, int port);
	public native void stopHall();

	public native void sendHallData(String cmd);
	public native void sendRoomData(String cmd);

    public native void stopMedia();
    public native long replaceFirstMedia(int index, String NetworkID, int VideoLevel);
    public native long closeOneMedia(int id);
	public native long startRoom(String server, int port);
	public native void stopRoom();
    public native long addMedia(String server, int port, int netType, VideoRenderView videoRender, AudioOutput audioOut);

    private HandlerThread mHandlerThread = new HandlerThread("com.dramero.communication.Communication") {
        @Override
        protected void onLooperPrepared() {
            android.os.Process.setThreadPriority(-22);
            mThreadHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                    default:
                        break;
                    }
                    return true;
                }
            });
            // Native setup happens here on the worker thread, before the latch releases the
            // waiting constructor.
            nativeUX = create();
            registerOnHallDataCallback(Communication.this);
            registerOnRoomDataCallback(Communication.this);

	        mInitSingal.countDown();
        }
    };

    private Handler mThreadHandler;

    private Handler mDataCallbackHandler;

	/**
	 * Parsed commands are sent to this handler; until it is set, incoming data is parsed and then
	 * dropped.
	 */
	public void setDataHandler(Handler cmdHandler) {
        mDataCallbackHandler = cmdHandler;
    }

	@Override
	public void onRoomData(int id, String cmd) {
        // A null parse result is ignored; the message's what is the command code and its obj is
        // the parsed Cmd, so the receiver can switch on what.
        Cmd CmdBody = Cmd.parse(cmd);
		if (null == CmdBody) {
			return;
		}
        if (null != mDataCallbackHandler) {
            Message msg = mDataCallbackHandler.obtainMessage();
            msg.what = CmdBody.Cmd;
            msg.obj = CmdBody;
            msg.sendToTarget();
        }
    }

	@Override
	public void onHallData(String cmd) {
        Cmd CmdBody = Cmd.parse(cmd);
		if (null == CmdBody) {
			return;
		}
        if (null != mDataCallbackHandler) {
            Message msg = mDataCallbackHandler.obtainMessage();
            msg.what = CmdBody.Cmd;
            msg.obj = CmdBody;
            msg.sendToTarget();
        }
	}

}
