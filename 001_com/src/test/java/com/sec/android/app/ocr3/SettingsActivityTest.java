/*
 * Opens SettingsActivity and clicks rows of the ListView that is the content view's first child:
 * row 1 picks a translation language and row 3 starts an update check. checkUpdate serves the
 * given body from a local HttpServer at /update and points the ocr3.update.url property at it. It
 * then confirms the dialog and waits for connectThread so the reply is handled. stopServer runs
 * after every test, so no later test reads a leftover URL or a closed port.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        System.clearProperty("ocr3.update.url");
    }

    private SettingsActivity clickSetting(int position) {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, position, position);
        return activity;
    }

    /** Update check against a stand-in server on 127.0.0.1 that answers the given latest version. */
    private SettingsActivity checkUpdate(String latest) throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", exchange -> {
            // The body is just the given version string. The tests expect "0" not to count as
            // newer and "7" to count as newer.
            byte[] body = latest.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("ocr3.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update");
        // For null the server stops after the URL is set, so the connection fails and the
        // handler's getBytes on null is never reached.
        if (latest == null) server.stop(0);
        SettingsActivity activity = clickSetting(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first idle runs the main-thread work that follows the click. join then waits up to
        // 10 seconds for connectThread, and the second idle handles whatever it posted back to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        activity.connectThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void translationLanguagePersists() {
        clickSetting(1);
        // Choosing item 3 in the language dialog must store 10 under pref_dictionary_src_id. The
        // value is read through a fresh activity's default preferences.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(Robolectric.setupActivity(SettingsActivity.class))
                .getInt("pref_dictionary_src_id", 0));
    }

    @Test
    public void sameVersionShowsLatestInstalled() throws Exception {
        SettingsActivity activity = checkUpdate("0");
        AlertDialog result = activity.updateResultDialog;
        assertEquals(activity.getString(R.string.ocr_sw_update_latest_version), shadowOf(result).getMessage().toString());
    }

    @Test
    public void newerVersionOpensStorePage() throws Exception {
        PackageInfo store = new PackageInfo();
        // The store package is installed so that a newer version opens the store's product page
        // for this app instead of any other outcome.
        store.packageName = "com.sec.android.app.samsungapps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        SettingsActivity activity = checkUpdate("7");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("samsungapps://ProductDetail/com.sec.android.app.ocr3", intent.getDataString());
    }

    @Test
    public void unreachableServerShowsNoNetwork() throws Exception {
        SettingsActivity activity = checkUpdate(null);
        assertEquals(activity.getString(R.string.ocr_update_unable_network), ShadowToast.getTextOfLatestToast());
        // A failed connection must show the no-network toast and leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
