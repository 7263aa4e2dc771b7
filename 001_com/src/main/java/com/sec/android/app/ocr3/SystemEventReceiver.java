/*
 * Dispatches the system and platform broadcasts the OCR activity listens for, testing each action
 * string in one pass. It covers cover state, thermal flash limits, assistive mode, storage mounts,
 * battery level and charging, and external requests to close the camera. Handling works directly
 * on the activity's state and calls its UI controller and engine, which the flash branches use
 * without null checks, so both must exist while the receiver is registered. Nothing is done once
 * the activity is marked destroyed.
 */
package com.sec.android.app.ocr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.CscFeature;

class SystemEventReceiver extends BroadcastReceiver
{
	final OCR activity;

	SystemEventReceiver(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String s = intent.getAction();
		Log.v("OCR", (new StringBuilder()).append("[OCR] onReceive [").append(s)
				.append("]").toString());
		// destroyed is checked first, so a broadcast arriving during teardown touches no dialog or
		// camera state.
		if (activity.destroyed)
			Log.e("OCR", "[OCR] onReceive - camera is destroying");
		else
		{
			if ("com.samsung.cover.OPEN".equals(s))
			{
				// A closed cover launches DummyActivity over the camera; coverOpen defaults to
				// false, so a missing extra counts as closed.
				boolean flag = intent.getExtras().getBoolean("coverOpen", false);
				Log.i("OCR", (new StringBuilder())
						.append("[OCR] ClearCover Open, coverOpen : ")
						.append(flag).toString());
				if (!flag)
				{
					Intent intent1 = new Intent();
					intent1.setClassName("com.sec.android.app.ocr3",
							"com.sec.android.app.ocr3.DummyActivity");
					// 0x40000000 is Intent.FLAG_ACTIVITY_NO_HISTORY, so that activity leaves no
					// entry in the back stack once the user leaves it.
					intent1.setFlags(0x40000000);
					activity.startActivity(intent1);
				}
			}
			// The thermal branch acts only on transitions. Menu restriction 1 is set when the
			// broadcast disables the LED and the restriction is not yet in place, and it is lifted
			// when the LED is allowed again and the restriction is in place; a repeated identical
			// broadcast changes nothing.
			if ("android.intent.action.SIOP_LEVEL_CHANGED".equals(s))
			{
				boolean flag1 = intent.getExtras().getBoolean(
						"flash_led_disable", false);
				boolean flag2 = activity.getUiController().isMenuRestricted(1);
				Log.e("OCR", (new StringBuilder())
						.append("[OCR] bLimitFlash - ").append(flag1).toString());
				if (flag1 && !flag2)
				{
					Log.e("OCR",
							"[OCR] bLimitFlash - so hot, flash is turned off");
					activity.setFlashTorch(false);
					activity.getUiController().setMenuRestricted(1, true);
					activity.getUiController().updateMenuItem(2,
							activity.getEngine().getFlashMode(), false);
					Toast.makeText(activity,
							R.string.temperature_too_high_flash_off, 0).show();
				} else if (!flag1 && flag2)
				{
					Log.e("OCR", "[OCR] bLimitFlash - so cool, flash is available");
					activity.getUiController().setMenuRestricted(1, false);
					// The torch state is set to whatever isStopped() returns.
					activity.setFlashTorch(activity.isStopped());
				}
			}
			// When assistive mode ends, menu restriction 2 is lifted and menu item 2 is refreshed
			// with the engine's current flash mode.
			if ("android.intent.action.ACTION_ASSISTIVE_OFF".equals(s))
			{
				activity.getUiController().setMenuRestricted(2, false);
				activity.getUiController().updateMenuItem(2,
						activity.getEngine().getFlashMode(), false);
			}
			boolean flag3;
			// Storage actions are matched first; battery and power actions are reached only when
			// neither a storage action nor the scanner-finished action matched.
			if (!"android.intent.action.MEDIA_UNMOUNTED".equals(s)
					&& !"android.intent.action.MEDIA_EJECT".equals(s)
					&& !"android.intent.action.MEDIA_REMOVED".equals(s))
			{
				if ("android.intent.action.MEDIA_MOUNTED".equals(s)
						|| "com.samsung.MEDIA_SCAN".equals(s))
				{
					// The engine is notified again only when FeatureSettings.isTest is false, with
					// the current mount state and false.
					flag3 = FeatureSettings.isTest;
					if (!flag3)
                    {
                        Log.d("OCR", "GD/ Test");
                        activity.onEngineStateChanged(StorageUtils.isStorageMounted(),
                                false);
                    }
				} else
				{
					if (!"android.intent.action.MEDIA_SCANNER_FINISHED".equals(s))
					{
						if ("android.intent.action.BATTERY_CHANGED".equals(s))
							activity.handleBatteryChanged(intent);
						else if ("android.intent.action.BATTERY_LOW".equals(s))
						{
							// At or below AbstractOcrActivity.retryDelay the hard low-battery
							// dialog is shown. Above it, when FeatureSettings.enabled is set, the
							// plugged variant appears only if lowBatteryPopupShown has not been
							// set by a dialog key or button.
							if (activity.batteryLevel <= AbstractOcrActivity.retryDelay)
								activity.showLowBatteryDialog(false);
							else if (FeatureSettings.enabled)
							{
								if (!activity.lowBatteryPopupShown)
									activity.showPluggedLowBatteryDialog(false);
							}
						} else
						{
							if ("android.intent.action.ACTION_POWER_CONNECTED".equals(s))
							{
								// When the charger is connected at a level above OCR.retryLimit,
								// any low-battery dialog held in alertDialog4 is closed and
								// dropped; levels at or below the limit get the hard dialog or the
								// plugged one as in the low-battery case.
								if (activity.batteryLevel <= OCR.retryLimit)
								{
									if (activity.batteryLevel <= AbstractOcrActivity.retryDelay)
									{
										if (activity.alertDialog4 != null
												&& activity.alertDialog4
														.isShowing())
											activity.alertDialog4.dismiss();
										activity.showLowBatteryDialog(false);
									} else if (FeatureSettings.enabled)
									{
										if (activity.alertDialog4 != null)
										{
											if (activity.alertDialog4
													.isShowing())
												activity.alertDialog4
														.dismiss();
										}
										// alertDialog4 is cleared here before the plugged dialog
										// is requested, whereas the hard branch above only
										// dismisses it.
										activity.alertDialog4 = null;
										activity.showPluggedLowBatteryDialog(false);
									}
								} else
								{
									if (activity.alertDialog4 != null)
									{
										if (activity.alertDialog4
												.isShowing())
											activity.alertDialog4.dismiss();
									}
									activity.alertDialog4 = null;
								}
							} else if ("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED".equals(s))
								Log.v("OCR", "[OCR] INTENT_MSG_SECURITY");
							else if ("POWER_OFF_ANIMATION_START".equals(s))
								Log.v("OCR",
										"[OCR] onReceive shutdown");
						}
					}
				}
			} else
			{
				flag3 = FeatureSettings.isTest;
			}
			// The checks from here run for every action, whatever the chains above matched; the
			// sink-change broadcast shows a toast and finishes the activity.
			if ("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK".equals(s))
			{
				Log.d("OCR",
						"intent is comming from com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");
				Toast.makeText(
						activity.getApplicationContext(),
						com.sec.android.app.ocr3.R.string.unable_launch_camera_while_sidesync,
						Toast.LENGTH_LONG).show();
				activity.finish();
			}
			// The device-management camera broadcast is honoured only when the CscFeature security
			// flag is enabled.
			if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_SecurityMdmService")
					&& "com.sktelecom.dmc.intent.action.DCMO_SET".equals(s))
			{
				// A CAMERA_ON of 0 finishes the activity; a missing extra defaults to 1, so
				// nothing happens.
				int j = intent.getIntExtra("CAMERA_ON", 1);
				if (j == 0)
				{
					Log.d("OCR",
							"[OCR] INTENT_MSG_DCMO");
					activity.finish();
				}
			}
		}
	}
}
