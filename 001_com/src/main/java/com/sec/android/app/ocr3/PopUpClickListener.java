/*
 * Routes taps on the buttons of a DirectLinkPopUp to its static doLinkAction. Each button id is
 * paired with an action code, and the call passes the popup's context and the text stored by show.
 */
package com.sec.android.app.ocr3;

import android.view.View;

class PopUpClickListener implements View.OnClickListener {

	final DirectLinkPopUp owner;

	PopUpClickListener(DirectLinkPopUp popUp) {
		this.owner = popUp;
	}

	@Override
	public void onClick(View v) {
		// Closing the dialog first means it is already gone when the chosen action opens another
		// screen or shows a toast.
		if (owner.dialog.isShowing())
			owner.dialog.dismiss();

		// The three share ids and the three copy ids each collapse to one action; the call and
		// email rows have separate add-contact actions, and any id not listed is ignored.
		switch (v.getId()) {
		case R.id.popup_btn_call:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeCall, owner.text);
			break;
		case R.id.popup_btn_addto_contact:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeAddContact, owner.text);
			break;
		case R.id.popup_btn_share:
		case R.id.popup_btn_share_e:
		case R.id.popup_btn_share_b:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeShare, owner.text);
			break;
		case R.id.popup_btn_copy_to_clipboard:
		case R.id.popup_btn_copy_to_clipboard_e:
		case R.id.popup_btn_copy_to_clipboard_b:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeCopy, owner.text);
			break;

		case R.id.popup_btn_email_e:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeEmail, owner.text);
			break;
		case R.id.popup_btn_addto_contact_e:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeAddEmailContact, owner.text);
			break;
		case R.id.popup_btn_browser_b:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeBrowser, owner.text);
			break;
		case R.id.popup_btn_bookmark:
			DirectLinkPopUp.doLinkAction(owner.context,
					owner.actionTypeBookmark, owner.text);
			break;
		default:
			break;
		}

	}

}
