/*
 * Builds and shows a grid-style share popup listing the installed sharing apps. The constructor
 * resolves the display labels of known packages up front. showSharePopup then inflates the layout,
 * asks buildShareItems for icon-and-label pairs of whichever packages are installed, and binds
 * them through ShareListAdapter. Taps are handled by a SendToItemClickListener that holds this
 * helper. Package lookups go through getAppIcon and getAppLabel, which return null for missing
 * packages, so absent apps simply drop out of the list.
 */
package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ShareDialogHelper {
    public final String chatonPkg = "com.sec.chaton";
    public final String chatonCanadaPkg = "com.sec.chatonforcanada";
    public final String emailPkg = "com.android.email";
    public final String gmailPkg = "com.google.android.gm";
    public final String mmsPkg = "com.android.mms";
    public final String snotebookPkg = "com.sec.android.app.snotebook";
    public final String snotePkg = "com.samsung.android.snote";
    public final String smemoPkg = "com.sec.android.widgetapp.diotek.smemo";
    public final String ocrPkg = "com.sec.android.app.ocr3";
    public final String plusPkg = "com.google.android.apps.plus";
    public final String pinboardPkg = "com.samsung.android.app.pinboard";
    public final int maxShareCount = 5;
    public AlertDialog shareDialog;
    ArrayList pendingItems;
    /**
     * Starts as the primary messaging package. resolveAppLabels switches it to the alternative
     * package whenever the primary is not installed.
     */
    String activeChatonPkg = "com.sec.chaton";
    boolean busy = false;
    String chatonLabel;
    Context context;
    String emailLabel;
    String gmailLabel;
    /**
     * Created in the constructor with this helper, so the listener can reach shareItems, context
     * and sharedText.
     */
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Rebuilt from scratch on each showSharePopup call, so its positions match the grid currently
     * shown.
     */
    ArrayList shareItems;
    String sharedText = null;
    String snoteLabel;
    String smemoLabel;
    String title;
    String mmsLabel;
    String plusLabel;
    private String pinboardLabel;
    private GridView gridView;

    /**
     * Label lookup runs once here, so an app installed after construction gets no label until a
     * new helper is made.
     */
    public ShareDialogHelper(Context context, String title, String sharedText) {
        this.itemClickListener = new SendToItemClickListener(this);
        this.context = context;
        this.title = title;
        this.sharedText = sharedText;
        this.busy = false;
        resolveAppLabels();
    }

    /**
     * The share list is rebuilt on every call, which picks up apps installed or removed since the
     * last popup. The new dialog then replaces any earlier reference in shareDialog.
     */
    public void showSharePopup() {
        LinearLayout layout = (LinearLayout) View.inflate(this.context, R.layout.send_to_popup, null);
        this.gridView = ((GridView) layout.findViewById(R.id.send_to_popup_list));
        this.shareItems = new ArrayList();
        buildShareItems();
        ShareListAdapter adapter = new ShareListAdapter(this.context, R.layout.sendto_list_image_content, this.shareItems);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        if (this.shareDialog != null)
            this.shareDialog = null;
        // show() returns the dialog already visible, and its window exists from then on. That is
        // why the size is adjusted afterwards, not in the builder.
        this.shareDialog = new AlertDialog.Builder(this.context, FeatureSettings.dialogTheme).setView(layout).setInverseBackgroundForced(true).setTitle(R.string.ocr_share).show();
        WindowManager.LayoutParams layoutParams = this.shareDialog.getWindow().getAttributes();
        layoutParams.width = ((int) this.context.getResources().getDimension(R.dimen.sharevia_popup_width));
        // -2 is LayoutParams.WRAP_CONTENT, so the height follows the grid while the width is fixed
        // to the sharevia_popup_width dimension.
        layoutParams.height = -2;
        this.shareDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Each label field keeps its earlier value, null at first, when its package is absent. A null
     * field therefore means the app was not found.
     */
    private void resolveAppLabels() {
        String label = getAppLabel("com.sec.chaton");
        // If the primary messaging package is missing, activeChatonPkg moves to the alternative
        // even if that one is missing too. In that case the label stays null.
        if (label == null) {
            label = getAppLabel("com.sec.chatonforcanada");
            activeChatonPkg = "com.sec.chatonforcanada";
        }
        if (label != null) {
            chatonLabel = label;
        }
        label = getAppLabel("com.android.email");
        if (label != null) {
            emailLabel = label;
        }
        label = getAppLabel("com.google.android.gm");
        if (label != null) {
            gmailLabel = label;
        }
        label = getAppLabel("com.android.mms");
        if (label != null) {
            mmsLabel = label;
        }
        // Only one of the two note-app packages is looked up. The newer package wins whenever
        // OCRUtils reports it installed.
        if (OCRUtils.isPackageInstalled(this.context, "com.samsung.android.snote")) {
            label = getAppLabel("com.samsung.android.snote");
        } else {
            label = getAppLabel("com.sec.android.app.snotebook");
        }
        if (label != null) {
            snoteLabel = label;
        }
        label = getAppLabel("com.google.android.apps.plus");
        if (label != null) {
            plusLabel = label;
        }
        label = getAppLabel("com.sec.android.widgetapp.diotek.smemo");
        if (label != null) {
            smemoLabel = label;
        }
        label = getAppLabel("com.samsung.android.app.pinboard");
        if (label != null) {
            pinboardLabel = label;
        }
    }

    /**
     * Builds at most seven entries in a fixed order: messaging, email, the second mail app, MMS,
     * notes, social, memo. For example, a device with only the email and MMS apps gets two items,
     * in that order.
     */
    private void buildShareItems() {
        Drawable icon = getAppIcon("com.sec.chaton");
        String label = getAppLabel("com.sec.chaton");
        // The alternative messaging package is tried only when the primary gives neither an icon
        // nor a label.
        if ((icon == null) && (label == null)) {
            icon = getAppIcon("com.sec.chatonforcanada");
            label = getAppLabel("com.sec.chatonforcanada");
        }
        // An entry is added only when both icon and label resolved, so the adapter never gets a
        // null field.
        if ((icon != null) && (label != null)) {
            this.shareItems.add(new ShareItem(icon, label));
        }
        icon = getAppIcon("com.android.email");
        label = getAppLabel("com.android.email");
        if ((icon != null) && (label != null)) {
            this.shareItems.add(new ShareItem(icon, label));
        }
        icon = getAppIcon("com.google.android.gm");
        label = getAppLabel("com.google.android.gm");
        if ((icon != null) && (label != null)) {
            this.shareItems.add(new ShareItem(icon, label));
        }
        icon = getAppIcon("com.android.mms");
        label = getAppLabel("com.android.mms");
        if ((icon != null) && (label != null)) {
            this.shareItems.add(new ShareItem(icon, label));
        }
        if (OCRUtils.isPackageInstalled(this.context, "com.samsung.android.snote")) {
            icon = getAppIcon("com.samsung.android.snote");
            label = getAppLabel("com.samsung.android.snote");
        } else {
            icon = getAppIcon("com.sec.android.app.snotebook");
            label = getAppLabel("com.sec.android.app.snotebook");
        }
        if ((icon != null) && (label != null)) {
            this.shareItems.add(new ShareItem(icon, label));
        }
        icon = getAppIcon("com.google.android.apps.plus");
        label = getAppLabel("com.google.android.apps.plus");
        if ((icon != null) && (label != null)) {
            this.shareItems.add(new ShareItem(icon, label));
        }
        icon = getAppIcon("com.sec.android.widgetapp.diotek.smemo");
        label = getAppLabel("com.sec.android.widgetapp.diotek.smemo");
        if ((icon != null) && (label != null))
            this.shareItems.add(new ShareItem(icon, label));
    }

    /**
     * Asks PackageManager for the application info with no flags and loads its icon. An unknown
     * package logs a stack trace and returns null.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Same lookup as getAppIcon, but it loads the label and converts the CharSequence to a String.
     * A missing package yields null.
     */
    public String getAppLabel(String packageName) {
        String label = null;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            label = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
            return label;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }
}
