/*
 * Static helpers for an OCR screen. They decide whether an image can be loaded by mapping its
 * extension or content type to a MIME type, read image sizes from the media store, and add, update
 * or remove media store rows. They also share text or images through the system chooser, copy and
 * delete files, and report connectivity and region. The two showSharePopup overloads share the
 * static mLastTimeCallSharePopup timestamp, which drops a call that comes within one second of the
 * previous one. makeImageForSharing calls deleteFiles and then copyFile to refresh a single
 * temporary JPEG before a share intent carries it. The media store helpers find rows by their DATA
 * path, so insertOrUpdateMediaImage and deleteInfoMediaImage reach the same row for the same File.
 */
package com.sec.android.app.ocrseg;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every member is static. The only mutable field is the share debounce timestamp, so all callers
 * of the two showSharePopup overloads see one shared value.
 */
public class OCRUtils {
	protected final static String TAG = "OCRUtils";
    /**
     * The values run 0 to 3, one step per quarter turn. The trailing comment on each names the
     * platform rotation in degrees that it pairs with, which is not always the degree count in the
     * constant's name.
     */
    public static final int ORIENTATION_0 = 0; // android rotation constant is 0
    public static final int ORIENTATION_270 = 1; // android rotation constant is 90
    public static final int ORIENTATION_180 = 2; // android rotation constant is 180
    public static final int ORIENTATION_90 = 3; // android rotation constant is 270

    public static final String BCR_PACKAGE_NAME = "com.sec.android.app.bcocr";
    /**
     * Package looked up by the store existence check below.
     */
    public static final String SAMSUNGAPPS_PACKAGE = "com.sec.android.app.samsungapps";
    
    /**
     * Values returned by checkNetworkConnectivity. When wifi and mobile are both connected, wifi
     * wins.
     */
    public static final int CONNECTIVITY_TYPE_NONE      = 0;
    public static final int CONNECTIVITY_TYPE_MOBILE    = 1;
    public static final int CONNECTIVITY_TYPE_WIFI      = 2;
    
    /**
     * MIME types accepted by checkImageFormat, stored lowercase to match the lowercased lookup.
     * Both the jpg and jpeg spellings are listed, so either answer from the extension map or a
     * content provider passes.
     */
    private static final Set<String> LOAD_IMAGE_MIME_TYPES = new HashSet<String>();
    /**
     * The JPEG-only subset consulted by IsJPEGFile. It is filled in the same static block, before
     * any method can read it.
     */
    private static final Set<String> JPEG_MIME_TYPES = new HashSet<String>();
    
    static {
        LOAD_IMAGE_MIME_TYPES.add("image/jpg");
        LOAD_IMAGE_MIME_TYPES.add("image/jpeg");
        LOAD_IMAGE_MIME_TYPES.add("image/bmp");
        LOAD_IMAGE_MIME_TYPES.add("image/x-ms-bmp");
        LOAD_IMAGE_MIME_TYPES.add("image/png");
        JPEG_MIME_TYPES.add("image/jpg");
        JPEG_MIME_TYPES.add("image/jpeg");
    }
    
    
    
    /**
     * Time in milliseconds of the last showSharePopup call, or 0 before the first call. It is
     * overwritten even when a call is dropped, so rapid taps keep extending the quiet window. With
     * calls at 5000, 5800 and 6700, the last two both fall within 1000 ms of the one before and
     * are ignored.
     */
    public static long mLastTimeCallSharePopup = 0;
    
    /**
     * Is SamsungApps exist?
     * @param context
     * @return true:SamsungApps is exist / false:not exist
     */
    public static boolean isSamsungAppsExist(Context context) {
        boolean result = false;
        
        if (context != null) {
            // getPackageInfo throws for a package that is not installed rather than returning
            // null, so the catch is the usual "absent" path and leaves result false. A null
            // context also yields false without any lookup.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(SAMSUNGAPPS_PACKAGE, 0);
                if (info != null) { // exist
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "SamsungApps is not exist. (" + e + ")");
            }
        }
        
