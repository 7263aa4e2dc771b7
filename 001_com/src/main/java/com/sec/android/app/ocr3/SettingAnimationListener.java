/*
 * Reacts to the end of the settings close animation by hiding the flash, colour-pattern and
 * settings buttons. It then either re-enables the preview buttons once or restores the
 * more-options icon. Start, repeat and cancel events are ignored.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.animation.Animator;
import android.util.Log;

class SettingAnimationListener implements Animator.AnimatorListener
{
	final OCR activity;

	SettingAnimationListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onAnimationCancel(Animator animator)
	{
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		if (activity.flashButton != null && activity.flashButton != null
				&& activity.flashButton != null)
		{
			activity.flashButton.setVisibility(View.INVISIBLE);
			// The colour-pattern icon is hidden only when an engine exists and its shooting mode
			// is not 4.
			if (activity.getEngine() != null && activity.getEngine().getShootingMode() != 4)
				activity.colorPatternIcon.setVisibility(View.INVISIBLE);
			activity.settingButton.setVisibility(View.INVISIBLE);
			// enabled acts as a one-shot request: it is cleared right after the preview buttons
			// are enabled, so the next animation end restores the more-options icon instead.
			if (activity.enabled)
			{
				activity.enablePreviewButtons();
				activity.enabled = false;
			} else if (activity.moreOptionsButton != null)
				activity.moreOptionsButton
						.setBackgroundResource(R.drawable.ocr_ic_quick_menu_ic_more);
		} else
		{
			Log.e("OCR",
					"startCloseSettingAnimation:onAnimationEnd:icons is null");
		}
	}

	@Override
	public void onAnimationRepeat(Animator animator)
	{
	}

	@Override
	public void onAnimationStart(Animator animator)
	{
	}
}
