/*
 * Picks names for exported text and image files and writes them under a fixed export folder.
 * Callers can build a timestamped name with createTimestampedFileName and avoid overwriting with
 * findUniqueExportPath. They then write bytes with saveTextFile or copy an image with
 * saveImageToGallery. Both savers create defaultExportDir if it is missing and show a toast on
 * success. getBaseName and getExportExtension supply the name parts, and isMissingFile checks a
 * path. Bad parameters and IOExceptions are logged or swallowed and reported as false or null
 * instead of being thrown.
 */
package com.sec.android.app.ocr3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 
 * DESCRIPTION : FileExportUtils - 다른 어플리케이션에서 쓸 수 있도록 사진과 텍스트파일을 
 * 저장하는 기능을 담당함
 */
public class FileExportUtils
{
   /**
    * Both paths are built once, when the class is initialised, so they reflect StorageUtils and
    * hasInternalSd at that moment. The save and rename helpers here use only defaultExportDir.
    */
   public static final String defaultExportDir =
      new String (StorageUtils.getInternalPath() + "/Optical Reader Export");

   public static final String exportDir = (FeatureSettings.hasInternalSd)
         ? new String (StorageUtils.getExternalPath() + "/Optical Reader Export")
         : new String (StorageUtils.getInternalPath() + "/Optical Reader Export");

   // ===============================================================================================
   public static String getExportExtension(final int _type)
   {
      String ext = null;
      // Maps 0, 1 and 2 to TXT, PDF and JPG. Any other type is logged and yields null, which
      // string concatenation in the callers turns into the text null.
      switch (_type)
      {
         case 0: ext = "TXT"; break;
         case 1: ext = "PDF"; break;
         case 2: ext = "JPG"; break;
         default:
            Log.e("FileExportUtils", "getExtString : Invalid param(" + _type + ")");
            break;
      }

      return ext;
   } // getExportExtension

   // ===============================================================================================
   public static boolean isMissingFile(final String _filePath)
   {
      boolean missing = false;

      // A null path counts as not missing and returns false. Otherwise the result is true only
      // when nothing exists at the path.
      if (_filePath != null)
      {
         File file = new File(_filePath);
         if (file != null && !file.exists())
         {
            missing = true;
         }
      }
      return missing;
   } // isMissingFile

   // ===============================================================================================
   public static String getBaseName(final String _filePath, final boolean _includeExt)
   {
      String desc = null;

      if (_filePath != null)
      {
         String path = _filePath;
         // get raw file name
         if (_includeExt)
         {
            File file = new File(_filePath);
            if (file != null)
            {
               path = file.getName();
            }
            else
            {
               return desc;
            }
         }

         desc = path;
         int index = path.lastIndexOf(".");
         if (index >= 0)
         {
            desc = path.substring(0, index);
         }
      }
      return desc;
   } // getBaseName

   // ===============================================================================================
   public static String createTimestampedFileName(int _type)
   {
      String ext = FileExportUtils.getExportExtension(_type);
      // The name is the local date and time to the second plus the type's extension, so two calls
      // within the same second return the same name.
      DateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
      Date now = new Date();
      String appendix = format.format(now);
      return appendix + "." + ext;
   } // createTimestampedFileName

   // ===============================================================================================
   public static String findUniqueExportPath(String _filePath, final int _type)
   {
      String path = null;
      String extension =  FileExportUtils.getExportExtension(_type);

      if (_filePath == null)
      {
         return null;
      }

      // if file is not exist...
      if (new File(_filePath).exists() == false)
      {
         // A path that does not exist yet is returned unchanged, keeping its own directory and
         // extension.
         Log.v("FileExportUtils", "checkNRenameExportFileName:replace => the original file is a new file(" + _filePath + ")");
         return _filePath;

      }

      // Every candidate from here on goes into defaultExportDir with the extension from _type,
      // whatever directory and extension the given path had.
      String descName = getBaseName(_filePath, true);
      int ii = 1;
      int i = 100;

      // Tries the suffixes _1 through _100 in turn. For example, if /d/scan.TXT exists and
      // scan_1.TXT is taken in the export folder, the second pass finds scan_2.TXT free and
      // returns that path.
      while (i-- > 0)
      {
         path = FileExportUtils.defaultExportDir + "/" + descName + "_" + ii + "." + extension;

         File file = new File(path);
         if (file == null ||
            file.exists())
         {
            ii++;
         }
         else
         {
            break;
         }
      }

      // the counter only drops below zero when every attempt failed
      if (i < 0)
      {
         Log.e("FileExportUtils", "checkNRenameExportFileName:replace => fail!!");
         path = null;
      }
      return path;
   } // findUniqueExportPath

