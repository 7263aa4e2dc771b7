/*
 * Background thread that first posts 10 so the connecting progress appears. It then checks
 * connectivity, sends one request carrying the package name and installed version code, and posts
 * a single result code. cancel only clears a volatile flag that is read at the end, so an
 * in-flight request still runs to its timeout or answer, but its result is not sent.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server (system property "ocr3.update.url") for the latest version code and posts
 * the result: 10 connecting, 2 newer version, 1 latest installed, 3 unreadable answer, 4 no network.
 * Nothing is posted after cancel().
 */
class ConnectThread extends Thread {
    private final Context context;
    private final Handler handler;
    /**
     * volatile so that a cancel call from another thread is seen by the final check in run.
     */
    private volatile boolean running = true;

    ConnectThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    boolean isRunning() {
        return running;
    }

    void cancel() {
        running = false;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(10);
        // result starts as 4 and stays 4 when there is no network or when any exception is thrown.
        // A timeout or server error therefore also shows the no-network toast.
        int result = 4;
        if (OCRUtils.getNetworkType(context) != 0) {
            try {
                int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("ocr3.update.url")
                        + "?appId=" + context.getPackageName() + "&versionCode=" + version).openConnection();
                // Both timeouts are 5000 ms, so an unresponsive server delays the result by about
                // 5 seconds per stage at most.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line of the answer is read. String.valueOf turns a missing line
                // into the text "null", which fails the digit test and gives 3.
                String latest = String.valueOf(in.readLine()).trim();
                in.close();
                // Example with installed version 12: "13" gives 2, "12" or "11" gives 1, and "v13"
                // gives 3. A digit string too long for an int makes parseInt throw, which is
                // caught and leaves 4.
                result = latest.matches("\\d+") ? (Integer.parseInt(latest) > version ? 2 : 1) : 3;
            } catch (Exception e) {
                Log.e("ConnectThread", "update check failed : " + e);
            }
        }
        if (running) {
            handler.sendEmptyMessage(result);
        }
    }
}
