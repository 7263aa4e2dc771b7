/*
 * Checks when the OCR screen warns, refuses or closes: docking, low battery, overheating, a voice
 * call, a device policy that disables the camera, full storage and the back key over a result
 * popup. setUp brings the device up, clears the dock flag and marks the document disclaimer as
 * confirmed, so each launched screen starts straight into the camera. Most tests launch the screen
 * on a scene file, send a broadcast, run the device briefly and read the outcome from the latest
 * dialog, toast, camera parameters or the finishing state.
 */
package com.sec.android.app.ocr3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MakerAudio.class)
public class OcrGuardsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application context sends the test broadcasts and holds the default shared preferences
     * that are set and read here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void setUp() {
        Device.setUp(true);
        StorageUtils.storageVolumes = null; // the volumes of this test's device
        // The static dock flag is cleared so a dock start in one test does not carry over to the
        // next.
        DockReceiver.started = false;
        // the document disclaimer that the first start shows has been confirmed
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_ocr_document_disclaimer_check", true).commit();
    }

    private OCR launch() throws Exception {
        // Only the activity is returned; tests that need lifecycle steps call Device.launch
        // themselves.
        return Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 2000).get();
    }

    private static String message(Dialog dialog) {
        // Reads the dialog body from the framework message view, where AlertDialog puts the text
        // given to setMessage.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void dockingStartsTheScreenWithTheDockPopupUntilItIsTicked() throws Exception {
        // Both flags true describe a dock attach with the screen on, which must start the OCR
        // screen.
        Intent dock = new Intent().putExtra("ocrAttached", true).putExtra("isScreenOn", true);
        new DockReceiver().onReceive(context, dock);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OCR.class.getName(), start.getComponent().getClassName());
        OCR ocr = Robolectric.buildActivity(OCR.class, start).setup().get();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        ((CheckBox) popup.findViewById(R.id.popup_check)).setChecked(true);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(100);
        assertFalse(ocr.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_ocr_dock_start_check", false));
        // A second start with the stored tick shows no new popup: the latest dialog is still the
        // first one.
        Robolectric.buildActivity(OCR.class, start).setup();
        assertEquals(popup, ShadowAlertDialog.getLatestAlertDialog());
        // cancelling the popup leaves the docked screen
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_ocr_dock_start_check", false).commit();
        OCR third = Robolectric.buildActivity(OCR.class, start).setup().get();
        // With the tick cleared the popup returns, and its negative button finishes that screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.run(100);
        assertTrue(third.isFinishing());
    }

    private static Intent battery(int level) {
        // The temperature of 250 tenths of a degree, 25.0 °C, stays the same, so only the level
        // changes between the calls.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 250);
    }

    @Test
    public void batteryAtFifteenPercentWarnsAndAtFiveClosesTheCamera() throws Exception {
        OCR ocr = launch();
        // At 16 percent no dialog has been shown yet.
        ocr.sendBroadcast(battery(16));
        Device.run(100);
        assertNull(ShadowDialog.getLatestDialog());
        // 15 is the first level that warns; its positive button dismisses the warning and keeps
        // the camera open.
        ocr.sendBroadcast(battery(15));
        Device.run(100);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ocr.getString(R.string.plugged_low_batt_msg), message(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(100);
        assertFalse(ocr.isFinishing());
        // At 5 percent a different message appears, and confirming it finishes the screen.
        ocr.sendBroadcast(battery(5));
        Device.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ocr.getString(R.string.low_batt_msg), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(100);
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void tooHotTheFlashIsTurnedOff() throws Exception {
        // Restored in finally so later tests see the default of no flash.
        FeatureSettings.useFlash = true; // a model with a flash
        try {
            OCR ocr = launch();
            ocr.findViewById(R.id.preview_more_options_button).performClick();
            Device.run(600);
            ocr.findViewById(R.id.preview_more_options_flash_icon).performClick();
            Device.run(300);
            assertEquals("torch", ocr.mTransform.cameraDevice.getParameters().get("flash-mode"));
            // The overheating broadcast carries flash_led_disable true, which must turn the torch
            // off and show a toast.
            ocr.sendBroadcast(new Intent("android.intent.action.SIOP_LEVEL_CHANGED").putExtra("flash_led_disable", true));
            Device.run(300);
            assertEquals("off", ocr.mTransform.cameraDevice.getParameters().get("flash-mode"));
            assertEquals(ocr.getString(R.string.temperature_too_high_flash_off), ShadowToast.getTextOfLatestToast());
        } finally {
            FeatureSettings.useFlash = false;
        }
    }

    @Test
    public void aVoiceCallLeavesTheCameraRunningAsTheCustomerTableAllows() throws Exception {
        ActivityController<OCR> controller = Device.launch(OCR.class, Device.scene(folder.newFile("scene.jpg")), 2000);
        OCR ocr = controller.get();
        // a call is taken while the camera is in the background
        controller.pause();
        // The call state changes while the screen is paused, so it is first seen on resume.
        shadowOf((TelephonyManager) ocr.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.resume();
        Device.run(1000);
        // cameraDuringCall is set and no dialog appears: the screen keeps the camera instead of
        // warning about the call.
        assertTrue(ocr.cameraDuringCall);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraDisabledByPolicyStopsTheCamera() throws Exception {
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        android.content.ComponentName admin = new android.content.ComponentName(context, "company.Admin");
        // Registers the admin as active before it disables the camera.
        shadowOf(policy).setActiveAdmin(admin);
        policy.setCameraDisabled(admin, true);
        OCR ocr = launch();
        assertEquals(ocr.getString(R.string.camera_security_enter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullStorageRefusesTheShutter() throws Exception {
        OCR ocr = launch();
        // 1 << 20 = 1,048,576 blocks with zero free and zero available are registered for the
        // external storage directory, so that storage reads as full.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
        // the media scanner reports the storage after a file was written
        ocr.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", android.net.Uri.fromFile(folder.newFile())));
        Device.run(100);
        // The shutter press must be refused with the not-enough-space dialog.
        ocr.findViewById(R.id.preview_capture_btn).performClick();
        Device.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ocr.getString(R.string.not_enough_space), message(dialog));
    }

    @Test
    public void backClosesTheResultPopupThenTheScreen() throws Exception {
        // Type 3 with a URL in the scene gives a result popup for back to close.
        OCR ocr = OcrCaptureTest.start(new Intent().putExtra("OCR_SIP_TYPE", 3),
                OcrCaptureTest.scene(folder.newFile("s.jpg"), null, "www.example.com"));
        OcrCaptureTest.until(() -> ocr.previewView.isPopupShowing());
        // The first back only closes the popup; the second finishes the screen.
        back(ocr);
        assertFalse(ocr.previewView.isPopupShowing());
        assertFalse(ocr.isFinishing());
        back(ocr);
        assertTrue(ocr.isFinishing());
    }

    private static void back(OCR ocr) {
        // Both down and up are sent, since a screen may act on the key only on its release.
        ocr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ocr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.run(100);
    }
}
