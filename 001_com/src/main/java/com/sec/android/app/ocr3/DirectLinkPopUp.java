/*
 * Builds a dialog that offers actions on a piece of scanned text: dialing, messaging, adding a
 * contact, emailing, opening or bookmarking a link, copying and sharing. The constructor inflates
 * the layout, looks up every row and button, and attaches one shared click listener. The show
 * method stores the text and reveals the row for one link kind; a tap then makes the listener
 * dismiss the dialog and pass the stored text to doLinkAction. doLinkAction is static, so it can
 * also run with only a Context, and startLinkAction maps the three link kinds onto it without
 * showing the dialog.
 */
package com.sec.android.app.ocr3;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Locale;

public class DirectLinkPopUp
{
    final private String logTag = "DirectLinkPopUp";
    /**
     * Public so the shared click listener can close the dialog before it runs an action.
     */
    public Dialog dialog;
    /**
     * Passed to doLinkAction by both the click listener and startLinkAction.
     */
    Context context;
    RelativeLayout parentLayout;

    View popupView;
    private ImageView anchorImage;
    private LinearLayout callLayout;
    private LinearLayout emailLayout;
    private LinearLayout browserLayout;
    private Button editButton;

    private ImageButton callButton;
    private ImageButton bookmarkButton;
    private ImageButton browserButton;
    private ImageButton emailButton;
    private ImageButton copyButton;
    private ImageButton copyEmailButton;
    private ImageButton copyBrowserButton;
    private ImageButton shareButton;
    private ImageButton shareEmailButton;
    private ImageButton shareBrowserButton;
    private ImageButton addContactButton;
    private ImageButton addContactEmailButton;

    /**
     * Action codes for doLinkAction. Each value from 0 to 8 picks one case of its switch, while
     * any other value, 9 to 16 included, reaches its default branch, which only logs.
     */
    public final int actionTypeCall = 0;
    public final int actionTypeSms = 1;
    public final int actionTypeAddContact = 2;
    public final int actionTypeCopy = 3;
    public final int actionTypeEmail = 4;
    public final int actionTypeAddEmailContact = 5;
    public final int actionTypeBrowser = 6;
    public final int actionTypeBookmark = 7;
    public final int actionTypeShare = 8;
    public final int actionType9 = 9;
    public final int actionType10 = 10;
    public final int actionType11 = 11;
    public final int actionType12 = 12;
    public final int actionType13 = 13;
    public final int actionType14 = 14;
    public final int actionType15 = 15;
    public final int actionType16 = 16;

    /**
     * Read once in bindViews; when false, the anchor arrow is hidden and the edit button is
     * removed.
     */
    private boolean editable = false;
    /**
     * Text most recently passed to show, starting empty; the click listener hands it to
     * doLinkAction for whichever button was tapped.
     */
    String text = new String("");

    private int counter=0;


    /**
     * Fields are assigned before createDialog because bindViews, which runs from it, reads
     * editable and works through the context-inflated view.
     */
    public DirectLinkPopUp(Context context, RelativeLayout layout, boolean editable)
    {
        this.context = context;
        this.parentLayout = layout;
        this.editable = editable;

        createDialog();

    }

