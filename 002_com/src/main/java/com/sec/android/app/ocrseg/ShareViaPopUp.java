/*
 * Shows a share dialog that lists a fixed set of installed apps. When one of them is tapped, it
 * hands the captured text and image files to that app through an explicit intent. A constructor
 * fixes the payload: either one text and one image path, or several texts joined together with
 * several existing files turned into file URIs. The constructor also stores each target's display
 * label from PackageManager through setShareAppName. createDialog or createDialog2 then fills
 * mSendToList, binds it to a GridView through Adapter and shows aDialog. The click listener picks
 * a target by matching the tapped item's label against those stored labels.
 */
package com.sec.android.app.ocrseg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ShareViaPopUp {

    /**
     * Used for inflating views, PackageManager lookups and startActivity. Adapter.getView casts
     * its context to Activity, so createDialog needs an Activity here.
     */
    private Context mContext;
    private GridView mSendToListView;
    /**
     * Rebuilt on every createDialog call. The click listeners index it by grid position, so item
     * order here is the order shown.
     */
    private ArrayList<ListItem> mSendToList;
    /**
     * Starts as CHATON_PKG_NAME. setShareAppName switches it to CHATON_CANADA_PKG_NAME when the
     * first label lookup fails, and the listener uses it as the explicit target package.
     */
    private String mPkgNameChatOn = "com.sec.chaton";
    /**
     * These label fields stay null for any package that is not installed. equalsIgnoreCase(null)
     * returns false, so a missing target's branch in mListener can never match.
     */
    private String mAppNameChatOn;
    private String mAppNameEmail;
    private String mAppNameGmail;
    private String mAppNameMessage;
    private String mappNameSnote;
    private String mAppNameGooglePlus;
    private String mAppNameSmemo;
    private String mAppNameScrapBook;
    public static final String CHATON_PKG_NAME = "com.sec.chaton";
    public static final String CHATON_CANADA_PKG_NAME = "com.sec.chatonforcanada";
    public static final String EMAIL_PKG_NAME = "com.android.email";
    public static final String GMAIL_PKG_NAME = "com.google.android.gm";
    public static final String MESSAGE_PKG_NAME = "com.android.mms";
    public static final String SNOTE_PKG_NAME = "com.sec.android.app.snotebook";
    public static final String SNOTE2_PKG_NAME = "com.samsung.android.snote";
    public static final String GOOGLE_PLUS_PKG_NAME = "com.google.android.apps.plus";
    public static final String SMEMO_PKG_NAME = "com.sec.android.widgetapp.diotek.smemo";
    public static final String SCRAPPBOOK_PKG_NAME = "com.samsung.android.app.pinboard";
    public static final String GOOGLE_TRANSLATE_PKG_NAME = "com.sec.android.app.ocrseg";
    public static final int mNumberOfShareViaList = 5;
    /**
     * Payload. With mIsMultiItem false the listener reads mShareText and mImagePath. With it true
     * the listener reads mShareText and mUriList, and mUriList is non-null only when a path list
     * was given.
     */
    private String mShareText;
    private String mImagePath = null;
    private ArrayList<Uri> mUriList;
    private boolean mIsMultiItem = false;
    /**
     * Replaced by each createDialog or createDialog2 call; both listeners close whichever dialog
     * this field holds at click time.
     */
    public AlertDialog aDialog;
    private static final String TAG = "ShareViaPopUp";

    /**
     * No payload is given, so mShareText and mImagePath stay null and the listener's single-item
     * branches send a text-type intent with null text.
     */
    public ShareViaPopUp(Context context) {
        mContext = context;
        mIsMultiItem = false;
        setShareAppName();
    }

    /**
     * Single-item payload. Unlike the list constructor, this one does not touch the file's
     * readable flag.
     */
    public ShareViaPopUp(Context context, String shareText, String imagePath) {
        mContext = context;
        mShareText = shareText;
        mImagePath = imagePath;
        mIsMultiItem = false;
        setShareAppName();
    }

    /**
     * Exactly one text and one path give single mode; anything else gives multi mode. Example:
     * texts ["a","b"] with paths ["/x.jpg"] give multi mode, mShareText "a\n\nb", and mUriList
     * holding one URI if /x.jpg exists.
     */
    public ShareViaPopUp(Context context, ArrayList<String> shareTextList, ArrayList<String> shareFilePathList) {

        mContext = context;
        setShareAppName();

        // Both lists must be non-null and have size one. A single text with a null path list
        // therefore falls into multi mode.
        if (shareTextList != null && shareTextList.size() == 1 && shareFilePathList != null
                && shareFilePathList.size() == 1) {
            mShareText = shareTextList.get(0);
            mImagePath = shareFilePathList.get(0);

            // An existing file is marked readable. A missing file is left as it is, but its path
            // is still kept in mImagePath and later sent as a URI.
            if (mImagePath != null) {
                File file = new File(mImagePath);
                if (file != null && file.exists()) file.setReadable(true);
            }

            mIsMultiItem = false;
        } else {
            mIsMultiItem = true;
            mShareText = "";
            // The flag keeps the blank-line separator only between entries, never before the first
            // one.
            boolean isFirstInText = true;

            if (shareTextList != null) {
                for (int i = 0; i < shareTextList.size(); i++) {

                    if (shareTextList.get(i).toString() != null) {
                        if (isFirstInText) {
                            mShareText += shareTextList.get(i).toString();
                            isFirstInText = false;
                        } else {
                            // Example: entries "A", "B", "C" build "A\n\nB\n\nC".
                            mShareText += "\n\n" + shareTextList.get(i).toString();
                        }
                    }
                }
            }

            if (shareFilePathList != null) {
                // Created whenever a path list is given. With an empty list, or only missing
                // files, it stays empty but non-null, so the listener still takes its
                // multiple-send branches.
                mUriList = new ArrayList<Uri>();
                for (int i = 0; i < shareFilePathList.size(); i++) {

                    if (shareFilePathList.get(i).toString() != null) {
                        File temp = new File(shareFilePathList.get(i).toString());

                        // Paths to files that do not exist are dropped without notice, so mUriList
                        // can be shorter than the input and its positions may not line up with it.
                        if (temp != null && temp.exists()) {

                            temp.setReadable(true);

                            Uri uri = Uri.fromFile(temp);

                            mUriList.add(uri);
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters here. The list is filled before the adapter is built, and the listener is
     * attached before the dialog shows. Window attributes are changed only after show(), once the
     * dialog exists.
     */
    public void createDialog() {
        LinearLayout linear = (LinearLayout) View.inflate(mContext, R.layout.send_to_popup, null);
        mSendToListView = (GridView) linear.findViewById(R.id.send_to_popup_list);
        mSendToList = new ArrayList<ListItem>();
        addShareViaListToListView();
        Adapter adapter = new Adapter(mContext, R.layout.sendto_list_image_content, mSendToList);
        mSendToListView.setAdapter(adapter);
        mSendToListView.setOnItemClickListener(mListener);

        if (aDialog != null) {
            aDialog = null;
        }

        aDialog = new AlertDialog.Builder(mContext, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME).setView(linear)
                .setInverseBackgroundForced(true).setTitle(R.string.ocr_share_via).show();

        // Width comes from the sharevia_popup_width dimension and height wraps the grid content.
        // This is applied to the window that is already showing.
        WindowManager.LayoutParams lp = aDialog.getWindow().getAttributes();

        lp.width = (int) mContext.getResources().getDimension(R.dimen.sharevia_popup_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        aDialog.getWindow().setAttributes(lp);
    }

    AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String appName = mSendToList.get(position).mAppName;
            Intent intent = new Intent();
            // If two targets shared one label, the earlier branch here would always win.
            if (appName.equalsIgnoreCase(mAppNameChatOn)) {
                if (mIsMultiItem && mUriList != null) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }

                intent.putExtra(Intent.EXTRA_TEXT, mShareText);
                // Uses mPkgNameChatOn rather than the constant, so the variant chosen in
                // setShareAppName is addressed.
                intent.setPackage(mPkgNameChatOn);

                // Three payload cases: a single URI built from mImagePath, the whole URI list as
                // an ArrayList extra, or text only.
                if (!mIsMultiItem && mImagePath != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(mImagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (mIsMultiItem && mUriList != null) {
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                } else {
                    intent.setType("text/plain");
                }

                try {
                    mContext.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e(TAG, "Activity not found : " + ex);
                }
            } else if (appName.equalsIgnoreCase(mAppNameEmail)) {

                if (mIsMultiItem && mUriList != null) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }

                intent.putExtra(Intent.EXTRA_TEXT, mShareText);
                intent.setPackage(EMAIL_PKG_NAME);

                if (!mIsMultiItem && mImagePath != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(mImagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (mIsMultiItem && mUriList != null) {
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                } else {
                    // When no stream is attached, this target gets message/rfc822 instead of
                    // text/plain.
                    intent.setType("message/rfc822");
                }
                // The integer extra named theme is only passed on here; no code in this class
                // reads it.
                intent.putExtra("theme", 2);

                try {
                    // The intent is wrapped in a chooser titled ocr_share_via. Because setPackage
                    // was already called, only that package's activities can be offered.
                    mContext.startActivity(Intent.createChooser(
                            intent,
                            mContext.getResources().getText(R.string.ocr_share_via)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e(TAG, "Activity not found : " + ex);
                }
            } else if (appName.equalsIgnoreCase(mAppNameGmail)) {

                if (mIsMultiItem && mUriList != null) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }

                intent.putExtra(Intent.EXTRA_TEXT, mShareText);
                intent.setPackage(GMAIL_PKG_NAME);

                if (!mIsMultiItem && mImagePath != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(mImagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (mIsMultiItem && mUriList != null) {
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                } else {
                    intent.setType("message/rfc822");
                }
                intent.putExtra("theme", 2);
                try {
                    mContext.startActivity(Intent.createChooser(
                            intent,
                            mContext.getResources().getText(R.string.ocr_share_via)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e(TAG, "Activity not found : " + ex);
                }
            } else if (appName.equalsIgnoreCase(mAppNameMessage)) {

                // This smsto URI with an empty recipient is used only by the text-only
                // ACTION_SENDTO path; the single-image path replaces it with the file URI.
                Uri uri = Uri.fromParts("smsto", "", null);

                if ((!mIsMultiItem && mImagePath != null) || (mIsMultiItem && mUriList != null)) {
                    if (mIsMultiItem && mUriList != null) {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                                mUriList);
                    } else {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        uri = Uri.fromFile(new File(mImagePath));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                } else {
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.setData(uri);
                }

                // For this target the text goes in the sms_body extra, not EXTRA_TEXT, in all
                // three cases.
                intent.putExtra("sms_body", mShareText);

                try {
                    // Setting the package cannot throw ActivityNotFoundException; only the
                    // startActivity call can.
                    intent.setPackage(MESSAGE_PKG_NAME);
                    mContext.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e(TAG, "Activity not found : " + ex);
                }
            } else if (appName.equalsIgnoreCase(mAppNameGooglePlus)) {

                if (mIsMultiItem && mUriList != null) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }

                intent.putExtra(Intent.EXTRA_TEXT, mShareText);

                if (!mIsMultiItem && mImagePath != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(mImagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (mIsMultiItem && mUriList != null) {
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                } else {
                    intent.setType("text/plain");
                }

                intent.setPackage(GOOGLE_PLUS_PKG_NAME);

                try {
                    mContext.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e(TAG, "Activity not found : " + ex);
                }
            } else if (appName.equalsIgnoreCase(mappNameSnote)) {
                if (mIsMultiItem && mUriList != null) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }

                intent.putExtra(Intent.EXTRA_TEXT, mShareText);

                if (!mIsMultiItem && mImagePath != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(mImagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (mIsMultiItem && mUriList != null) {
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                } else {
                    intent.setType("text/plain");
                }

                if (OCRUtils.isPackageExist(mContext, SNOTE_PKG_NAME)) {
                    intent.setPackage(SNOTE_PKG_NAME);
                    try {
                        mContext.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e(TAG, "Activity not found : " + ex);
                    }
                } else {
                    try {
                        intent.setPackage(SNOTE2_PKG_NAME);
                        // setClassName sets an explicit component in that package. If that
                        // activity is missing, the same intent is retried with the second class
                        // name, and if both fail only a log line remains.
                        intent.setClassName(SNOTE2_PKG_NAME,
                                "com.samsung.android.snote.control.ui.filemanager.CheckExecutionActivity");
                        mContext.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e(TAG, "SNote Activity not found(1)");

                        try {
                            intent.setPackage(SNOTE2_PKG_NAME);
                            intent.setClassName(SNOTE2_PKG_NAME,
                                    "com.samsung.android.snote.control.ui.filemanager.fromotherapp.CheckExecutionActivity");
                            mContext.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex2) {
                            Log.e(TAG, "SNote Activity not found(2)");
                        }
                    }
                }
            } else if (appName.equalsIgnoreCase(mAppNameSmemo)) {
                if (mIsMultiItem && mUriList != null) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }

                intent.putExtra(Intent.EXTRA_TEXT, mShareText);

                if (!mIsMultiItem && mImagePath != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(mImagePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (mIsMultiItem && mUriList != null) {
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                } else {
                    intent.setType("text/plain");
                }

                intent.setPackage(SMEMO_PKG_NAME);

                try {
                    mContext.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e(TAG, "Activity not found : " + ex);
                }
            }

            // Runs after every tap, including when no label matched or the launch failed, so the
            // dialog always closes.
            aDialog.cancel();
        }
    };

    /**
     * Same layout and sizing as createDialog, but the grid is filled by addShareViaListToListView2
     * and wired to mListener2.
     */
    public void createDialog2() {
        LinearLayout linear = (LinearLayout) View.inflate(mContext, R.layout.send_to_popup, null);
        mSendToListView = (GridView) linear.findViewById(R.id.send_to_popup_list);
        mSendToList = new ArrayList<ListItem>();
        addShareViaListToListView2();
        Adapter adapter = new Adapter(mContext, R.layout.sendto_list_image_content, mSendToList);
        mSendToListView.setAdapter(adapter);
        mSendToListView.setOnItemClickListener(mListener2);

        if (aDialog != null) {
            aDialog = null;
        }

        aDialog = new AlertDialog.Builder(mContext, Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME).setView(linear)
                .setInverseBackgroundForced(true).setTitle(R.string.ocr_share_via).show();

        WindowManager.LayoutParams lp = aDialog.getWindow().getAttributes();

        lp.width = (int) mContext.getResources().getDimension(R.dimen.sharevia_popup_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        aDialog.getWindow().setAttributes(lp);
    }

    AdapterView.OnItemClickListener mListener2 = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only closes the dialog; the tapped position is ignored and no intent is sent.
            aDialog.dismiss();
        }
    };

    /**
     * Fills the label fields that mListener compares against. A lookup that fails leaves its field
     * null. Each lookup that fails also prints a stack trace inside getSendViaApplicationLabel.
     */
    private void setShareAppName() {

        // ChatOn
        String appName = getSendViaApplicationLabel(CHATON_PKG_NAME);
        if (appName == null) {
            appName = getSendViaApplicationLabel(CHATON_CANADA_PKG_NAME);
            // Switched even when the fallback lookup also fails. In that case mAppNameChatOn stays
            // null while the package field already points at the fallback.
            mPkgNameChatOn = CHATON_CANADA_PKG_NAME;
        }
        if (appName != null)
            mAppNameChatOn = appName;

        // Email
        appName = getSendViaApplicationLabel(EMAIL_PKG_NAME);
        if (appName != null)
            mAppNameEmail = appName;

        // GMail
        appName = getSendViaApplicationLabel(GMAIL_PKG_NAME);
        if (appName != null)
            mAppNameGmail = appName;

        // Message
        appName = getSendViaApplicationLabel(MESSAGE_PKG_NAME);
        if (appName != null)
            mAppNameMessage = appName;

        // Snote, check for com.samsung.android.snote or
        // com.sec.android.app.snotebook
        if (OCRUtils.isPackageExist(mContext, SNOTE2_PKG_NAME)) {
            appName = getSendViaApplicationLabel(SNOTE2_PKG_NAME);
        } else {
            appName = getSendViaApplicationLabel(SNOTE_PKG_NAME);
        }
        if (appName != null)
            mappNameSnote = appName;

        // GooglePlus
        appName = getSendViaApplicationLabel(GOOGLE_PLUS_PKG_NAME);
        if (appName != null)
            mAppNameGooglePlus = appName;

        // S-Memo
        appName = getSendViaApplicationLabel(SMEMO_PKG_NAME);
        if (appName != null)
            mAppNameSmemo = appName;

        // ScrapBook
        appName = getSendViaApplicationLabel(SCRAPPBOOK_PKG_NAME);
        if (appName != null)
            mAppNameScrapBook = appName;
    }

    /**
     * Adds items in a fixed order: ChatOn, Email, GMail, Message, Snote, GooglePlus, S-Memo. Each
     * is added only when both its icon and label resolve, so the grid shows only installed
     * targets. ScrapBook is not offered in this list.
     */
    private void addShareViaListToListView() {

        // Add ChatOn icon and title to the send-to list
        Drawable icon = getSendViaApplicationIcon(CHATON_PKG_NAME);
        String title = getSendViaApplicationLabel(CHATON_PKG_NAME);
        // The fallback package is tried only when both lookups failed. Both use getApplicationInfo
        // on the same name, so a missing package makes them fail together.
        if (icon == null && title == null) {
            icon = getSendViaApplicationIcon(CHATON_CANADA_PKG_NAME);
            title = getSendViaApplicationLabel(CHATON_CANADA_PKG_NAME);
        }
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add Email
        icon = getSendViaApplicationIcon(EMAIL_PKG_NAME);
        title = getSendViaApplicationLabel(EMAIL_PKG_NAME);
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add GMail
        icon = getSendViaApplicationIcon(GMAIL_PKG_NAME);
        title = getSendViaApplicationLabel(GMAIL_PKG_NAME);
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add Message
        icon = getSendViaApplicationIcon(MESSAGE_PKG_NAME);
        title = getSendViaApplicationLabel(MESSAGE_PKG_NAME);
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add Snote
        if (OCRUtils.isPackageExist(mContext, SNOTE2_PKG_NAME)) {
            icon = getSendViaApplicationIcon(SNOTE2_PKG_NAME);
            title = getSendViaApplicationLabel(SNOTE2_PKG_NAME);
        } else {
            icon = getSendViaApplicationIcon(SNOTE_PKG_NAME);
            title = getSendViaApplicationLabel(SNOTE_PKG_NAME);
        }

        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add GooglePlus
        icon = getSendViaApplicationIcon(GOOGLE_PLUS_PKG_NAME);
        title = getSendViaApplicationLabel(GOOGLE_PLUS_PKG_NAME);
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add S-Memo
        icon = getSendViaApplicationIcon(SMEMO_PKG_NAME);
        title = getSendViaApplicationLabel(SMEMO_PKG_NAME);
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }
    }

    /**
     * Builds the shorter list used by createDialog2: Message, Snote and ScrapBook, in that order,
     * each added only when both icon and label resolve.
     */
    private void addShareViaListToListView2() {

        Drawable icon = getSendViaApplicationIcon(MESSAGE_PKG_NAME);
        String title = getSendViaApplicationLabel(MESSAGE_PKG_NAME);
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add Snote
        if (OCRUtils.isPackageExist(mContext, SNOTE2_PKG_NAME)) {
            icon = getSendViaApplicationIcon(SNOTE2_PKG_NAME);
            title = getSendViaApplicationLabel(SNOTE2_PKG_NAME);
        } else {
            icon = getSendViaApplicationIcon(SNOTE_PKG_NAME);
            title = getSendViaApplicationLabel(SNOTE_PKG_NAME);
        }
        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }

        // Add ScrapBook
        if (OCRUtils.isPackageExist(mContext, SCRAPPBOOK_PKG_NAME)) {
            icon = getSendViaApplicationIcon(SCRAPPBOOK_PKG_NAME);
            title = getSendViaApplicationLabel(SCRAPPBOOK_PKG_NAME);
        } else {
            icon = null;
            title = null;
        }

        if (icon != null && title != null) {
            mSendToList.add(new ListItem(icon, title));
        }
    }

    /**
     * One grid entry. mAppName is both the text shown and the key mListener matches, so it must
     * stay the exact PackageManager label.
     */
    private static class ListItem {
        private Drawable mAppIcon;

        private String mAppName;

        public ListItem(Drawable icon, String appName) {
            mAppIcon = icon;
            mAppName = appName;
        }
    }

    /**
     * Binds ListItem entries to the sendto_list_image_content row layout, reusing a recycled row
     * view when the grid passes one.
     */
    private static class Adapter extends ArrayAdapter<ListItem> {

        public Adapter(Context context, int resourceId, ArrayList<ListItem> listItems) {
            super(context, resourceId, listItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                // Inflates through the context cast to Activity, with no parent, when no recycled
                // view is passed. A non-Activity context would throw ClassCastException here.
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.sendto_list_image_content, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.sendto_list_image);

            final TextView txt = (TextView) convertView.findViewById(R.id.sendto_list_data);

            // Both views are refilled on every call, because a recycled row still shows the
            // previous item's icon and name.
            imageView.setImageDrawable((getItem(position)).mAppIcon);
            txt.setText((getItem(position)).mAppName);

            return convertView;
        }
    }

    /**
     * Returns the package's icon through getApplicationInfo and loadIcon. Returns null when the
     * package is not installed, after printing the NameNotFoundException stack trace.
     */
    public Drawable getSendViaApplicationIcon(String packageName) {
        Drawable icon = null;
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0);
            icon = appInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * Returns the package's label as a String through loadLabel. Returns null when the package is
     * not installed, after printing the stack trace.
     */
    public String getSendViaApplicationLabel(String packageName) {
        String appName = null;
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = appInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * Maps the fixed keys Message, SNote and ScrapBook, compared without case, to the labels
     * stored by setShareAppName. An unknown key returns an empty string, while a known key whose
     * app is missing returns null.
     */
    public String getAppName(String packageName) {
        String appName = "";

        if (packageName.equalsIgnoreCase("Message")) {
            appName = mAppNameMessage;
        } else if (packageName.equalsIgnoreCase("SNote")) {
            appName = mappNameSnote;
        } else if (packageName.equalsIgnoreCase("ScrapBook")) {
            appName = mAppNameScrapBook;
        }

        return appName;
    }
}