   // ===============================================================================================
   public static boolean saveTextFile(final Context _context, final String _dstFilePath, final byte[] _data)
   {
      boolean success = false;

      if (_context == null)
      {
         Log.e("FileExportUtils", "textExportToTxt : Invalid param(context is null)");
      }
      else if (_dstFilePath == null)
      {
         Log.e("FileExportUtils", "textExportToTxt : Invalid param(filePath is null)");
      }
      else
      {
         // The export folder is created if it is missing, but the file is written to _dstFilePath
         // wherever that points.
         String dirPath = FileExportUtils.defaultExportDir;

         File exportDir = new File(dirPath);
         if (!exportDir.exists())
         {
            exportDir.mkdirs();
            exportDir.setReadable(true);
            exportDir.setExecutable(true);
         }
         File file = new File(_dstFilePath);
         if (file == null)
         {
            Log.e("FileExportUtils", "textExportToTxt : file is null");
         }
         else
         {
            try
            {
               // Any existing file at the path is overwritten. A null _data makes write throw
               // NullPointerException, which this catch does not handle.
               FileOutputStream fileOS = new FileOutputStream(file);
               fileOS.write(_data);
               fileOS.flush();
               fileOS.close();
               // The scan broadcast and the toast run only after the data is written and the
               // stream closed. success is set last, so an IOException at any earlier step returns
               // false.
               _context.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri.fromFile(file)));
               Toast.makeText(_context, _context.getString(R.string.ocr_setected_text_saved_as_tpopup_msg, file.getName(), file.getParent()), Toast.LENGTH_LONG).show();
               success = true;
            }
            catch (IOException e)
            {
               // export failed, report false
            }
         }
      }

      return success;
   } // saveTextFile

   // ===============================================================================================
   public static boolean saveImageToGallery(final Context _context, final ContentResolver _cr,
         final String _srcFilePath, final String _dstFilePath)
   {
      // get the current time
      GregorianCalendar calendar = new GregorianCalendar();
      // The capture time is read before the parameters are checked and is passed to the media
      // store as the date taken.
      TimeZone timeZone = TimeZone.getTimeZone(new Time().timezone);
      calendar.setTimeZone(timeZone);
      long dateTaken = calendar.getTimeInMillis();
      boolean success = false;

      // check params
      if (_context == null ||
         _srcFilePath == null ||
         _dstFilePath == null ||
         _srcFilePath.equals(_dstFilePath))
      {
         // Reached for a null context, a null path, or source and destination paths that are
         // equal, which would mean copying a file onto itself.
         Log.e("FileExportUtils", "saveImageFileToGallery : Invalid param");
      }
      else
      {
         String dirPath = FileExportUtils.defaultExportDir;
         File exportDir = new File(dirPath);

         if (!exportDir.exists())
         {
            exportDir.mkdirs();
            exportDir.setReadable(true);
            exportDir.setExecutable(true);
         }

         File srcFile = new File(_srcFilePath);
         File dstFile = new File( _dstFilePath);

         try
         {
            OCRUtils.copyFile(srcFile, dstFile);

            // Without a ContentResolver, the copy still counts as a success, but the file is not
            // added to the media store and no toast is shown.
            if (_cr != null)
            {
               // The orientation is read from the source file, since the copy holds the same
               // image.
               int orientation = ImageManager.getOrientation(_srcFilePath);
               OCRUtils.insertImageToMediaStore(_context, _dstFilePath, _cr,
                     orientation, dateTaken);
               Toast.makeText(_context, _context.getString(R.string.ocr_file_export_msg,
                  _dstFilePath), Toast.LENGTH_LONG).show();
            }
            success = true;
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      return success;
   } // saveImageToGallery

}