    public void createDialog()
    {
        // Inflated with no parent, so the root view gets no parent layout parameters; the window
        // size is set on the dialog below instead.
        popupView = View.inflate(context, R.layout.postview_popup, null);

        dialog = new Dialog(context, R.style.OCRDialog);
        dialog.setContentView(popupView);
        // getDimension returns a pixel value as a float, which is truncated here to an int width;
        // the height follows the content.
        dialog.getWindow().setLayout((int) context.getResources().getDimension(
                R.dimen.popup_dl_body_width),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside the dialog cancels it without running any action.
        dialog.setCanceledOnTouchOutside(true);

        // Binding must follow the inflate above, because every lookup searches popupView.
        bindViews();

    }

    private void bindViews()
    {
        // Each cast assumes the layout declares that view type at that id. A missing id yields
        // null, and the setOnClickListener calls below would then throw.
        anchorImage = (ImageView) popupView.findViewById(R.id.directlinkpopup_anchor_up);
        callLayout = (LinearLayout) popupView.findViewById(R.id.postviewlinklinerlayout_call);
        emailLayout = (LinearLayout) popupView.findViewById(R.id.postviewlinklinerlayout_email);
        browserLayout = (LinearLayout) popupView
                .findViewById(R.id.postviewlinklinerlayout_browser);
        editButton = (Button) popupView.findViewById(R.id.postview_popup_button_edit);

        callButton = (ImageButton) popupView.findViewById(R.id.popup_btn_call);
        addContactButton = (ImageButton) popupView.findViewById(R.id.popup_btn_addto_contact);
        shareButton = (ImageButton) popupView.findViewById(R.id.popup_btn_share);
        copyButton = (ImageButton) popupView.findViewById(R.id.popup_btn_copy_to_clipboard);

        emailButton = (ImageButton) popupView.findViewById(R.id.popup_btn_email_e);
        addContactEmailButton = (ImageButton) popupView
                .findViewById(R.id.popup_btn_addto_contact_e);
        shareEmailButton = (ImageButton) popupView.findViewById(R.id.popup_btn_share_e);
        copyEmailButton = (ImageButton) popupView.findViewById(R.id.popup_btn_copy_to_clipboard_e);

        browserButton = (ImageButton) popupView.findViewById(R.id.popup_btn_browser_b);
        bookmarkButton = (ImageButton) popupView.findViewById(R.id.popup_btn_bookmark);
        shareBrowserButton = (ImageButton) popupView.findViewById(R.id.popup_btn_share_b);
        copyBrowserButton = (ImageButton) popupView
                .findViewById(R.id.popup_btn_copy_to_clipboard_b);

        // All twelve buttons share one listener, which tells them apart by view id.
        callButton.setOnClickListener(clickListener);
        addContactButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);

        emailButton.setOnClickListener(clickListener);
        addContactEmailButton.setOnClickListener(clickListener);
        shareEmailButton.setOnClickListener(clickListener);
        copyEmailButton.setOnClickListener(clickListener);

        browserButton.setOnClickListener(clickListener);
        bookmarkButton.setOnClickListener(clickListener);
        shareBrowserButton.setOnClickListener(clickListener);
        copyBrowserButton.setOnClickListener(clickListener);

        // INVISIBLE hides the anchor but keeps its space in the layout, while GONE also removes
        // the space taken by the edit button.
        if (!editable)
        {
            anchorImage.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.GONE);
        }

