/*
 * run() first posts the connecting code and then exactly one result from check(), each as an empty
 * message whose what carries the code. check() tests connectivity and the property before any
 * network work, then compares the server's number with the installed version code. cancel() only
 * sets a flag that post() reads, so a request already in flight still finishes, but its result is
 * not sent.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the newest version code of this app and posts the result to the
 * handler: 10 while connecting, then 0 (this version is the newest), 2 (a newer one exists) or 4
 * (no network or no answer). The server address comes from the system property
 * "ocrseg.update.url"; GET url?package=...&versionCode=... answers with the newest version code
 * as text.
 */
public class UpdateCheckThread extends Thread {
    private static final String TAG = "UpdateCheckThread";
    public static final String URL_PROPERTY = "ocrseg.update.url";
    private final Context mContext;
    private final Handler mHandler;
    /**
     * volatile because run() reads it on this thread while cancel() may set it from another.
     */
    private volatile boolean mRunning = true;

    public UpdateCheckThread(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** True until cancel(); the handler drops results that arrive after it. */
    public boolean isRunning() {
        return mRunning;
    }

    public void cancel() {
        mRunning = false;
    }

    @Override
    public void run() {
        post(10);
        post(check());
    }

    private int check() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        String server = System.getProperty(URL_PROPERTY);
        if (info == null || !info.isConnected() || server == null) {
            return 4;
        }
        HttpURLConnection conn = null;
        try {
            String pkg = mContext.getPackageName();
            long version = mContext.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
            conn = (HttpURLConnection) new URL(server + "?package=" + pkg + "&versionCode=" + version).openConnection();
            // With both timeouts at 10 s, a silent server leads to 4 after roughly 20 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            // Only the first line is read. An empty answer makes readLine() return null, and the
            // exception that follows lands in the catch and gives 4, as does text that is not a
            // number.
            long latest = Long.parseLong(in.readLine().trim());
            in.close();
            // With installed version 41, an answer of 42 gives 2, and an answer of 41 or lower
            // gives 0.
            return (latest > version) ? 2 : 0;
        } catch (Exception e) {
            Log.e(TAG, "update check failed: " + e);
            return 4;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(int what) {
        // The interrupt flag is also checked, so interrupting the thread suppresses posts just as
        // cancel() does.
        if (mRunning && !isInterrupted()) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