        return result;
    }

    /**
     * 삼성 앱스 상세 페이지 띄우기
     * @param context
     */
    public static boolean onDownloadPhotoReader(Context context) {
        // Opens the store details page for the package named in the market URI. The return value
        // tells the caller whether any activity accepted that URI; the context must be non-null.
        Intent intentPanorama3dViewer = new Intent(Intent.ACTION_VIEW);
        intentPanorama3dViewer
                .setData(Uri.parse("market://details?id=com.sec.android.app.ocr3"));
        try {
            context.startActivity(intentPanorama3dViewer);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity not found : " + e);
            return false;
        }
        return true;
    }
    
    /**
     * get original image file name form file path
     * ex. input "/sdcard/DCIM/Camera/Inchon_20131118131715_fileName6.jpg"
     *     output "Inchon_20131118131715_fileName6" 
     * @param file path
     * @return file name
     */
    public static String getFileNameFromFilePath(String filePath) {
        // Returns the text between the last '/' and the last '.'. For example, "/a/b/c.d.jpg"
        // gives "c.d", and "x.jpg" with no slash gives "x" because startidx is -1. The path needs
        // a '.' after its last '/' for the substring bounds to hold.
        String fileName = "";
        int startidx = filePath.lastIndexOf('/');
        int endidx = filePath.lastIndexOf('.');
        fileName = filePath.substring(startidx+1, endidx);
        Log.i(TAG, "original file name is : " + fileName);
        return fileName;
    }
    
    /**
     * Requests a media scan of the given file.
     * @param filePath image file path
     */
    public static void addNewFileToDB(Context context, String filePath) {
        // Only broadcasts a scan request for the file URI. No media store row is written here,
        // unlike the overload below, which inserts the row itself.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCAN",
                Uri.fromFile(new File(filePath))));
    }
    
    /**
     * Adds the captured file to media content database and notifies the new picture.
     * @param imagePath
     * @param contentResolver
     * @param orientation
     * @param dateTaken
     */
    public static void addNewFileToDB(Context context, final String imagePath,
            final ContentResolver contentResolver, final int orientation,
            final long dateTaken) {
        
        // The capacity of 7 is only a sizing hint; this method puts four columns.
        final ContentValues values = new ContentValues(7);
        values.put(ImageColumns.ORIENTATION, orientation);

        // Save image data
        values.put(MediaStore.Images.Media.DATA, imagePath);
        values.put(Images.Media.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds. The integer division
        // drops the remainder, so 1234567 ms becomes 1234.
        values.put(Images.Media.DATE_MODIFIED, dateTaken / 1000);
        
        try {
            // The new row's URI is carried in the NEW_PICTURE broadcast so that receivers can
            // locate the picture. No broadcast is sent without a context.
            Uri uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            if (context != null) {
                context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));  
            }
            
        } catch (SQLiteFullException e) {
            // A full database aborts the insert. The user sees a short toast, and no broadcast
            // goes out.
            Log.e(TAG, "Not enough space in database");
            Toast.makeText(context, R.string.low_database_storage_view_text,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Is Check Package exist
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageExist(Context context, String packageName) {
        // Unlike the single getPackageInfo lookup used for the store package, this lists every
        // installed package, including those kept by the GET_UNINSTALLED_PACKAGES flag. It
        // compares names ignoring case and stops at the first match. A null context returns false.
        boolean isExist = false;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            
            int size = packages.size();
            
            for (int idx = 0; idx < size; idx++) {
                PackageInfo tmp = packages.get(idx);

                if (packageName.equalsIgnoreCase(tmp.packageName)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    public static String getCSCCountry() {

        String result = "global";
        // The property is read once per call. A missing property gives "unknown", which matches no
        // branch and leaves "global".
        String country_code = SystemProperties.get("ro.csc.country_code","unknown");
        
        // Matching ignores case and folds regions together: "Hong Kong" and "taiwan" give "china",
        // "JP" gives "japan", and "canada" gives "usa".
        if (country_code.equalsIgnoreCase("korea")) {
            result = "korea";
        } else if(country_code.equalsIgnoreCase("china") 
                || country_code.equalsIgnoreCase("hong kong") 
                || country_code.equalsIgnoreCase("taiwan")) {
            result = "china";
        } else if(country_code.equalsIgnoreCase("jp") 
                || country_code.equalsIgnoreCase("japan")) {
            result = "japan";
        } else if(country_code.equalsIgnoreCase("usa")) {
            result = "usa";
        } else if(country_code.equalsIgnoreCase("canada")) {
          result = "usa";
      }
        
        return result;
    }
    
    /**
     * Show share popup for Text.
     * @param context
     * @param shareText : share text string
     */
    public static void showShareTextPopup(Context context, String shareText) {
        // There is no debounce here, unlike showSharePopup, so every call with a context opens the
        // chooser. A failure to find a target is only logged.
        if (context != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendIntent.putExtra("theme", 2);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            try{
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.ocr_share_via)));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity not found : " + e);
            }
        }
    } 
    
    /**
     * Show share popup
     * @param context
     * @param shareTextList : text string list
     * @param shareFilePathList : image TemplateTempFile path list
     */
    public static void showSharePopup(Context context,
            ArrayList<String> shareTextList, ArrayList<String> shareFilePathList) {
        // Text takes priority. When shareTextList is non-null, only text is sent and
        // shareFilePathList is ignored, even if it is given; files are shared only when the text
        // list is null.
        boolean isFirstInText = true;
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        StringBuilder tempshareText = new StringBuilder("");
        Intent sendIntent = new Intent();
        long currentLastTimeCallSharePopup = System.currentTimeMillis();
        // Calls within 1000 ms of the previous call are dropped, and the stored time still moves
        // forward. The first call always passes because the field starts at 0.
        if (mLastTimeCallSharePopup != 0 && (currentLastTimeCallSharePopup - mLastTimeCallSharePopup) <= 1000) {
            //TODO 1초 이내 두번 버튼 눌렸을시 share popup 무시한다.
            mLastTimeCallSharePopup = currentLastTimeCallSharePopup;
        } else {
            mLastTimeCallSharePopup = currentLastTimeCallSharePopup;
            if (context != null) {
                // With both lists null and a valid context, the method does nothing and logs
                // nothing.
                if (shareTextList != null || shareFilePathList != null) {
                    if (shareTextList != null ) {
                        if (shareTextList.size() >= 1) {
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Entries are joined with a blank line between them, so ["a", "b"]
                            // becomes "a\n\nb". A single entry is sent unchanged.
                            for (int i = 0; i < shareTextList.size(); i++) {
                                if ((shareTextList.get(i).toString()) != null) {
                                    if (isFirstInText) {
                                        tempshareText.append(shareTextList.get(i).toString());
                                        isFirstInText = false;
                                    } else {
                                        tempshareText.append("\n\n" + shareTextList.get(i).toString());
                                    }
                                }
                            }
                            String shareText = tempshareText.toString();
                            
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra("theme", 2);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            
                           try{
                               context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.ocr_share_via)));
                           } catch (ActivityNotFoundException e) {
                               Log.e(TAG, "Activity not found : " + e);
                           }
                        } else {
                            // An empty text list is reported and nothing is shown. The file list
                            // is not tried as a fallback, because the branch was chosen by
                            // nullness alone.
                            Log.e(TAG, "showSharePopup() : invalid param(1)");
                        }
                    } else if (shareFilePathList != null){
                        if (shareFilePathList.size() >= 1) {
                            // One path becomes a single EXTRA_STREAM Uri under ACTION_SEND. Two or
                            // more paths become a Uri list under ACTION_SEND_MULTIPLE.
                            if (shareFilePathList.size() == 1) {
                                File file = new File(shareFilePathList.get(0).toString());
                                if (file != null && file.exists()) {
                                    file.setReadable(true, false);
                                }
    
                                Uri uri = Uri.fromFile(file);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                sendIntent.setAction(Intent.ACTION_SEND);
                            } else if (shareFilePathList.size() > 1) {
                                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                
                                for (int i = 0; i < shareFilePathList.size(); i++) {
                                    if ((shareFilePathList.get(i).toString()) != null) {
                                        File file = new File(shareFilePathList.get(i).toString());
                                        if (file != null && file.exists()) {
                                            file.setReadable(true, false);
                                        }
                                        Uri uri = Uri.fromFile(file);
                                        uriList.add(uri);
                                    }
                                }
                                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                            }
                    
                            // The wildcard image type covers a mix of formats in the list. The
                            // type is set after the action so that both the single and the
                            // multiple branch share it.
                            sendIntent.setType("image/*");
                            sendIntent.putExtra("theme", 2);
                            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            try{
                                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.ocr_share_via)));
                            }
                            catch (ActivityNotFoundException e) {
                                Log.e(TAG, "Activity not found : " + e);
                            }
                        } else {
                            // An empty file list is reported and no chooser opens.
                            Log.e(TAG, "showSharePopup() : invalid param(2)");
                        }
                    } else {
                        Log.e(TAG, "showSharePopup() : invalid param(3)");
                    }
                }
            }
        }
    }
    
    /**
     * Text, an image, or both go into one ACTION_SEND. When an image path is given, the type
     * becomes image/jpeg and any text rides along as EXTRA_TEXT.
     */
    public static void showSharePopup(Context context, String shareText, String imagePath) {
        long currentLastTimeCallSharePopup = System.currentTimeMillis();
        // This check uses the same timestamp as the list overload, so a call to either overload
        // can suppress the other within one second.
        if (mLastTimeCallSharePopup != 0 && (currentLastTimeCallSharePopup - mLastTimeCallSharePopup) <= 1000) {
            //TODO 1초 이내 두번 버튼 눌렸을시 share popup 무시한다.
            mLastTimeCallSharePopup = currentLastTimeCallSharePopup;
        } else {
            mLastTimeCallSharePopup = currentLastTimeCallSharePopup;
            if (context != null) {
                if (shareText != null || imagePath != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra("theme", 2);
                    Uri uri;
                    
                    if (shareText != null) {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    }
                    
                    if (imagePath != null) {
                        sendIntent.setType("image/jpeg");
                        // The chooser gets a copy made by makeImageForSharing, not the caller's
                        // file. The copy sits in the shared temp folder and is readable by other
                        // apps.
                        uri = Uri.fromFile(OCRUtils.makeImageForSharing(context, imagePath));
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        sendIntent.setType("text/plain");
                    }
    
                    try {
                        context.startActivity(Intent.createChooser(sendIntent,
                                context.getString(R.string.ocr_share_via)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Activity not found : " + e);
                    }
                }
            }
        }
    }
    
    /**
     * make temp image file for sharing 
     * @param context
     * @param path : TemplateTempFile path
     * @return
     */
    public static File makeImageForSharing(Context context, String path) {
        // Every call writes the same fixed file name, so each share replaces the previous copy,
        // and only one temporary share image exists at a time.
        File destFile = null;
        File dir = new File(context.getResources().getString(R.string.ocr_temp_file_path));
        if (!dir.exists()) {
            dir.mkdirs();
            // The permissions that let other apps list and enter the folder are set only when this
            // call creates it. An existing folder keeps its current permissions.
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
        }
        
        destFile = new File(context.getResources().getString(R.string.ocr_temp_file_path)
                + "/"
                + "shareTempImage.jpg");

        try {
            // Any earlier copy is removed first, so a failed copy does not hand over a stale image
            // from a previous share.
            OCRUtils.deleteFiles(new File(context.getResources().getString(
                    R.string.ocr_temp_file_path)
                    + "/"
                    + "shareTempImage.jpg"));

            File oriImg = new File(path);
            OCRUtils.copyFile(oriImg, destFile);
            // Read access for all users is granted after the copy, because the new file is created
            // with default permissions.
            destFile.setReadable(true, false);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return destFile;
    } 
    /**
     * logs width and height of picture image, always returns true</br>
     * only support imagePath URI
     * @param context
     * @param imagePath : image path
     * @return
     */
    public static Boolean checkImageSize(Context context, String imagePath) {
        // Finds the external media row whose DATA column equals the path and logs its width and
        // height. When no row matches, 0 x 0 is logged. The return value is always true, so
        // callers learn nothing from it.
        int width = 0;
        int height = 0;
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(Media.EXTERNAL_CONTENT_URI, null,
                    Media.DATA + "=?", new String[] { String.valueOf(imagePath) }, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int indexWidth = c.getColumnIndex(Media.WIDTH);
                    width = c.getInt(indexWidth);

                    int indexHeight = c.getColumnIndex(Media.HEIGHT);
                    height = c.getInt(indexHeight);

                    Log.i(TAG, "width and height : " + width + " , " + height);
                }
                c.close();
            }
        }
        Log.i(TAG, "check imagesize : " + width + " x " + height);
        return true;
    }

    /**
     * logs width and height of picture image, always returns true</br>
     * only support imagePath URI of mediascanner
     * @param context
     * @param uri : image URI
     * @return
     */
    public static Boolean checkImageSize(Context context, Uri uri) {
        int width = 0;
        int height = 0;
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int indexWidth = c.getColumnIndex(Media.WIDTH);
                    int indexHeight = c.getColumnIndex(Media.HEIGHT);
                    
                    // Each column index is checked because a provider behind an arbitrary Uri may
                    // not expose the width or height column; a missing column leaves 0.
                    if (indexWidth != -1)
                        width = c.getInt(indexWidth);

                    if (indexHeight != -1)
                        height = c.getInt(indexHeight);

                    Log.i(TAG, "width and height : " + width + " , " + height);
                }
                c.close();
            }
        }
        Log.i(TAG, "check imagesize : " + width + " x " + height);
        return true;
    }
    
    public static Boolean checkImageFormat(Context context, String imagePath) {
        // Takes the text after the last '.' and lowercases it, maps it through MimeTypeMap, and
        // checks the result against LOAD_IMAGE_MIME_TYPES. For example, "/x/page.PNG" gives "png",
        // then "image/png", then true, while "scan.gif" gives false.
        Boolean result = false;
        if (context != null && imagePath != null) {
            if (LOAD_IMAGE_MIME_TYPES == null) {
                Log.e(TAG, "checkImageFormat : Mime type is not set");
            }else {
                // With no '.', lastIndexOf returns -1, so the whole path becomes the extension.
                // That usually maps to no MIME type, and the result is false.
                String ext = imagePath.substring(imagePath.lastIndexOf('.') + 1);

                if (ext == null) {
                    Log.e(TAG, "checkImageFormat : ext is null");
                } else {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // Locale.ENGLISH keeps lowercasing independent of the device locale, so
                    // letters such as 'I' always become 'i'.
                    String mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));

                    if (mimeType == null) {
                        Log.e(TAG, "checkImageFormat : mimeType is null");
                    } else {
                        Log.d(TAG, "checkImageFormat : " + mimeType);
                        if (LOAD_IMAGE_MIME_TYPES
                                .contains(mimeType.toLowerCase(Locale.ENGLISH))) {
                            Log.d(TAG, "checkImageFormat : OK");
                            result = true;
                        } else {
                            Log.e(TAG, "checkImageFormat : This format is not supported");
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "checkImageFormat : invalid param");
        }
        return result;
    }
    
    public static Boolean checkImageFormat(Context context, Uri uri) {
        // Same acceptance rule as the path overload, but the MIME type comes from either the URL's
        // extension or the content provider, depending on the Uri scheme.
        Boolean result = false;
        if (context != null && uri != null) {
            if (LOAD_IMAGE_MIME_TYPES == null) {
                Log.e(TAG, "checkImageFormat : Mime type is not set");
            } else {
                String mimeType = null;
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

                    if (ext == null) {
                        Log.e(TAG, "checkImageFormat : ext is null");
                        return result;
                    } else {
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        mimeType = mime.getMimeTypeFromExtension(ext
                                .toLowerCase(Locale.ENGLISH));
                    }
                } else {
                    mimeType = context.getContentResolver().getType(uri);
                }

                if (mimeType == null) {
                    Log.e(TAG, "checkImageFormat : mimeType is null");
                } else {
                    Log.d(TAG, "checkImageFormat : " + mimeType);
                    if (LOAD_IMAGE_MIME_TYPES
                            .contains(mimeType.toLowerCase(Locale.ENGLISH))) {
                        Log.d(TAG, "checkImageFormat : OK");
                        result = true;
                    } else {
                        Log.e(TAG, "checkImageFormat : This format is not supported");
                    }
                }
            }
        } else {
            Log.e(TAG, "checkImageFormat : invalid param");
        }
        return result;
    }
    
    public static Boolean IsJPEGFile(Context context, String imagePath) {
        // Same steps as checkImageFormat, but only the two JPEG spellings pass. For example,
        // "a.jpeg" gives true and "a.png" gives false.
        Boolean result = false;
        if (context != null && imagePath != null) {
            if (JPEG_MIME_TYPES == null) {
                Log.e(TAG, "IsJPEGFile : Mime type is not set");
            }else {
                String ext = imagePath.substring(imagePath.lastIndexOf('.') + 1);

                if (ext == null) {
                    Log.e(TAG, "IsJPEGFile : ext is null");
                } else {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));

                    if (mimeType == null) {
                        Log.e(TAG, "IsJPEGFile : mimeType is null");
                    } else {
                        Log.d(TAG, "IsJPEGFile : " + mimeType);
                        if (JPEG_MIME_TYPES
                                .contains(mimeType.toLowerCase(Locale.ENGLISH))) {
                            Log.d(TAG, "IsJPEGFile : OK");
                            result = true;
                        } else {
                            Log.e(TAG, "IsJPEGFile : This format is not JPEG");
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "IsJPEGFile : invalid param");
        }
        return result;
    }
    
    public static Boolean IsJPEGFile(Context context, Uri uri) {
        Boolean result = false;
        if (context != null && uri != null) {
            if (JPEG_MIME_TYPES == null) {
                Log.e(TAG, "IsJPEGFile : Mime type is not set");
            } else {
                String mimeType = null;
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

                    if (ext == null) {
                        Log.e(TAG, "IsJPEGFile : ext is null");
                        return result;
                    } else {
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        mimeType = mime.getMimeTypeFromExtension(ext
                                .toLowerCase(Locale.ENGLISH));
                    }
                } else {
                    mimeType = context.getContentResolver().getType(uri);
                }

                if (mimeType == null) {
                    Log.e(TAG, "IsJPEGFile : mimeType is null");
                } else {
                    Log.d(TAG, "IsJPEGFile : " + mimeType);
                    if (JPEG_MIME_TYPES
                            .contains(mimeType.toLowerCase(Locale.ENGLISH))) {
                        Log.d(TAG, "IsJPEGFile : OK");
                        result = true;
                    } else {
                        Log.e(TAG, "IsJPEGFile : This format is not JPEG");
                    }
                }
            }
        } else {
            Log.e(TAG, "IsJPEGFile : invalid param");
        }
        return result;
    }
    
    /**
     * insert(or update) media image to media scanner db
     * @param context
     * @param uriMedia - Media.INTERNAL_CONTENT_URI or Media.EXTERNAL_CONTENT_URI
     * @param imageFile
     * @param orientationForPicture
     * @return null if context is null
     */
    public static Uri insertOrUpdateMediaImage(Context context, Uri uriMedia, File imageFile, int orientationForPicture) {
        // Looks for an existing row with the same DATA path in uriMedia. A match is updated in
        // place and its item Uri is returned; otherwise a new row is inserted and the insert's Uri
        // is returned. A null context returns null before any query.
        if (context == null)
            return null;

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(7);
        values.put(Images.Media.TITLE, imageFile.getName());
        values.put(Images.Media.DISPLAY_NAME, imageFile.getName());
        // DATE_TAKEN is set to the current time on every call, so updating an existing row also
        // moves its taken date.
        values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(Images.Media.ORIENTATION, orientationForPicture);
        values.put(Images.Media.DATA, imageFile.getPath());
        // File.length() is 0 for a missing file, so the SIZE column then records 0.
        values.put(Images.Media.SIZE, imageFile.length());
        
        Cursor cursor = null;
        try {
            // check wheather path in database(physical file) is existed or not.
            String[] PROJECTION = new String[] { Images.Media._ID };
            String WHERE_CLAUSE = Images.Media.DATA + "=?";
            String[] WHERE_ARGS = { imageFile.getPath() };
            cursor = contentResolver.query(uriMedia, PROJECTION, WHERE_CLAUSE, WHERE_ARGS, null);

            // Only the first matching row is used. For id 42, the updated Uri is uriMedia with
            // "/42" appended.
            if(cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                long id = cursor.getLong(0);
                uriMedia = ContentUris.withAppendedId(uriMedia, id);
                contentResolver.update(uriMedia, values , null, null);
                return uriMedia;
            } else {
                return contentResolver.insert(uriMedia, values);
            }
        } finally {
            // The finally block closes the cursor on both return paths and when the query throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * insert(or update) media image to media scanner db
     * @param context
     * @param isInternal - true/false (Internal DCIM or External DCIM)
     * @param imageFile
     * @param orientationForPicture
     * @return null if context is null
     */
    public static Uri insertOrUpdateMediaImage(Context context, boolean isInternal, File imageFile, int orientationForPicture) {
        // Maps the flag to the internal or external images table and delegates, so both overloads
        // share one lookup rule.
        return insertOrUpdateMediaImage(context, isInternal ? Media.INTERNAL_CONTENT_URI : Media.EXTERNAL_CONTENT_URI, imageFile, orientationForPicture);
    }
    
    /**
     * delete media image info to media scanner db<br/>
     * please see the insertOrUpdateMediaImage method 
     * @param context
     * @param uriMedia
     * @param imageFile
     */
    public static void deleteInfoMediaImage(Context context, Uri uriMedia, File imageFile) {
        // Finds the row whose DATA equals the file path and deletes it by _ID. Only the database
        // row goes; the file on disk is left in place. A null context returns at once.
        if (context == null) 
            return;

        ContentResolver contentResolver = context.getContentResolver();
        
        Cursor cursor = null;
        try {
            // check wheather path in database(physical file) is existed or not.
            String[] PROJECTION = new String[] { Images.Media._ID };
            String WHERE_CLAUSE = Images.Media.DATA + "=?";
            String[] WHERE_ARGS = { imageFile.getPath() };
            cursor = contentResolver.query(uriMedia, PROJECTION, WHERE_CLAUSE, WHERE_ARGS, null);

            if(cursor != null) {
                if(cursor.moveToFirst() && cursor.getCount() > 0) {
                    long id = cursor.getLong(0);
                    
                    // Errors from the delete are printed and swallowed, so callers cannot tell
                    // whether a row was removed.
                    try {
                        // delete record
                        contentResolver.delete(uriMedia, BaseColumns._ID + "=?", new String[] {String.valueOf(id)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } 
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * delete media image info to media scanner db<br/>
     * please see the insertOrUpdateMediaImage method 
     * @param context
     * @param isInternal - true/false (Internal DCIM or External DCIM)
     * @param imageFile
     */
    public static void deleteInfoMediaImage(Context context, boolean isInternal, File imageFile) {
        // Chooses the internal or external images table from the flag, matching the
        // insertOrUpdateMediaImage overload that took the same flag.
        deleteInfoMediaImage(context, isInternal ? Media.INTERNAL_CONTENT_URI : Media.EXTERNAL_CONTENT_URI, imageFile);
    }
    
    
    /**
     * Returns false when the source is missing or any IOException occurs during the copy, and true
     * otherwise. The destination is created or truncated by FileOutputStream.
     */
    public static boolean copyFile(File source, File dest) throws IOException{
        boolean result = true;
        if(!source.exists()){
            Log.e(TAG,"Copy fail : Source file does not exist");
            return false;
        }
        
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try{
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(dest);
            FileChannel fcin = inputStream.getChannel();
            FileChannel fcout = outputStream.getChannel();
            // A single channel transfer copies from position 0 up to the source size read at this
            // moment.
            fcout.transferFrom(fcin, 0, fcin.size());
        }catch (IOException e){
            result = false;
        }finally{
            // Both streams are closed independently, and close errors are ignored, so a failure on
            // one does not keep the other open.
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch (Exception e){
                }
            }
            if(outputStream != null){
                try{
                    outputStream.close();
                }catch (Exception e){
                }
            }
        }
        return result;
    }
    
    public static int checkNetworkConnectivity(Context context) {
        
        // Every branch below overwrites this starting value, so MOBILE is never returned merely
        // because it was the default.
        int result = CONNECTIVITY_TYPE_MOBILE;
        
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // Wifi is tested first, so a device connected to both wifi and mobile reports
        // CONNECTIVITY_TYPE_WIFI.
        if (wifi != null && wifi.isConnected()) {
            // connected wifi 
            result = CONNECTIVITY_TYPE_WIFI;
        } else if (mobile != null && mobile.isConnected()) {
            // connected cellular network
            result = CONNECTIVITY_TYPE_MOBILE;
        }else{
            // Not connected
            result = CONNECTIVITY_TYPE_NONE;
        }
        
        return result;
        
    }
    
    
    public static void deleteFiles(String dir_path) {
        // A null path string is ignored silently, whereas a null File passed to the overload is
        // logged.
        if (dir_path != null) {
            File dir = new File(dir_path);
            deleteFiles(dir);
        }
    }
    
    /**
     * Delete all file in the directory
     * @param dir : if dir is File : remove file, dir : remove directory and subfile
     */
    public static void deleteFiles(File dir) {
        if (dir == null) {
            Log.e(TAG, "deleteFiles: dir is null");
        } else {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // Subfolders are emptied recursively before their files' parent is removed,
                // because File.delete fails on a folder that still has entries.
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFiles(file);
                    } else {
                        if (!file.delete()) {
                            Log.e(TAG, "failed to delete file: " + file);
                        }
                    }
                }
                // The folder itself is deleted after its contents, so the call removes the whole
                // tree. Failures are logged and do not stop the remaining deletions.
                if (!dir.delete()) {
                    Log.e(TAG, "failed to delete file: " + dir);
                }
            } else {
                // A plain file, or a path that does not exist, takes this branch; for a missing
                // path the delete fails and is logged.
                if (!dir.delete()) {
                    Log.e(TAG, "failed to delete file: " + dir);
                }
            }
        }
    }
    
    public static void checkAndMakeSNameCardFolder(){
        Log.i(TAG, "checkAndMakeSNameCardFolder");
        
        // The folder path is built from CheckMemory.getExternalStoragePath(). mkdirs creates any
        // missing parents, and its result is not checked.
        File dir = new File(CheckMemory.getExternalStoragePath() + "/DCIM/S NameCard");
        if(!dir.exists()){
            dir.mkdirs();
        }
    }
    
    public static boolean isBCRExist(){
        // Returns a constant false; no package lookup is made.
        return false;
    }   
    
    public static int getImageWidth(Context context, String imagePath) {
        // Reads the WIDTH column of the external media row matching the path. No row, a missing
        // column or a negative value all give 0.
        int width = 0;
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(Media.EXTERNAL_CONTENT_URI, null,
                    Media.DATA + "=?", new String[] { String.valueOf(imagePath) }, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int indexWidth = c.getColumnIndex(Media.WIDTH);
                    if (indexWidth != -1) {
                        width = c.getInt(indexWidth);
                    }
                }
                c.close();
            }
        }
        // Clamps negatives to 0, so -1 becomes 0 and callers can treat 0 as "unknown".
        if (width <= 0) {
            width = 0;
        }
        return width;
    }

    /**
     * returns width of picture image</br>
     * only support imagePath URI of mediascanner
     * @param context
     * @param uri : image URI
     * @return
     */
    public static int getImageWidth(Context context, Uri uri) {
        // Queries the given Uri directly, so it works only for Uris whose provider exposes a WIDTH
        // column; anything else yields 0.
        int width = 0;
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int indexWidth = c.getColumnIndex(Media.WIDTH);
                    
                    if (indexWidth != -1)
                        width = c.getInt(indexWidth);
                }
                c.close();
            }
        }
        if (width <= 0) {
            width = 0;
        }
        return width;
    }


    public static int getImageHeight(Context context, String imagePath) {
        // Height counterpart of getImageWidth: the row is matched on DATA in the external table,
        // and an absent or negative value becomes 0.
        int height = 0;
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(Media.EXTERNAL_CONTENT_URI, null,
                    Media.DATA + "=?", new String[] { String.valueOf(imagePath) }, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int indexHeight = c.getColumnIndex(Media.HEIGHT);
                    if (indexHeight != -1) {
                        height = c.getInt(indexHeight);
                    }
                }
                c.close();
            }
        }
        if (height <= 0) {
            height = 0;
        }
        return height;
    }

    /**
     * returns height of picture image</br>
     * only support imagePath URI of mediascanner
     * @param context
     * @param uri : image URI
     * @return
     */
    public static int getImageHeight(Context context, Uri uri) {
        // Reads HEIGHT from the first row of the given Uri. A missing column, a missing row or a
        // negative value all return 0.
        int height = 0;
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = contentResolver.query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int indexHeight = c.getColumnIndex(Media.HEIGHT);
                    
                    if (indexHeight != -1)
                        height = c.getInt(indexHeight);
                }
                c.close();
            }
        }
        if (height <= 0) {
            height = 0;
        }
        return height;
    }

    
}