        onViewsReady();
    }

    // Nothing further to set up once the views are bound.
    private void onViewsReady()
    {
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the constructor reaches bindViews through createDialog.
     */
    private View.OnClickListener clickListener = new PopUpClickListener(this);

    /**
     * The action code selects how scannedText becomes a dialer, message, contact, email, browser
     * or bookmark intent, a clipboard entry, or a share. scannedText must be non-null for the
     * browser and bookmark cases, which call toLowerCase on it.
     */
    public static void doLinkAction(Context context, int actionType, String scannedText)
    {
        Intent callIntent = null;
        Intent email = null;
        Intent browserIntent = null;
        Intent sendIntent = null;
        Intent contactIntent = null;
        // A null context produces only a log entry; no action is started.
        if (context == null)
        {
            Log.e("DirectLinkPopUp", "doLinkAction : context is null");
        }
        else
        {
            switch (actionType)
            {

                case 0:
                    Uri callUri = null;
                    // When OCRUtils.isSipAddress accepts the text, it is dialled as a sip URI,
                    // otherwise as tel. Uri.fromParts encodes the text as the scheme-specific
                    // part, so spaces or symbols in a scanned number stay inside the URI.
                    if ((OCRUtils.isSipAddress(scannedText)))
                    {
                        callUri = Uri.fromParts("sip", scannedText, null);
                    }
                    else
                    {
                        callUri = Uri.fromParts("tel", scannedText, null);
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    callIntent = new Intent(Intent.ACTION_DIAL, callUri);
                    try
                    {
                        context.startActivity(callIntent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Log.e("DirectLinkPopUp", "Call Activity not found");
                    }
                    break;
                case 1:
                    // The smsto URI with ACTION_SENDTO opens a message composer addressed to the
                    // text.
                    Uri smsUri = Uri.fromParts("smsto", scannedText, null);
                    sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);

                    try
                    {
                        context.startActivity(sendIntent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Log.e("DirectLinkPopUp", "SMS Activity not found");
                    }
                    break;
                case 2:
                    // Built up front as the target for the fallback when no existing contact
                    // matches.
                    Uri phoneUri = Uri.fromParts("tel", scannedText, null);
                    Uri lphoneUri = lookupContactUri(context, scannedText,
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI);
                    // A matching contact is opened for viewing; otherwise the contacts app is
                    // asked to show or create a contact for this number.
                    if (lphoneUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(lphoneUri);
                        context.startActivity(intent);
                    }
                    else
                    {
                        contactIntent = new Intent(
                                "com.android.contacts.action.SHOW_OR_CREATE_CONTACT", phoneUri);

                        try
                        {
                            context.startActivity(contactIntent);
                        }
                        catch (android.content.ActivityNotFoundException e)
                        {
                            Log.e("DirectLinkPopUp", "Contact Activity not found");
                        }
                    }
                    break;
                case 3:
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip carries a fixed label string and the text; a short confirmation
                    // toast follows the copy.
                    ClipData clip = ClipData.newPlainText("label", scannedText);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(context, R.string.ocr_copied_to_clipboard, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 4:
                    // A mailto URI with ACTION_SENDTO targets apps that handle mailto and prefills
                    // the recipient.
                    Uri emailUri = Uri.fromParts("mailto", scannedText, null);
                    email = new Intent(Intent.ACTION_SENDTO, emailUri);
                    try
                    {
                        context.startActivity(email);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Log.e("DirectLinkPopUp", "Email Activity not found");
                    }
                    break;
                case 5:
                    // Same flow as the phone contact case, but the match goes through the email
                    // filter URI and the fallback for creating a contact uses a mailto URI.
                    Uri emailUri2 = Uri.fromParts("mailto", scannedText, null);
                    Uri lemailUri = lookupContactUri(context, scannedText,
                            ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI);
                    if (lemailUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(lemailUri);
                        context.startActivity(intent);
                    }
                    else
                    {
                        contactIntent = new Intent(
                                "com.android.contacts.action.SHOW_OR_CREATE_CONTACT", emailUri2);
                        try
                        {
                            context.startActivity(contactIntent);
                        }
                        catch (android.content.ActivityNotFoundException e)
                        {
                            Log.e("DirectLinkPopUp", "Contact Activity not found");
                        }
                    }
                    break;
                case 6:
                    Uri result = null;
                    if (FeatureSettings.openVendorHomepage && "VENDOR".equalsIgnoreCase(scannedText))
                        result = Uri.parse("http://www.vendor.example");
                    else if (scannedText.toLowerCase(Locale.ROOT).contains("http://")
                            || scannedText.toLowerCase(Locale.ROOT).contains("https://"))
                        result = Uri.parse(scannedText);
                    else
                        result = Uri.parse("http://" + scannedText);
                    browserIntent = new Intent(Intent.ACTION_VIEW, result);
                    // NEW_TASK lets the activity start even when the context is not an Activity.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (context != null)
                    {
                        try
                        {
                            context.startActivity(browserIntent);
                        }
                        catch (android.content.ActivityNotFoundException e)
                        {
                            Log.e("DirectLinkPopUp", "[OCR] Browser Activity not found1");

                            // On failure, the same URI is retried with the stock browser activity
                            // named explicitly; a second failure is only logged.
                            browserIntent = new Intent(Intent.ACTION_VIEW, result);
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            browserIntent.setClassName("com.android.browser",
                                    "com.android.browser.BrowserActivity");

                            if (context != null)
                            {
                                try
                                {
                                    context.startActivity(browserIntent);
                                }
                                catch (android.content.ActivityNotFoundException ex_android)
                                {
                                    Log.e("DirectLinkPopUp", "[OCR] Browser Activity not found2");
                                }
                            }
                        }
                    }

                    break;
                case 7:
                    // The bookmark insert receives the URL in the url extra, built by the same
                    // three rules as the browser case; unlike that case, no NEW_TASK flag is
                    // added.
                    Intent addbookintent = new Intent(Intent.ACTION_INSERT,
                            Browser.BOOKMARKS_URI);
                    if (FeatureSettings.openVendorHomepage && "VENDOR".equalsIgnoreCase(scannedText))
                        addbookintent.putExtra("url", "http://www.vendor.example");
                    else if (scannedText.toLowerCase(Locale.ROOT).contains("http://")
                            || scannedText.toLowerCase(Locale.ROOT).contains("https://"))
                        addbookintent.putExtra("url", scannedText);
                    else
                        addbookintent.putExtra("url", "http://" + scannedText);
                    if (context != null)
                    {
                        try
                        {
                            context.startActivity(addbookintent);
                        }
                        catch (android.content.ActivityNotFoundException ex_android)
                        {
                            Log.e("DirectLinkPopUp", "Browser Activity(bookmark) not found");
                        }
                    }
                    break;

                case 8:
                    // Delegates to OCRUtils.shareTextOrImage, passing the text and null as the
                    // third argument.
                    OCRUtils.shareTextOrImage(context, scannedText, null);

                    break;
                default:
                    Log.e("DirectLinkPopUp", "doLinkAction : Unknown action type");
                    break;
            }

        }
    }

    /**
     * Runs an action directly, without the dialog, by translating link kind 0, 1 or 2 into the
     * call, email or browser action code; these are the same kinds whose rows show reveals.
     */
    public void startLinkAction(int linkType, String scannedText)
    {
        // Unlike doLinkAction, a null context here returns silently without logging.
        if (context != null)
        {
            switch (linkType)
            {
                case 0:
                    doLinkAction(context, actionTypeCall, scannedText);
                    break;
                case 1:
                    doLinkAction(context, actionTypeEmail, scannedText);
                    break;
                case 2:
                    doLinkAction(context, actionTypeBrowser, scannedText);
                    break;
                default:
                    Log.e("DirectLinkPopUp", "goDirectLinkForMainFunc : invalid type:" + linkType);
                    break;
            }
        }
    }

    // Email filter URIs resolve through the data table, phone filter URIs through contacts.
    private static Uri lookupContactUri(Context context, String contactData, Uri filterUri)
    {
        // With no context there is no resolver to query, so the result counts as no match.
        if (context == null)
        {
            return null;
        }
        Uri ContactUri = null;
        // The data is URI-encoded before it is appended as a path segment, so characters such as @
        // or spaces in the text do not split the path.
        Uri lookupUri = Uri.withAppendedPath(filterUri, Uri.encode(contactData));
        // This is a reference comparison: only the exact Email.CONTENT_FILTER_URI constant, as
        // passed by the email contact case, takes the data-table lookup. Any other Uri, including
        // the phone filter, goes to Contacts.getLookupUri.
        if (filterUri == ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI)
        {
            ContactUri = ContactsContract.Data.getContactLookupUri(context.getContentResolver(),
                    lookupUri);
        }
        else
        {
            ContactUri = ContactsContract.Contacts.getLookupUri(context.getContentResolver(),
                    lookupUri);
        }
        // The callers treat null as no match and offer contact creation instead.
        return ContactUri;

    }

    // Shows the row of the link kind (0 call, 1 email, 2 browser) for the given text.
    public void show(int linkType, String linkText)
    {
        // Stored before the dialog appears so the click listener acts on this text.
        text = linkText;
        // At most one row is visible; a kind outside 0 to 2 hides all three rows yet still shows
        // the dialog.
        callLayout.setVisibility(linkType == 0 ? View.VISIBLE : View.GONE);
        emailLayout.setVisibility(linkType == 1 ? View.VISIBLE : View.GONE);
        browserLayout.setVisibility(linkType == 2 ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss()
    {
        // Guarded so that calling it while the dialog is not showing does nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
