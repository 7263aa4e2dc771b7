/*
 * Static helpers for OCR features: opening store pages, copying the engine database out of the app
 * assets, sharing recognized text and images with other apps, checking images by MIME type and
 * pixel size, removing media store rows, and copying or deleting files. The four share methods all
 * read and write the static lastActionTime, so a call to any of them within one second of the
 * previous call is dropped. Image sharing goes through getShareTempImageFile, which deletes a
 * fixed temp copy with deleteRecursively and recreates it with copyFile before the file URI is
 * sent. Size checks read width and height from the media store row whose _data matches the path.
 * Format checks use the two MIME sets filled by the static block.
 */
package com.sec.android.app.ocr3;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.welrelio.ocr.SecMOCR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OCRUtils {

    /**
     * Gates only the per-file "exist" log inside copyDatabaseFromAssets; nothing in this class
     * assigns it, so it stays false unless changed here.
     */
    private static boolean debugLogging = false;
    /**
     * Time in milliseconds of the last share request, whether it went through or was dropped. All
     * four share methods use it, so a tap on any one of them debounces the others. Zero means no
     * share has been attempted yet, which lets the first call through.
     */
    public static long lastActionTime = 0;

    /**
     * Lower-case MIME types accepted by the two format checks. Each candidate type is lowercased
     * before lookup, so entries must stay lower case. Both jpg spellings and both bmp types are
     * listed so that a lookup yielding either spelling matches.
     */
    private static final Set supportedImageMimeTypes = new HashSet();
    /**
     * Narrower set used only by the two JPEG checks.
     */
    private static final Set jpegMimeTypes = new HashSet();

    static {
        /* set supported mime types */
        supportedImageMimeTypes.add("image/jpg");
        supportedImageMimeTypes.add("image/jpeg");
        supportedImageMimeTypes.add("image/bmp");
        supportedImageMimeTypes.add("image/x-ms-bmp");
        supportedImageMimeTypes.add("image/gif");
        supportedImageMimeTypes.add("image/png");
        jpegMimeTypes.add("image/jpg");
        jpegMimeTypes.add("image/jpeg");
    }

    /* check Samsung apps is installed or not */
    public static boolean isSamsungAppsInstalled(Context context) {
        boolean state = false;

        // A null context yields false without touching the package manager.
        if (context != null) {
            try {
                // getPackageInfo throws NameNotFoundException when the store package is absent; it
                // is caught and logged, leaving state false. Flags 0 request no extra package
                // details.
                PackageInfo info = context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
                if (info != null) {
                    state = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("OCRUtils", "SamsungApps is not exist. (" + e + ")");
            }
        }

        return state;
    }

    /* go Samsung apps detail page of the OCR app */
    public static void openOcrAppDetail(Context context) {
        // Launches only when the store app is present; otherwise nothing starts and an error is
        // logged.
        if (OCRUtils.isSamsungAppsInstalled(context)) {
            // Create Samsungapps intent scheme
            Uri uri = Uri.parse("samsungapps://ProductDetail/com.sec.android.app.ocr3");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start from a non-Activity context, where startActivity without it
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("OCRUtils",
                        "[OCR] Browser Activity not found");
                // Fallback: the same view intent is rebuilt and pinned by explicit class name to
                // the stock browser activity. If that activity is also absent, the second failure
                // is only logged.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("OCRUtils",
                            "[OCR] Browser Activity not found");
                }
            }
        } else {
            Log.e("OCRUtils",
                    "[OCR] SamsungApps Activity not found");
        }
    }

    public static String getFileNameWithoutExtension(String f) {
        String fullPath = f;
        // Takes the text between the last slash and the last dot. Example: "/sdcard/DCIM/card.jpg"
        // gives startIndex 12 and endIndex 17, so substring(13, 17) is "card". With no slash,
        // startIndex is -1 and the name starts at index 0. The name part needs a dot; with no dot,
        // endIndex is -1 and substring throws.
        int startIndex = fullPath.lastIndexOf('/');
        int endIndex = fullPath.lastIndexOf('.');
        String filename = fullPath.substring(startIndex + 1, endIndex);
        Log.i("OCRUtils",
                "original file name is : " + filename);
        return filename;
    }

    public static void sendMediaScanBroadcast(Context context, String filePath) {
        // Broadcasts a custom scan action carrying a file URI; only a receiver registered for that
        // action acts on it.
        context.sendBroadcast(new Intent(
                "com.samsung.MEDIA_SCAN",
                Uri.fromFile(new File(filePath))));
    }

    /* update db */
    public static void insertImageToMediaStore(Context context, String file,
            ContentResolver cr, int orientation, long date) {
        // 7 is only an initial capacity; four columns are filled below.
        ContentValues values = new ContentValues(7);
        Uri newUri;
        values.put(Images.Media.ORIENTATION, Integer.valueOf(orientation));
        values.put(Images.Media.DATA, file);
        values.put(Images.Media.DATE_TAKEN, Long.valueOf(date));
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, hence the division. A
        // date of 5000 gives DATE_TAKEN 5000 and DATE_MODIFIED 5, so callers must pass epoch
        // milliseconds.
        values.put(Images.Media.DATE_MODIFIED, Long.valueOf(date / 1000));
        try {
            // The NEW_PICTURE broadcast is sent only after the insert returns, so listeners get
            // the new row's content URI. A null context skips the broadcast but still inserts.
            newUri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            if (context != null) {
                context.sendBroadcast(new Intent(
                        "com.android.camera.NEW_PICTURE", newUri));
            }
        } catch (SQLiteFullException e) {
            // A full media database is reported with a short toast; the image file on disk is left
            // in place.
            Log.e("OCRUtils",
                    "Not enough space in database");
            Toast.makeText(context, R.string.low_database_storage_view_text,
                    Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            // Scoped storage (API 29+) refuses a _data path: the file stays, unindexed.
            Log.e("OCRUtils", "insertImageToMediaStore : " + e.getMessage());
        }

    }

    /**
     * Check the app is installed or not
     *
     * @param context
     * @param target_pkg_name
     * @return boolean
     */
    public static boolean isPackageInstalled(Context context,
            String target_pkg_name) {

        // Scans every installed package, including ones uninstalled with data kept
        // (GET_UNINSTALLED_PACKAGES), and compares names case-insensitively. target_pkg_name must
        // be non-null, because equalsIgnoreCase is called on it. A null context or no match
        // returns false.
        if (context != null) {
            List<PackageInfo> apps = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            int n = apps.size();
            for (int i = 0; i < n; i++) {
                if (target_pkg_name.equalsIgnoreCase(apps.get(i).packageName)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Open the store page of the DB installer
     *
     * @param context
     * @return void
     */
    public static void openDbInstallerDetail(Context context) {

        Uri uri = null;
        // Uses the store app's deep link when that app is present; otherwise it uses the generic
        // market details URI, which any handler of that scheme can open.
        if (isSamsungAppsInstalled(context)) {
            uri = Uri
                    .parse("samsungapps://ProductDetail/com.sec.android.app.ocr32.dbinstaller");
        } else {
            uri = Uri
                    .parse("market://details?id=com.sec.android.app.ocr32.dbinstaller");
        }

        // Create Samsungapps intent scheme for install dbinstaller
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("OCRUtils", "[OCR] Browser Activity not found");
            // Same fallback as openOcrAppDetail: retry with the stock browser activity, and only
            // log if that is absent too.
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.e("OCRUtils", "[OCR] Browser Activity not found");
            }
        }
    }

    /* S-NameCard test mode */
    /*
     * Test mode is on when the marker file exists.
     */
    public static boolean isTestMode(Context context) {
        boolean test_mode = false;

        if (context != null) {

            // The marker path comes from a string resource. Only the file's existence is checked,
            // not its contents; a null context means test mode is off.
            String check_test_path = context.getString(R.string.check_test_mode_path);
            File file = new File(check_test_path);
            if (file.exists()) {
                test_mode = true;
            }
        }
        return test_mode;
    }

    /* The feature flag is read but the result is always false */
    public static boolean isOcrSupported(Context context) {
        if (FeatureSettings.OCR_NOT_SUPPORTED) {
        }
        return false;
    }

    /* Copy the OCR engine database from assets when it is missing or its version changed */
    public static boolean copyDatabaseFromAssets(Context context) {
        Log.i("OCRUtils",
                "[ASSETS][copyDatabase()] START");

        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        boolean ret = true;
        boolean isDataExist = false;
        boolean isVersionChanged = false;
        String[] assetList;
        int listLength = 0;
        String[] filePath = null;
        FileOutputStream fos = null;
        String destFolder = null;
        // Expected engine DB version from resources, compared below with the version remembered in
        // default SharedPreferences under ocr_engine_db_version.
        int OCR_DB_VERSION = context.getResources().getInteger(R.integer.ocr_db_version);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Asset file list
        try {
            // Lists the engine DB asset folder; each entry becomes a file of the same name under
            // the ocr_license_path directory. A listing failure returns false before anything is
            // written.
            assetList = am.list("IntsigOcrDB");
            listLength = assetList.length;
            Log.i("OCRUtils",
                    "[ASSETS] number of DB: " + listLength);
            filePath = new String[listLength];
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.w("OCRUtils",
                    "[ASSETS] Error: Can't get assets' db list!");
            return false;
        }

        // check out the existance of dat files
        for (int i = 0; i < listLength; i++) {
            // The resource path is concatenated directly with the asset name, so its value must
            // end with a separator.
            filePath[i] = context.getResources().getString(R.string.ocr_license_path) + assetList[i];
            File engineDat = new File(filePath[i]);
            // Stops at the first missing file, so isDataExist ends true only when every listed
            // file exists. With an empty asset list the loop never runs and isDataExist stays
            // false; the copy branch then only creates the folder.
            if (!engineDat.exists()) {
                isDataExist = false;
                Log.i("OCRUtils",
                        "[ASSETS] '" + filePath[i] + "' doesn't exist!");
                break;
            } else {
                isDataExist = true;
                if (debugLogging) {
                    // log only for debugging
                    Log.i("OCRUtils",
                            "[ASSETS] '" + filePath[i] + "' exist!");
                }
            }
        }

        if (isDataExist) {
            // The version is compared only when all files exist; the default 0 applies when
            // nothing was stored. Example: resource version 3 and stored version 2 give
            // isVersionChanged true and a full recopy.
            if (OCR_DB_VERSION != pref.getInt("ocr_engine_db_version", 0)) {
                isVersionChanged = true;
                Log.i("OCRUtils",
                        "[ASSETS]OCR DB version is changed");
            }
        }
        // One missing file triggers a recopy of every listed asset, overwriting files that already
        // exist, not just the missing one.
        if (!isDataExist || isVersionChanged) {
            try {
                destFolder = new String(context.getResources().getString(R.string.ocr_license_path));

                // create folder to copy database
                File db_dir = new File(destFolder);
                // mkdirs returns false when the folder already exists, the usual case on a version
                // update, so its result is only logged.
                boolean ret1 = db_dir.mkdirs();
                Log.i("OCRUtils",
                        "[ASSETS] strpath: " + destFolder);
                Log.i("OCRUtils",
                        "[ASSETS] mkdir: " + ret1);

                for (int i = 0; i < listLength; i++) {
                    is = am.open("IntsigOcrDB/" + assetList[i]);
                    // Each asset is read into a single buffer sized by available() and written out
                    // whole.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    File file1 = new File(destFolder + assetList[i]);
                    // createNewFile has no effect when the file exists; FileOutputStream then
                    // truncates it, so the old content is replaced.
                    file1.createNewFile();
                    fos = new FileOutputStream(file1);
                    fos.write(buffer);
                    fos.close();

                    Log.i("OCRUtils",
                            "[ASSETS] '" + assetList[i] + "' has been copied!, " + size
                                    + " bytes");
                }
                // Write db version in Preference in case of changing the version
                Log.i("OCRUtils",
                        "[ASSETS] OCR DB Data have been copied!");
                // The stored version is written only here, when existing files were outdated. A
                // copy made because files were missing leaves the stored value unchanged.
                if (isVersionChanged) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("ocr_engine_db_version", OCR_DB_VERSION);
                    edit.commit();
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.w("OCRUtils",
                        "[ASSETS] Error: Can't copy the data file(s)!");
                // Any read or write failure returns false. Files copied before the failure stay in
                // place and the stored version is not updated, so a version mismatch still
                // triggers a recopy on the next call.
                return false;
            } finally {
                // Closes whichever stream was open when an exception interrupted the loop. Streams
                // already closed normally are closed again, which has no effect, and close errors
                // are ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
            }

        } else {
            Log.i("OCRUtils",
                    "[ASSETS] OCR DB Data Exist!");
        }
        // ret is never changed from true; every failure returns false directly above.
        return ret;
    }

    /* Share to other apps to share the list of texts and images */
    public static void showShareAllPopup2(Context context, ArrayList values, ArrayList paths) {
        String shareText = "";
        boolean firstFlag = true;
        boolean sendMultiple = true;
        String target_path = null;
        ArrayList<Uri> uris = new ArrayList();
        Intent intent = new Intent();
        long currentTime = System.currentTimeMillis();

        // for preventing multiple action(=press many times ex.share, delete/save)
        if (lastActionTime != 0 && currentTime - lastActionTime <= 1000) {
            lastActionTime = currentTime;
            return;
        }

        lastActionTime = currentTime;

        if (context != null) {
            // Both lists must be non-null; otherwise only a log line results, though the debounce
            // timestamp was already updated.
            if (values == null || paths == null) {
                Log.e("OCRUtils",
                        "showShareAllPopup() : list is null => ignore");
            } else {
                // Exactly one text and one path is the single-item case: one ACTION_SEND with that
                // text and the path's file URI. The URI is attached whenever the path is non-null,
                // even if the file is missing; only the readability change is skipped.
                if (values != null && values.size() == 1 && paths != null && paths.size() == 1) {
                    sendMultiple = false;
                    shareText = (String) values.get(0);
                    target_path = (String) paths.get(0);
                    if (target_path != null) {
                        File file = new File(target_path);
                        if (file != null && file.exists()) {
                            // setReadable(true, false) makes the file readable by every user id,
                            // so the receiving app can open the file URI.
                            file.setReadable(true, false);
                        }
                    }
                } else {
                    // Otherwise all non-null texts are joined with blank lines; for example [A,
                    // null, B] gives A, a blank line, then B. Only paths whose files exist are
                    // attached. Texts and files are gathered independently, not paired by index.
                    sendMultiple = true;
                    if (values != null) {
                        for (int i = 0; i < values.size(); i++) {
                            if (values.get(i) != null && values.get(i).toString() != null) {
                                if (firstFlag) {
                                    firstFlag = false;
                                    shareText += values.get(i).toString();
                                } else {
                                    shareText += "\n\n" + values.get(i).toString();
                                }
                            }
                        }
                    }

                    if (paths != null) {
                        for (int j = 0; j < paths.size(); j++) {
                            if (paths.get(j).toString() != null) {
                                // for changing Read permission of other apps
                                File tmp = new File(paths.get(j).toString());
                                if (tmp != null && tmp.exists()) {
                                    tmp.setReadable(true, false);
                                    Uri newUri = Uri.fromFile(tmp);
                                    uris.add(newUri);
                                }
                            }
                        }
                    }
                }

                // uris is never null, so the multiple case always uses SEND_MULTIPLE with the
                // list, which is empty when no file existed.
                if (!sendMultiple || uris == null) {
                    intent.setAction(android.content.Intent.ACTION_SEND);
                } else {
                    intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                }
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                if (!sendMultiple && target_path != null) {
                    intent.setType("image/*;text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(target_path)));
                } else if (sendMultiple && uris != null) {
                    intent.setType("image/*;text/plain");
                    intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                } else {
                    intent.setType("image/*;text/plain");
                }

                // Every share method in this class sets this same theme extra.
                intent.putExtra("theme", 2);
                try {
                    // The chooser is always shown; a missing chooser activity is logged rather
                    // than thrown.
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.ocr_share)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.e("OCRUtils",
                            "Activity not found : " + ex);
                }
            }
        }
    }

    /* Share to other apps to share text or image */
    public static void showSharePopup2(Context context, ArrayList values, ArrayList paths) {
        Intent intent;
        boolean firstFlag = true;
        String shareText = "";
        ArrayList<Uri> uris = new ArrayList<Uri>();
        intent = new Intent();
        long currentTime = System.currentTimeMillis();

        // for preventing multiple action(=press many times ex.share, delete/save)
        if (lastActionTime != 0 && currentTime - lastActionTime <= 1000) {
            lastActionTime = currentTime;
            return;
        }

        lastActionTime = currentTime;

        // Text takes precedence: when values is non-null, paths is ignored entirely, even if both
        // are given. An empty values list logs and stops without falling through to paths.
        if (context != null && (values != null || paths != null)) {
            if (values != null) {
                if (values.size() >= 1) {

                    intent.setAction(android.content.Intent.ACTION_SEND);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    // Add all ocr result strings into one string
                    for (int i = 0; i < values.size(); i++) {
                        if (values.get(i) != null && values.get(i).toString() != null) {
                            if (firstFlag) {
                                firstFlag = false;
                                shareText += values.get(i).toString();
                            } else {
                                shareText += "\n\n" + values.get(i).toString();
                            }
                        }
                    }
                    intent.setType("text/plain");
                    intent.putExtra("theme", 2);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    try {
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.ocr_share)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e("OCRUtils",
                                "Activity not found : " + ex);
                    }
                } else {
                    Log.e("OCRUtils",
                            "showSharePopup() : invalid param(1)");
                }
            } else if (paths != null) {
                if (paths.size() >= 1) {

                    // One path sends ACTION_SEND with one file URI; more paths send SEND_MULTIPLE.
                    // Each URI is attached whether or not its file exists; only the readability
                    // change depends on existence.
                    if (paths.size() == 1) {
                        // for changing Read permission of other apps
                        File tmp = new File(paths.get(0).toString());
                        if (tmp != null && tmp.exists()) {
                            tmp.setReadable(true, false);
                        }
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(tmp));
                        intent.setAction(android.content.Intent.ACTION_SEND);
                    } else if (paths.size() > 1) {
                        intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                        for (int j = 0; j < paths.size(); j++) {
                            if (paths.get(j).toString() != null) {
                                // for changing Read permission of other apps
                                File tmp = new File(paths.get(j).toString());
                                if (tmp != null && tmp.exists()) {
                                    tmp.setReadable(true, false);
                                }
                                uris.add(Uri.fromFile(tmp));
                            }
                        }
                        intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                    }

                    intent.setType("image/*");
                    intent.putExtra("theme", 2);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    try {
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.ocr_share)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e("OCRUtils",
                                "Activity not found : " + ex);
                    }
                } else {
                    Log.e("OCRUtils",
                            "showSharePopup() : invalid param(2)");
                }
            } else {
                Log.e("OCRUtils",
                        "showSharePopup() : invalid param(3)");
            }
        }
    }

    /* Customized image sharing */
    /* Share text and an image(single) to other apps */
    public static void shareTextAndImage(Context context, String shareText, String filePath) {
        Intent intent;
        long currentTime = System.currentTimeMillis();
        File tmp = null;

        // for preventing multiple action(=press many times ex.share, delete/save)
        if (lastActionTime != 0 && currentTime - lastActionTime <= 1000) {
            lastActionTime = currentTime;
            return;
        }

        lastActionTime = currentTime;

        // All three arguments must be non-null; the text and a copy of the image go out in one
        // ACTION_SEND.
        if (context != null && shareText != null && filePath != null) {

            // for changing Read permission of other apps
            if (filePath != null) {
                tmp = new File(filePath);
                if (tmp != null && tmp.exists()) {
                    // The original file is made world-readable, but the intent carries the temp
                    // copy from getShareTempImageFile instead.
                    tmp.setReadable(true, false);
                }
            }

            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra("theme", 2);

            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

            // The temp copy has one fixed name, so each share replaces the previous copy.
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(getShareTempImageFile(context, filePath)));
            intent.setType("image/*;text/plain");
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.ocr_share)));
            } catch (android.content.ActivityNotFoundException ex) {
                Log.e("OCRUtils",
                        "Activity not found : " + ex);
            }
        }
    }

    /* Customized image sharing */
    /* For sharing single text or an image to other apps */
    public static void shareTextOrImage(Context context, String shareText, String filePath) {
        Intent intent;
        long currentTime = System.currentTimeMillis();

        // for preventing multiple action(=press many times ex.share, delete/save)
        if (lastActionTime != 0 && currentTime - lastActionTime <= 1000) {
            lastActionTime = currentTime;
            return;
        }

        lastActionTime = currentTime;

        if (context != null && (shareText != null || filePath != null)) {

            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra("theme", 2);

            if (shareText != null) {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            }

            if (filePath != null) {
                intent.setType("image/*");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(getShareTempImageFile(context, filePath)));
            } else {
                intent.setType("text/plain");
            }

            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.ocr_share)));
            } catch (android.content.ActivityNotFoundException ex) {
                Log.e("OCRUtils",
                        "Activity not found : " + ex);
            }
        }
    }

    public static File getShareTempImageFile(Context context, String path) {

        File tmpDirectory = new File(context.getResources().getString(R.string.ocr_temp_file_path));
        // A newly made temp directory is made readable and traversable (execute bit) for all
        // users, so receivers can reach the file inside; an existing directory keeps its
        // permissions.
        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdirs();
            tmpDirectory.setReadable(true, false);
            tmpDirectory.setExecutable(true, false);
        }

        File tmpFile = new File(context.getResources().getString(R.string.ocr_temp_file_path) + "/"
                + "shareTempImage.jpg");
        try {
            // delete old file if exist
            deleteRecursively(new File(context.getResources().getString(R.string.ocr_temp_file_path) + "/"
                    + "shareTempImage.jpg"));

            // copy from upload path to tmp file path
            copyFile(new File(path), tmpFile);

            tmpFile.setReadable(true, false);

        } catch (IOException e) {
            // Only stream close failures reach this catch, because copyFile handles other errors
            // itself.
            e.printStackTrace();
        }
        return tmpFile;
    }

    public static Boolean isImageSizeValidByPath(Context context, String imagePath) {
        Cursor cursor;
        int colWidthIndex;
        int colHeightIndex;
        int imageWidth = 0;
        int imageHeight = 0;

        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            // Looks up the media store row whose _data column equals the path. A file not indexed
            // there leaves width and height at 0, and those zeros go to SecMOCR.isSizeSupported.
            cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                    null, "_data=?", new String[] { String.valueOf(imagePath) }, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    colWidthIndex = cursor.getColumnIndex(Images.Media.WIDTH);
                    colHeightIndex = cursor.getColumnIndex(Images.Media.HEIGHT);
                    imageWidth = cursor.getInt(colWidthIndex);
                    imageHeight = cursor.getInt(colHeightIndex);
                    Log.i("OCRUtils",
                            "width and height : " + imageWidth + " , " + imageHeight);
                }
                cursor.close();

            }

        }

        Log.i("OCRUtils",
                "check imagesize : " + imageWidth + " x " + imageHeight);

        // Check whether size is supported by S NameCard engine
        if (!SecMOCR.isSizeSupported(imageWidth, imageHeight)) {
            return false;
        }

        return true;
    }

    public static boolean getImageSize(Context context, String imagePath, int[] dims) {
        Cursor cursor;
        int colWidthIndex;
        int colHeightIndex;
        int imageWidth = 0;
        int imageHeight = 0;

        boolean result = true;
        // dims must hold at least two slots. On valid input, dims[0] gets the width and dims[1]
        // the height, and the method returns true even when no size was found.
        if (imagePath != null && dims != null && dims.length >= 2) {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                        null, "_data=?", new String[] { imagePath }, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        colWidthIndex = cursor.getColumnIndex(Images.Media.WIDTH);
                        colHeightIndex = cursor.getColumnIndex(Images.Media.HEIGHT);
                        imageWidth = cursor.getInt(colWidthIndex);
                        imageHeight = cursor.getInt(colHeightIndex);
                        Log.i("OCRUtils",
                                "width and height : " + imageWidth + " , " + imageHeight);
                    }
                    cursor.close();
                }
            }

            Log.i("OCRUtils",
                    "get imagesize : " + imageWidth + " x " + imageHeight);

            // Media store values are used only when both are positive; otherwise the file header
            // is decoded.
            if (imageWidth > 0 && imageHeight > 0) {
                dims[0] = imageWidth;
                dims[1] = imageHeight;
                result = true;

            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the dimensions without allocating pixels, and
                // fills outWidth and outHeight, which are -1 if the file cannot be decoded.
                // Example: an unindexed 640x480 JPEG yields dims {640, 480} from this branch.
                options.inJustDecodeBounds = true;
                options.inMutable = true;
                BitmapFactory.decodeFile(imagePath, options);

                dims[0] = options.outWidth;
                dims[1] = options.outHeight;

                Log.e("OCRUtils",
                        "get imagesize : by BitmapFactory:" + dims[0] + " x " + dims[1]);
                result = true;
            }
        } else {
            Log.e("OCRUtils",
                    "get imagesize : Invalid param");
            result = false;
        }

        return result;
    }

    public static Boolean isImageSizeValidByUri(Context context, Uri imageUri) {
        Cursor cursor;
        int colWidthIndex;
        int colHeightIndex;
        int imageWidth = 0;
        int imageHeight = 0;

        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            // Queries the given URI directly with all columns, so the provider behind it decides
            // which columns exist.
            cursor = cr.query(imageUri, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    colWidthIndex = cursor.getColumnIndex(Images.Media.WIDTH);
                    colHeightIndex = cursor.getColumnIndex(Images.Media.HEIGHT);

                    // A provider with no width or height column returns -1 here; that dimension
                    // stays 0 and the size check receives 0.
                    if (colWidthIndex != -1) {
                        imageWidth = cursor.getInt(colWidthIndex);
                    }

                    if (colHeightIndex != -1) {
                        imageHeight = cursor.getInt(colHeightIndex);
                    }

                    Log.i("OCRUtils",
                            "width and height : " + imageWidth + " , " + imageHeight);
                }
                cursor.close();

            }

        }

        Log.i("OCRUtils",
                "check imagesize : " + imageWidth + " x " + imageHeight);

        // Check whether size is supported by S NameCard engine
        if (!SecMOCR.isSizeSupported(imageWidth, imageHeight)) {
            return false;
        }
        return true;
    }

    public static Boolean isImageFormatSupportedByPath(Context context, String imagePath) {
        String extension;
        String mimeType;
        Boolean result = false;
        if (context != null && imagePath != null) {

            if (supportedImageMimeTypes == null) {
                Log.e("OCRUtils",
                        "checkImageFormat : Mime type is not set");
                result = false;
            } else {

                // Takes everything after the last dot. Example: "/sdcard/card.JPG" yields "JPG",
                // lowercased to "jpg", which MimeTypeMap maps to image/jpeg, a member of the set.
                // With no dot, lastIndexOf is -1 and the whole path is used as the extension.
                extension = imagePath.substring(imagePath.lastIndexOf('.') + 1, imagePath.length());
                if (extension == null) {
                    Log.e("OCRUtils",
                            "checkImageFormat : ext is null");
                    result = false;
                } else {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                    if (mimeType == null) {
                        Log.e("OCRUtils",
                                "checkImageFormat : mimeType is null");
                        result = false;
                    } else {
                        Log.d("OCRUtils",
                                "checkImageFormat : " + mimeType);
                        // Lowercasing makes the match case-insensitive against the lower-case set.
                        if (supportedImageMimeTypes.contains(mimeType.toLowerCase())) {
                            Log.d("OCRUtils",
                                    "checkImageFormat : OK");
                            result = true;
                        } else {
                            Log.e("OCRUtils",
                                    "checkImageFormat : This format is not supported");
                            result = false;
                        }
                    }
                }
            }

        } else {
            Log.e("OCRUtils", "checkImageFormat : invalid param");
            result = false;
        }
        return result;
    }

    public static Boolean isImageFormatSupportedByUri(Context context, Uri imageUri) {
        String extension;
        String mimeType;
        Boolean result = false;
        if (context != null && imageUri != null) {

            if (supportedImageMimeTypes == null) {
                Log.e("OCRUtils",
                        "checkImageFormat : Mime type is not set");
                result = false;
            } else {

                // file URIs are judged by their extension. Any other scheme asks the
                // ContentResolver for the provider's reported type, so a content URI is judged
                // without an extension.
                if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
                    extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());
                    if (extension == null) {
                        Log.e("OCRUtils",
                                "checkImageFormat : ext is null");
                        return false;
                    }
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                } else {
                    ContentResolver cr = context.getContentResolver();
                    mimeType = cr.getType(imageUri);
                }

                if (mimeType == null) {
                    Log.e("OCRUtils",
                            "checkImageFormat : mimeType is null");
                    result = false;
                } else {
                    Log.d("OCRUtils",
                            "checkImageFormat : " + mimeType);
                    if (supportedImageMimeTypes.contains(mimeType.toLowerCase())) {
                        Log.d("OCRUtils",
                                "checkImageFormat : OK");
                        result = true;
                    } else {
                        Log.e("OCRUtils",
                                "checkImageFormat : This format is not supported");
                        result = false;
                    }
                }
            }

        } else {
            Log.e("OCRUtils", "checkImageFormat : invalid param");
            result = false;
        }
        return result;
    }

    public static Boolean isJpegFileByPath(Context context, String imagePath) {
        String extension;
        String mimeType;
        Boolean result = false;
        if (context != null && imagePath != null) {

            if (jpegMimeTypes == null) {
                Log.e("OCRUtils" ,
                        "IsJPEGFile : Mime type is not set");
                result = false;
            } else {

                // Same extension logic as isImageFormatSupportedByPath, matched against the JPEG
                // set only. Example: "scan.png" maps to image/png, which is not in the set, so the
                // result is false.
                extension = imagePath.substring(imagePath.lastIndexOf('.') + 1, imagePath.length());
                if (extension == null) {
                    Log.e("OCRUtils",
                            "IsJPEGFile : ext is null");
                    result = false;
                } else {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                    if (mimeType == null) {
                        Log.e("OCRUtils",
                                "IsJPEGFile : mimeType is null");
                        result = false;
                    } else {
                        Log.d("OCRUtils",
                                "IsJPEGFile : " + mimeType);
                        if (jpegMimeTypes.contains(mimeType.toLowerCase())) {
                            Log.d("OCRUtils",
                                    "IsJPEGFile : OK");
                            result = true;
                        } else {
                            Log.e("OCRUtils",
                                    "IsJPEGFile : This format is not JPEG");
                            result = false;
                        }
                    }
                }
            }

        } else {
            Log.e("OCRUtils", "IsJPEGFile : invalid param");
            result = false;
        }
        return result;
    }

    public static Boolean isJpegFileByUri(Context context, Uri imageUri) {
        String extension;
        String mimeType;
        Boolean result = false;
        if (context != null && imageUri != null) {

            if (jpegMimeTypes == null) {
                Log.e("OCRUtils",
                        "IsJPEGFile : Mime type is not set");
                result = false;
            } else {

                // Same scheme split as isImageFormatSupportedByUri, matched against the JPEG set.
                if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
                    extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());
                    if (extension == null) {
                        Log.e("OCRUtils",
                                "IsJPEGFile : ext is null");
                        return false;
                    }
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                } else {
                    ContentResolver cr = context.getContentResolver();
                    mimeType = cr.getType(imageUri);
                }

                if (mimeType == null) {
                    Log.e("OCRUtils",
                            "IsJPEGFile : mimeType is null");
                    result = false;
                } else {
                    Log.d("OCRUtils",
                            "IsJPEGFile : " + mimeType);
                    if (jpegMimeTypes.contains(mimeType.toLowerCase())) {
                        Log.d("OCRUtils",
                                "IsJPEGFile : OK");
                        result = true;
                    } else {
                        Log.e("OCRUtils",
                                "IsJPEGFile : This format is not JPEG");
                        result = false;
                    }
                }
            }

        } else {
            Log.e("OCRUtils", "IsJPEGFile : invalid param");
            result = false;
        }
        return result;
    }

    /** Delete a media store entry for specific file */
    public static void deleteMediaStoreEntry(Context context, Uri storageContentUri, File file) {
        if (context != null) {
            long entryId;

            ContentResolver cr = context.getContentResolver();

            // Finds the row whose DATA equals the file path, then deletes it by its _ID, so only
            // the first matching row is removed. file must be non-null.
            String[] projection = new String[] {
                Media._ID
            };
            String selection = Media.DATA + "=?";
            String[] selectionArgs = new String[] {
                file.getPath()
            };
            Cursor query = null;
            try {
                query = cr.query(storageContentUri, projection, selection, selectionArgs, null);

                if (query != null && query.moveToFirst()) {
                    if (query.getCount() > 0) {
                        entryId = query.getLong(0);
                        // Delete failures are printed and swallowed, so the cursor is still closed
                        // in the finally block.
                        try {

                            cr.delete(storageContentUri, Media._ID + "=?",
                                    new String[] {
                                        String.valueOf(entryId)
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // Runs even if the query or cursor access throws, so the cursor is never left
                // open.
                if (query != null) {
                    query.close();
                }
            }
        }
    }

    public static void deleteMediaStoreEntryFromStorage(Context context, boolean isMemoryInternal, File file) {
        // true selects the internal media table; false selects the external one.
        Uri storageContentUri = Media.INTERNAL_CONTENT_URI;
        if (!isMemoryInternal) {
            storageContentUri = Media.EXTERNAL_CONTENT_URI;
        }
        deleteMediaStoreEntry(context, storageContentUri, file);
    }

    public static void copyFile(File src, File dst) throws IOException {
        // A missing source is ignored; dst is neither created nor changed.
        if (src.exists()) {

            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(src).getChannel();
                // FileOutputStream creates or truncates dst before the transfer.
                outChannel = new FileOutputStream(dst).getChannel();
                if (outChannel != null && inChannel != null) {
                    // Copies inChannel.size() bytes, starting at position 0 of dst.
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }
            } catch (FileNotFoundException e) {
                // Open and transfer errors are logged and swallowed; only a failing close in the
                // finally block reaches the caller as IOException.
                Log.e("OCRUtils",
                    "[OCR] Exception : copyFile : " + e);
            } catch (IOException e) {
                Log.e("OCRUtils",
                    "[OCR] Exception : copyFile : " + e);
            } finally {
                // Closing each channel also closes the stream it came from.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
    }

    public static boolean hasTwoValuesInRange(int[] image_size) {
        int count = 0;
        boolean result = false;

        if (image_size != null) {
            for (int i = 0; i < image_size.length; i++) {
                // Counts entries from 11 to 15 inclusive and stops at the second. Example: {12, 9,
                // 15} gives true at index 2, {12, 16} gives false, and null gives false.
                if (image_size[i] >= 11 && image_size[i] <= 15) {
                    count++;
                    if (count >= 2) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /** Check network type
     * @return none => 0, mobile => 1, wifi => 2
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is checked first, so with both connected the result is 2. A null NetworkInfo,
        // meaning that network type is unsupported, counts as not connected.
        if (mWifi != null && mWifi.isConnected()) {
            return 2;
        } else if (mMobile != null && mMobile.isConnected()) {
            return 1;
        }
        return 0;
    }

    public static void deleteFiles(String path) {
        if (path != null) {
            File root = new File(path);
            deleteRecursively(root);
        }
    }

    /**
     * File.delete removes a directory only when it is empty, so files and subdirectories go first.
     * Failures are logged and the walk continues; a parent stays in place if any child survived.
     */
    public static void deleteRecursively(File file) {

        if (file == null) {
            Log.e("OCRUtils", "deleteFiles: dir is null");
        } else if (file.isDirectory()) {

            // listFiles returns null on an I/O error; then only the directory itself is attempted.
            File[] files = file.listFiles();

            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else if (!child.delete()) Log.e("OCRUtils", "failed to delete file: " + child);
                }
            }

            if (!file.delete()) Log.e("OCRUtils", "failed to delete file: " + file);
        } else {
            if (!file.delete()) Log.e("OCRUtils", "failed to delete file: " + file);
        }
    }

    public static void createSNameCardFolder() {

        Log.i("OCRUtils", "checkAndMakeSNameCardFolder");

        // Make folders for S NameCard
        String internalPath = StorageUtils.getInternalPath();
        // Creates the DCIM subfolder under the internal storage root reported by StorageUtils; the
        // mkdirs result is not checked.
        File file = new File(internalPath + "/DCIM/S NameCard");
        if (!file.exists()) {

            file.mkdirs();

        }
    }

    public static boolean containsEmailAddress(String ocrResultString) {
        boolean isMailExist = false;
        if (ocrResultString != null) {
            // Any "@" or its percent-encoded form "%40" counts as a mail address, with no other
            // validation, so "a@" counts.
            if (ocrResultString.contains("@") || ocrResultString.contains("%40")) {
                isMailExist = true;
            }
        }
        return isMailExist;
    }

    public static int exifOrientationToDegrees(int exifOrientation) {
        // Only the three pure rotation tags map to degrees; normal, undefined and every flip or
        // transpose tag give 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static Locale getSupportedLocale(TextToSpeech tts, Locale language) {
        // Locale.US is the fallback for null arguments, unsupported languages and missing voice
        // data. Any available level, including language-only, returns the requested locale
        // unchanged.
        Locale locale = Locale.US;
        if (tts != null && language != null) {
            int state = tts.isLanguageAvailable(language);
            switch (state) {

                case TextToSpeech.LANG_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                    // When the requested language is available, that language is returned.
                    locale = language;
                    break;

                case TextToSpeech.LANG_NOT_SUPPORTED:
                case TextToSpeech.LANG_MISSING_DATA:
                default:
                    locale = Locale.US;
                    break;
            }
        }

        return locale;
    }

    // A "user@host" dial string is a SIP address (PhoneNumberUtils.isUriNumber uses the same test).
    public static boolean isSipAddress(String number) {
        // Null yields false; any "@" or "%40" counts, with no check of the text around it.
        return number != null && (number.contains("@") || number.contains("%40"));
    }
}
