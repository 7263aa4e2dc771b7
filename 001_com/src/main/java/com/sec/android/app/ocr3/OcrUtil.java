/*
 * Static helpers for the OCR screens: opening the camera behind a device-policy check, detecting
 * TalkBack from the secure accessibility setting, turning an email or phone number into a
 * contact-name label, greying out text, reading dimensions, tearing down view trees and checking
 * whether a package is enabled. The only shared state used here is the Resources reference:
 * initResources must run before getDimension, which returns 0 until then. Each method otherwise
 * stands alone and takes everything it needs from its arguments.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sec.android.seccamera.SecCamera;

public class OcrUtil {
    public static final int accentColor = Color.rgb(50, 50, 255);
    private static int[] dimensions = new int[2];
    /**
     * Set by initResources; while null, getDimension falls back to 0.
     */
    private static Resources resources = null;
    private static float scale = 1.0f;

    public static void assertTrue(boolean condition)
    {
        if (!condition)
            throw new AssertionError();

        return;
    }

    /**
     * The policy check runs first, so a camera disabled by any device admin (null admin argument)
     * fails fast with CameraDisabledException and no open is attempted.
     */
    public static SecCamera openCamera(Activity activity, int index)
            throws CameraDisabledException, CameraOpenException {
        if (((DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        try {
            return CameraFactory.getInstance().openCamera(index);
        } catch (CameraOpenException ex) {
            // On non-eng builds the checked exception reaches the caller; on eng builds it is
            // wrapped in an unchecked RuntimeException, which the caller's CameraOpenException
            // handling does not catch.
            if (!"eng".equals(Build.TYPE)) {
                throw ex;
            }
            throw new RuntimeException("openCamera failed", ex);
        }
    }

    public static boolean isTalkBackEnabled(Context context) {
        // The parameter is already typed Context, so this is false only for a null context.
        if ((context instanceof Context) == false)
            return false;

        String isTalkBacke = "enabled_accessibility_services";
        String strTalkBackDefaultPackage = "com.google.android.marvin.talkback";
        String strTalkBackDefaultService = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
        String strTalkBackSecPackage = "com.samsung.android.app.talkback";
        String strTalkBackSecService = "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";

        TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The setting holds colon-separated flattened component names, such as
        // "pkg/pkg.Service:other/other.Service".
        String serviceName = Settings.Secure.getString(context.getContentResolver(), isTalkBacke);

        // A missing setting becomes empty so the splitter yields nothing and the method returns
        // false.
        if(serviceName == null)
            serviceName = "";

        sStringColonSplitter.setString(serviceName);

        while(sStringColonSplitter.hasNext())
        {
            ComponentName enabledService = ComponentName.unflattenFromString(sStringColonSplitter.next());
            // An entry whose package is the Google or Samsung TalkBack package counts only if the
            // full setting string also contains that package's TalkBack service component; entries
            // from any other package are skipped.
            if(enabledService != null && ((strTalkBackDefaultPackage.equals(enabledService.getPackageName()))  ? serviceName.contains(strTalkBackDefaultService) :
                                           (((strTalkBackSecPackage.equals(enabledService.getPackageName())) ? serviceName.contains(strTalkBackSecService) : false)) ))
                return true;
        }

        return false;
    }

    public static CharSequence getEmailDisplayName(Context context, String s) {
        String nameArray = "display_name"; // Field in data table from which to pull the display name
        SpannableStringBuilder name = null;
        // Matches email rows whose address is LIKE the SQL-escaped input; only the first row's
        // display name is used.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {nameArray}, ContactsContract.Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE
                + "' AND " + Email.DATA + " LIKE "
                + DatabaseUtils.sqlEscapeString(s), null, null);

        if (cursor.getCount() != 0) {
           cursor.moveToFirst();
           name = new SpannableStringBuilder(cursor.getString(0) + " (" + s + ")");
           name.setSpan(new ForegroundColorSpan(Color.rgb(141, 156, 163)), cursor.getString(0).length(), name.length(),
                   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no matching contact the input itself is returned, uncoloured.
            name = new SpannableStringBuilder(s);
        }

        cursor.close();

        return name;
    }

    public static CharSequence getPhoneDisplayName(Context context, String s) {
        StringBuilder builder = new StringBuilder();

        // Keeps only letters and digits for the lookup, so "+1 (555) 123" is looked up as
        // "1555123", while the label still shows the original string.
        for (int idx = 0; idx < s.length(); ++idx) {
            char cCharAt = s.charAt(idx);

            if (Character.isLetterOrDigit(cCharAt)) {
                builder.append(cCharAt);
            }

        }

        String nameArray = "display_name"; // Field in data table from which to pull the display name
        SpannableStringBuilder name = null;

        Uri filterUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(builder.toString()));

        // PhoneLookup's filter URI matches on the number, and, as with email, the first row's
        // display name is used and " (number)" is greyed.
        Cursor cursor = context.getContentResolver().query(filterUri,
                new String[] {nameArray},
                null, null, null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            name = new SpannableStringBuilder(cursor.getString(0) + " (" + s + ")");
            name.setSpan(new ForegroundColorSpan(Color.rgb(141, 156, 163)), cursor.getString(0).length(), name.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            name = new SpannableStringBuilder(s);
        }

        cursor.close();

        return name;
    }

    public static CharSequence highlightParenthetical(String s) {
        CharSequence strHighlightedParenthetical = s;

        // Strings with neither bracket are returned unchanged as a plain String.
        if( (s.lastIndexOf("(") > -1) || (s.lastIndexOf(")") > -1) )
        {
            int endIdx = s.length();
            int startIdx = 0;

            // The span starts at the last "(" or, if there is none, at the beginning; for "Bob
            // (555)" it covers 4 to 9.
            if (s.lastIndexOf("(") != -1)
               startIdx = s.lastIndexOf("(");

            // If ")" exists but "..." does not, endIdx stays at the end of the string.
            if (s.lastIndexOf(")") != -1 && s.lastIndexOf("...") != -1)
               endIdx = s.lastIndexOf("...") + 3;

            // For "x (abc...) y" the span ends just past the last "...", at 9, so " y" stays
            // uncoloured.
            SpannableStringBuilder hpName = new SpannableStringBuilder(s);
            hpName.setSpan(new ForegroundColorSpan(Color.rgb(141, 156, 163)), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            strHighlightedParenthetical = hpName;
        }

        return strHighlightedParenthetical;
    }

    public static void initResources(Context r) {
        resources = r.getResources();
    }

    /**
     * Resources.getDimension gives the value already converted to pixels for the current display
     * metrics.
     */
    public static float getDimension(int dimensionId) {
        if (resources != null) {
            return resources.getDimension(dimensionId);
        }
        return 0.0f;
    }

    /**
     * Recursively detaches listeners, animations and drawables so the view tree holds no callbacks
     * back to its owner; each setter is wrapped separately so one failure does not skip the rest.
     */
    public static void releaseView(View v) {
        if (v != null) {
        try {
            v.setOnCreateContextMenuListener(null);
        } catch (Exception localException1) {
        }
        try {
            v.setOnFocusChangeListener(null);
        } catch (Exception localException2) {
        }
        try {
            v.setOnKeyListener(null);
        } catch (Exception localException3) {
        }
        try {
            v.setOnLongClickListener(null);
        } catch (Exception localException4) {
        }
        try {
            v.setOnTouchListener(null);
        } catch (Exception localException5) {
        }
        try {
            v.setOnClickListener(null);
        } catch (Exception localException6) {
        }
        try {
            v.clearAnimation();
            v.setAnimation(null);
        } catch (Exception localException7) {
        }

        Drawable bp = v.getBackground();
        if (bp != null) {
            // Clearing the drawable's callback first stops it from referencing the view after the
            // background is removed.
            bp.setCallback(null);
            v.setBackground(null);
        }
          if (v instanceof ViewGroup) {
              ViewGroup gp = (ViewGroup) v;
              gp.setOnHierarchyChangeListener(null);
              // Children are released before their parent removes them, since afterwards
              // getChildAt no longer reaches them.
              for (int i = 0; i < gp.getChildCount(); i++) {
                releaseView(gp.getChildAt(i));
              }
              if ((v instanceof AdapterView))
              {
                  // AdapterView rejects removeAllViews with UnsupportedOperationException, so only
                  // its item listeners are cleared and its children are left attached.
                  AdapterView gv = (AdapterView) gp;
                  gv.setOnItemClickListener(null);
                  gv.setOnItemLongClickListener(null);
                  gv.setOnItemSelectedListener(null);
              }
              else {
                  gp.removeAllViews();
              }
          }
          if (v instanceof ImageView) {
              ImageView iv = (ImageView) v;
              Drawable dr = iv.getDrawable();
              if (dr != null) {
                  dr.setCallback(null);
                  iv.setImageDrawable(null);
              }
          }
    }
    }

    /**
     * Returns 1 when the first value is smaller or the divisor is 0, otherwise the integer
     * quotient times 4; scaleFactor(1000, 300) gives 3 * 4 = 12.
     */
    public static final int scaleFactor(int i, int i2) {
        return (i < i2 || i2 == 0) ? 1 : (i / i2) * 4;
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        boolean status = false;

        try {
            // Get the current setting for this package name.
            int enabledSetting = context.getPackageManager().getApplicationEnabledSetting(packageName);
            // Default and explicitly enabled states both count as enabled; only the two disabled
            // states give false.
            status = (PackageManager.COMPONENT_ENABLED_STATE_DISABLED != enabledSetting)
                    && (PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER != enabledSetting);

            Log.v("Util", packageName + ((!status) ? " is disabled" : " is enabled"));
        } catch (IllegalArgumentException e) {
            // package is not installed; status stays false
            Log.e("Util", packageName + " is not installed");
        }

        return status;
    }
}
