/*
 * Reports screen on, screen off and unlock to any number of listeners through one broadcast
 * receiver on the application context. begin adds a listener, once per instance, and registers the
 * receiver if it is not registered yet; unregisterListener drops all listeners and unregisters it.
 * Each broadcast is handed to a copy of the list taken under its lock.
 */
package com.jaldanor.yunji.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听亮屏、锁屏与解锁。一个 ScreenListener 可以交给多个倒计时控件：每次 begin 加一个监听，
 * 共用一个广播接收器；unregisterListener 注销接收器并清空监听。
 */
public class ScreenListener {

    private final Context mContext;
    private final ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    private final List<ScreenStateListener> mListeners = new ArrayList<ScreenStateListener>();
    /**
     * Tracks registration so the receiver is registered at most once, and unregisterReceiver,
     * which throws for a receiver that is not registered, is only called after a registration.
     */
    private boolean registered = false;

    public ScreenListener(Context context) {
        // The application context keeps the receiver from holding the screen that created it.
        mContext = context.getApplicationContext();
    }

    public interface ScreenStateListener {
        /** 亮屏 */
        void onScreenOn();

        /** 锁屏 */
        void onScreenOff();

        /** 解锁 */
        void onUserPresent();
    }

    public void begin(ScreenStateListener listener) {
        synchronized (mListeners) {
            // A listener passed twice is kept once, so it hears each broadcast once.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
        registerListener();
    }

    public void unregisterListener() {
        synchronized (mListeners) {
            mListeners.clear();
        }
        if (registered) {
            registered = false;
            mContext.unregisterReceiver(mScreenReceiver);
        }
    }

    private void registerListener() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts are delivered only to receivers registered at run time, as
        // this one is.
        mContext.registerReceiver(mScreenReceiver, filter);
        registered = true;
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            List<ScreenStateListener> listeners;
            synchronized (mListeners) {
                // The copy lets a listener call begin or unregisterListener from its callback
                // without changing the list being iterated.
                listeners = new ArrayList<ScreenStateListener>(mListeners);
            }
            for (ScreenStateListener listener : listeners) {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onUserPresent();
                }
            }
        }
    }
}
