/*
 * Takes a finished JPEG capture through recognition preparation and storage. onPictureTaken starts
 * a PictureSaveTask thread for shooting modes 0 and 1. That task calls recognizeCapturedImage,
 * which decodes and rotates the JPEG, saves a reduced thumbnail, and copies, optionally deskews
 * and denoises the pixels into CameraEngine.frameBuffer; it then calls storeImage, which writes
 * the picture file and registers it with the media store. Both synchronized methods share the
 * static CameraEngine fields frameBuffer, thumbWidth and thumbHeight, so saving the corrected
 * image depends on recognizeCapturedImage having run first. The shutter-release path requires
 * engine state 4, starts autofocus when needed and switches the engine to its capture state.
 */
package com.sec.android.app.ocr3;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.GateConfig;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.app.ocr.OcrDNR;
import com.sec.android.seccamera.SecCamera;
import com.sec.android.secvision.imageprocessing.DMCSkewCorrection;

import java.io.File;

/**
 * Handles capturing an image: starts the saving thread, prepares the
 * captured pixels for recognition and stores the picture.
 */
class CaptureController {
    /** Engine this controller works for. */
    final CameraEngine engine;
    private boolean captureFlag;
    /**
     * Read in storeImage: 0 selects ImageSavingUtils.dcimDirectory and any other value selects
     * dcimDirectoryAlt.
     */
    public int storageType;
    /**
     * Starts as null and is assigned from outside this class; storeImage uses it for the
     * media-store insert and the file-size update that follows.
     */
    ContentResolver contentResolver;

    CaptureController(CameraEngine engine) {
        this.engine = engine;
        captureFlag = false;
        contentResolver = null;
        // The storage setting is read once, at construction, so later setting changes only take
        // effect if storageType is reassigned.
        storageType = engine.settings.getStorage();
    }

    /**
     * Receives the "takePicture" camera callback and stores the image.
     * @param data final received byte array
     * @param camera active camera
     */
    public void onPictureTaken(byte[] data, SecCamera camera) {
        // Only shooting modes 0 and 1 start the saving thread and send UI message 3; other modes
        // skip saving but still run the lock release and focus reset below.
        switch (engine.settings.getShootingMode()) {
        case 0:
        case 1:
            startSavingThread(data, camera);
            engine.uiHandler.sendEmptyMessage(3);
            break;
        }
        // The AE/AWB lock is released after every picture, whatever the shooting mode.
        engine.releaseAeAwbLock();

        if (!FeatureSettings.fixedFocus) {
            engine.resetFocusState();
            engine.notifyStateListener();
        }
        ((OCR) engine.activity).setTouchAutoFocus(false);
        // Without focus-mode support the focus parameter is forced to 0; otherwise the configured
        // focus mode is restored, except while touch focus is active.
        if (!FeatureSettings.focusModeSupported) {
            engine.setFocusParameter(0);
        } else if (!CameraEngine.touchFocusActive) {
            engine.setFocusParameter(engine.settings.getFocusMode());
        }
    }

    /** Starts a thread for saving the captured image file. */
    final void startSavingThread(byte[] data, SecCamera camera) {
        // The new thread replaces any earlier reference in engine.initThread, and PictureSaveTask
        // does the recognition and storage work on it instead of on the callback thread.
        engine.initThread = new Thread(new PictureSaveTask(this, data));
        engine.initThread.setName("pictureSavingThread");
        engine.initThread.start();
    }

    /**
     * Creates the thumbnail and prepares the pixel buffer of the captured image.
     * @param jpegData final received byte array
     */
    final synchronized boolean recognizeCapturedImage(byte[] jpegData) {
        Log.i("OCREngine", "[ocrRecognizeCapturedImage()]");

        // The result is true only when decoding, rotation, pixel copy and the optional skew buffer
        // all succeed, and frameBuffer then holds the processed pixels.
        boolean recognized = false;
        boolean noError = false;
        BitmapDecoder jpegDecoder = null;
        String finalFileName = null;

        // frameBuffer is cleared first, so any failure below leaves it null instead of holding the
        // previous capture's pixels, which storeImage would otherwise save.
        CameraEngine.frameBuffer = null;

        if (jpegData == null) {
            Log.e("OCREngine", "[ocrRecognizeCapturedImage() : jpegData is null !");
        } else {
            jpegDecoder = new BitmapDecoder();

            // JPEG Parsing
            noError = jpegDecoder.decodeBytes(jpegData);

            if (!noError || jpegDecoder.getSourceBitmap() == null) {
                Log.e("OCREngine", "[ocrRecognizeCapturedImage() : bitmap is null !");
            } else {
                // The EXIF orientation of the current JPEG rotation is stored before the bitmap is
                // rotated.
                CameraEngine.captureFlag = engine
                        .toExifOrientation(engine.getJpegRotation());

                // The rotation is applied to the decoded bitmap, and isImageReady then reports
                // whether a rotated image is available from getImage.
                jpegDecoder.setRotation(engine.getJpegRotation());

                noError = jpegDecoder.isImageReady();

                if (!noError || jpegDecoder.getImage() == null) {
                    Log.e("OCREngine", "[ocrRecognizeCapturedImage() : rotation is failed !");
                    // On a rotation failure the decoder is released here, recognized stays false
                    // and no thumbnail is made.
                    jpegDecoder.release();
                } else {
                    /******************************************************
                     * getOCRWholeDataFromImage 
                     ******************************************************/
                    // Make thumbnail image
                    final int baseSize = 2048;
                    // Worked example: a 4000x3000 image has a side over 2048, so it is divided by
                    // 3 to 1333x1000; a 1600x1200 image is halved to 800x600. The false flag turns
                    // off filtering in createScaledBitmap.
                    final int divideSize = 3;
                    final int thumbReductionScale = 2;

                    // These first hold the rotated image size; they size the thumbnail here and
                    // later the pixel buffers and the bitmap in storeImage.
                    CameraEngine.thumbWidth = jpegDecoder.getImage().getWidth();
                    CameraEngine.thumbHeight = jpegDecoder.getImage().getHeight();
                    CameraEngine.lastBitmap = jpegDecoder.getImage();

                    Log.e("OCREngine",
                            "[ocrRecognizeCapturedImage() : Make thumbnail image ++]");
                    // The same timestamp that names the thumbnail is taken here, so pendingName
                    // and the thumbnail file name share one date-time stem.
                    final long dateTaken = engine.getTimestamp();
                    engine.pendingName = ImageSavingUtils.formatDateTimeName(dateTaken);

                    Bitmap scaleThumbnailBitmap = null;
                    try {
                        if (CameraEngine.thumbWidth > baseSize || CameraEngine.thumbHeight > baseSize) {
                            scaleThumbnailBitmap = Bitmap
                                    .createScaledBitmap(CameraEngine.lastBitmap, CameraEngine.thumbWidth
                                            / divideSize, CameraEngine.thumbHeight
                                            / divideSize, false);
                        } else {
                            scaleThumbnailBitmap = Bitmap
                                    .createScaledBitmap(CameraEngine.lastBitmap, CameraEngine.thumbWidth
                                            / thumbReductionScale, CameraEngine.thumbHeight
                                            / thumbReductionScale, false);
                        }
                    } catch (OutOfMemoryError e) {
                        // On OutOfMemoryError the garbage collector is requested and the same
                        // scale is tried once more; a second failure leaves the thumbnail null,
                        // and processing continues without it.
                        if (scaleThumbnailBitmap != null) {
                            scaleThumbnailBitmap.recycle();
                            scaleThumbnailBitmap = null;
                        }

                        System.gc();

                        try {
                            if (CameraEngine.thumbWidth > baseSize || CameraEngine.thumbHeight > baseSize) {
                                scaleThumbnailBitmap = Bitmap.createScaledBitmap(
                                        CameraEngine.lastBitmap,
                                        CameraEngine.thumbWidth / divideSize, CameraEngine.thumbHeight
                                                / divideSize, false);
                            } else {
                                scaleThumbnailBitmap = Bitmap.createScaledBitmap(
                                        CameraEngine.lastBitmap, CameraEngine.thumbWidth / thumbReductionScale,
                                        CameraEngine.thumbHeight / thumbReductionScale, false);
                            }
                        } catch (OutOfMemoryError ex) {
                            Log.e("OCREngine",
                                    "[ocrRecognizeCapturedImage() : Make thumbnail image : "
                                            + ex);

                            if (scaleThumbnailBitmap != null) {
                                scaleThumbnailBitmap.recycle();
                                scaleThumbnailBitmap = null;
                            }

                            scaleThumbnailBitmap = null;
                        }
                    }

                    // The thumbnail name is pendingName plus "_thumb.jpg", written to the
                    // directory given by the ocr_history_thumb_path resource.
                    finalFileName = engine.pendingName + "_thumb" + ".jpg";
                    String imagePath = null;

                    if (engine.activity != null)
                        imagePath = engine.activity.getResources()
                                .getString(R.string.ocr_history_thumb_path);

                    // recordingName points to the saved thumbnail, or is null when no thumbnail
                    // could be made, so its value shows whether a thumbnail exists.
                    if (scaleThumbnailBitmap != null) {
                        engine.recordingName = imagePath + "/" + finalFileName;

                        ImageSavingUtils.saveThumbnailImage(engine.activity, imagePath,
                                finalFileName, dateTaken, FeatureSettings.thumbnailQuality, scaleThumbnailBitmap,
                                jpegData);
                    } else {
                        Log.e("OCREngine",
                                "[ocrRecognizeCapturedImage() : Make thumbnail image : scaleThumbnailBitmap is null");
                        engine.recordingName = null;
                    }

                    Log.e("OCREngine",
                            "[ocrRecognizeCapturedImage() : Make thumbnail image --]");

                    // Get Bitmap Data !!!
                    int[] imageBuffer = null;

                    // The pixel stage runs even when the thumbnail failed, because it works on the
                    // full rotated bitmap.
                    if (null == CameraEngine.lastBitmap) {
                        Log.e("OCREngine", "[getOCRWholeDataFromImage] mImageBmp is null !");
                    } else {
                        CameraEngine.thumbWidth = CameraEngine.lastBitmap.getWidth();
                        CameraEngine.thumbHeight = CameraEngine.lastBitmap.getHeight();

                        try {
                            // One int per pixel: a 4000x3000 image needs 12,000,000 ints, about 48
                            // MB, which is why allocation failure gets a gc and one retry.
                            imageBuffer = new int[CameraEngine.thumbWidth * CameraEngine.thumbHeight];
                        } catch (OutOfMemoryError e) {
                            System.gc();

                            try {
                                imageBuffer = new int[CameraEngine.thumbWidth * CameraEngine.thumbHeight];
                            } catch (OutOfMemoryError ex) {
                                Log.e("OCREngine",
                                        "[ocrRecognizeCapturedImage()] out of memory(1):"
                                                + CameraEngine.thumbWidth
                                                * CameraEngine.thumbHeight);
                                imageBuffer = null;
                                System.gc();
                            }
                        }

                        if (imageBuffer != null) {
                            try {
                                // The stride equals the width, so rows are packed back to back and
                                // pixel (x, y) lands at index y * width + x.
                                CameraEngine.lastBitmap.getPixels(imageBuffer, 0, CameraEngine.thumbWidth,
                                        0, 0, CameraEngine.thumbWidth, CameraEngine.thumbHeight);
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                                Log.e("OCREngine",
                                                "[getOCRWholeDataFromImage] IllegalArgumentException: x + width("
                                                        + CameraEngine.thumbWidth
                                                        + ") must be <= bitmap.width():"
                                                        + CameraEngine.lastBitmap.getWidth() + "x"
                                                        + CameraEngine.lastBitmap.getHeight());
                                imageBuffer = null;
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                                Log.e("OCREngine",
                                        "[getOCRWholeDataFromImage] Error ArrayIndexOutOfBoundsException !");
                                imageBuffer = null;
                            }
                        }

                        // The full bitmap is recycled and the decoder released right after the
                        // copy, so from here on only the int buffer holds the image and lastBitmap
                        // is null.
                        CameraEngine.lastBitmap.recycle();
                        CameraEngine.lastBitmap = null;

                        jpegDecoder.release();

                        // Without a pixel buffer recognition ends here, and frameBuffer stays null
                        // from the clearing at the start.
                        if (!noError || (imageBuffer == null)) {
                            Log.e("OCREngine",
                                    "[getOCRWholeDataFromImage()] invalid state(1):" + noError
                                            + "," + imageBuffer);
                            noError = false;
                        } else {
                            Log.i("OCREngine", "DMCSkewCorrection  before @1");

                            // Skew correction needs a second buffer of the same size: imageBuffer
                            // is the input and frameBuffer receives the corrected output.
                            if (FeatureSettings.skewCorrectionEnabled) {
                                // Skew correction
                                try {
                                    CameraEngine.frameBuffer = new int[CameraEngine.thumbWidth
                                            * CameraEngine.thumbHeight];
                                } catch (OutOfMemoryError e) {
                                    // If this retry also fails, frameBuffer is first set to the
                                    // uncorrected imageBuffer below, but noError is false, so the
                                    // check after it clears frameBuffer and recognition fails.
                                    CameraEngine.frameBuffer = null;

                                    System.gc();

                                    try {
                                        CameraEngine.frameBuffer = new int[CameraEngine.thumbWidth
                                                * CameraEngine.thumbHeight];
                                    } catch (OutOfMemoryError ex) {
                                        Log.e("OCREngine",
                                                "[ocrRecognizeCapturedImage()] out of memory(2):"
                                                        + CameraEngine.thumbWidth
                                                        * CameraEngine.thumbHeight);
                                        CameraEngine.frameBuffer = null;
                                        noError = false;

                                        System.gc();
                                    }
                                }

                                // DMCSkewCorrection imageBuffer -> frameBuffer
                                if (imageBuffer != null && CameraEngine.frameBuffer != null) {
                                    Log.i("OCREngine",
                                            "DMCSkewCorrection  before in capture mode");
                                    DMCSkewCorrection.correctSkew(imageBuffer, CameraEngine.frameBuffer,
                                            CameraEngine.thumbWidth, CameraEngine.thumbHeight);
                                } else {
                                    Log.v("OCREngine",
                                            "DMCSkewCorrection : output buffer is null : ignore!");
                                    // When the output buffer could not be allocated, the
                                    // uncorrected pixels are used as the frame.
                                    CameraEngine.frameBuffer = imageBuffer;
                                }
                            } else {
                                CameraEngine.frameBuffer = imageBuffer;
                            }

                            if (!noError || CameraEngine.frameBuffer == null) {
                                CameraEngine.frameBuffer = null;
                                noError = false;
                            } else {
                                Log.v("OCREngine", "[ProcessDNR ++] mImgWidth : "
                                        + CameraEngine.thumbWidth + ", mImgHeight : "
                                        + CameraEngine.thumbHeight);
                                // Denoising runs on frameBuffer only after a valid buffer is
                                // confirmed, and it uses the same width and height as the copy.
                                OcrDNR.ProcessDNR(CameraEngine.frameBuffer, CameraEngine.thumbWidth,
                                        CameraEngine.thumbHeight);
                                Log.v("OCREngine", "[ProcessDNR --] ");

                                Log.v("OCREngine",
                                        "[ocrRecognizeCapturedImage()] mImgWidth : "
                                                + CameraEngine.thumbWidth + ", mImgHeight : "
                                                + CameraEngine.thumbHeight);
                            }
                            // This is the only place recognized can become true.
                            recognized = noError;
                        }
                    }
                }
            }

        }

        return recognized;
    }

    /**
     * Saves the given "pictureImage" to a file.
     * @param data byte array of JPEG image
     */
    final synchronized boolean storeImage(byte[] data) {
        Bitmap bitmap = null;
        // Override mode applies when the auto-save preference is off or the OCR function mode is
        // 4: the picture always goes to the fixed name CapturedImage.jpg, replacing the last one,
        // and gets no new media-store row.
        Boolean overrideCapturedImage = false;
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(engine.activity);

        if (!preference.getBoolean("setting_image_auto_save", false)
                || (engine.settings.getOCRFuncMode() == 4)) {
            overrideCapturedImage = true;// if auto save setting is false, image will be overwritten.
        }

        // Any earlier tracker is released before a new one is decoded, so only one PreviewBitmap
        // is held at a time.
        if (engine.tracker != null) {
            engine.tracker.release();
            engine.tracker = null;
        }

        if (!FeatureSettings.saveCorrectedImage) {
            try {
                engine.tracker = new PreviewBitmap();
                // Both sizes are geometric means: a 4000x3000 capture gives sqrt(12,000,000),
                // about 3464, and a 1920x1080 surface gives 1440; OcrUtil.scaleFactor turns the
                // pair into the decode scale.
                int screenSize = (int)Math.sqrt(ResolutionTable.getWidthForIndex((engine.settings.getResolution()))
                        * ResolutionTable.getHeightForIndex((engine.settings.getResolution())));
                int maxScreenSize = (int)Math.sqrt(engine.surfaceWidth * engine.surfaceHeight);

                engine.tracker.decode(data, OcrUtil.scaleFactor(screenSize, maxScreenSize));
            } catch (OutOfMemoryError e) {
                // When out of memory the tracker is dropped and saving continues without it, using
                // only the JPEG bytes.
                Log.w("OCREngine", "Out of memory while creating bitmap.");
                if (engine.tracker != null)
                    engine.tracker.release();
                engine.tracker = null;

                System.gc();
            }
        }

        if (FeatureSettings.saveCorrectedImage) {
            // In corrected-image mode the saved picture is rebuilt from frameBuffer, so thumbWidth
            // and thumbHeight must still describe that buffer from recognizeCapturedImage.
            Bitmap tmpBitmap = Bitmap.createBitmap(CameraEngine.thumbWidth, CameraEngine.thumbHeight, Bitmap.Config.ARGB_8888);

            if (CameraEngine.frameBuffer != null) {
                try {
                    tmpBitmap.setPixels(CameraEngine.frameBuffer, 0, CameraEngine.thumbWidth, 0, 0, CameraEngine.thumbWidth, CameraEngine.thumbHeight);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    Log.e("OCREngine", "[ocrRecognizeCapturedImage()] IllegalArgumentException: x + width(" + CameraEngine.thumbWidth + ") must be <= bitmap.width():" + CameraEngine.lastBitmap.getWidth() + "x" + CameraEngine.lastBitmap.getHeight());
                    return false;
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    Log.e("OCREngine", "[ocrRecognizeCapturedImage()] Error ArrayIndexOutOfBoundsException !");
                }
            } else {
                // With no frameBuffer the bitmap stays blank, and it is still the one passed on to
                // be saved.
                Log.e("OCREngine", "[ocrRecognizeCapturedImage()] mBmpStill == null !");
            }

            if (engine.getJpegRotation() != 0) {
                BitmapDecoder bd = new BitmapDecoder();
                // The angle passed is 360 minus the JPEG rotation, for example 270 for a rotation
                // of 90, the complement of the rotation applied in recognizeCapturedImage.
                bitmap = bd.rotateBitmap(tmpBitmap, 360 - engine.getJpegRotation());
            } else {
                bitmap = tmpBitmap;
            }

            if (!FeatureSettings.saveCorrectedImage && CameraEngine.frameBuffer != null)
                CameraEngine.frameBuffer = null;
        }

        boolean bSuccess = true;
        try {
            long dateTaken;
            String imagePath;
            dateTaken = engine.getTimestamp();
            // The date-time title names the file and becomes the media-store TITLE, unless
            // override mode replaces it below.
            engine.pictureTitle = ImageSavingUtils.formatDateTimeName(dateTaken);
            String filename = engine.pictureTitle + ".jpg";

            if (storageType == 0) {
                imagePath = ImageSavingUtils.dcimDirectory;
            } else {
                imagePath = ImageSavingUtils.dcimDirectoryAlt;
            }

            if (overrideCapturedImage) {
                 engine.pictureTitle = "CapturedImage.jpg";
                 filename = "CapturedImage.jpg";
                 engine.lastSavedPath = imagePath + "/" + filename;

                 // In override mode the old CapturedImage.jpg is deleted from disk and its
                 // media-store entry removed before the new one is written, so only one copy
                 // exists.
                 File temp = new File(engine.lastSavedPath);
                 if (temp.exists()) {
                     if (temp.delete()) {
                         OCRUtils.deleteMediaStoreEntryFromStorage(engine.activity, false, temp);
                         Log.v("OCREngine", "[OCR Engine]file delete Success " +engine.lastSavedPath + ", URI : " + Uri.fromFile(temp));
                     } else {
                         Log.e("OCREngine", "[OCR Engine]file delete Fail " +engine.lastSavedPath + ", URI : " + Uri.fromFile(temp));
                     }
                }
            } else {
                engine.lastSavedPath = imagePath + "/" + filename;
            }

            File actualfile = new File(engine.lastSavedPath);
            int idx = 0;

            // Duplicate names get a counter: if title.jpg exists the next try is title(0).jpg,
            // then title(1).jpg, until a free name is found. Override mode skips this loop because
            // it always reuses the fixed name.
            while (actualfile.exists() && !overrideCapturedImage) {
                Log.e("OCREngine", "Duplicated file name found: " + engine.lastSavedPath);
                filename = engine.pictureTitle + "(" + idx + ")" + ".jpg";
                engine.lastSavedPath = imagePath + "/" + filename;
                Log.e("OCREngine", "New file name created: " + engine.lastSavedPath);

                actualfile = new File(engine.lastSavedPath);
                idx++;
            }

            // The same rotation feeds the tracker's sample index and the ORIENTATION column of the
            // media-store row.
            int orientationForPicture = engine.getJpegRotation();

            if (engine.tracker != null) {
                engine.tracker.setSampleIndex(orientationForPicture);
            }

            // Corrected-image mode writes the rebuilt bitmap; otherwise the original JPEG bytes
            // are written unchanged.
            if (FeatureSettings.saveCorrectedImage)
                bSuccess = ImageSavingUtils.saveImage(imagePath, filename, dateTaken, bitmap, null);
            else
                bSuccess = ImageSavingUtils.saveImage(imagePath, filename, dateTaken, null, data);

            Log.v("OCREngine", "storeImage bSuccess: " + bSuccess);

            if (!bSuccess && engine.mainHandler != null) {
                // A failed save is reported to mainHandler as message 100.
                engine.mainHandler.sendEmptyMessage(100);
            }

            if (bSuccess) {
                // A new media-store row is added only when insertion is enabled and override mode
                // is off; WIDTH and HEIGHT come from the resolution setting, not from the saved
                // bitmap.
                if (FeatureSettings.mediaStoreInsertEnabled
                        && !overrideCapturedImage) {
                    ContentValues values = new ContentValues(7);
                    values.put(ImageColumns.TITLE, engine.pictureTitle);
                    Log.e("OCREngine", "[PreProcessImage] orientationForPicture : "+ orientationForPicture);
                    values.put(ImageColumns.DISPLAY_NAME, filename);
                    values.put(ImageColumns.DATE_TAKEN, dateTaken);
                    values.put(ImageColumns.MIME_TYPE, "image/jpeg");
                    values.put(ImageColumns.ORIENTATION, orientationForPicture);
                    values.put(ImageColumns.DATA, engine.lastSavedPath);
                    values.put(ImageColumns.HEIGHT,ResolutionTable.getHeightForIndex(engine.settings.getResolution()));
                    values.put(ImageColumns.WIDTH,ResolutionTable.getWidthForIndex(engine.settings.getResolution()));
                    // DATE_MODIFIED is in seconds, so the millisecond timestamp is divided by
                    // 1000, for example 1,700,000,000,123 becomes 1,700,000,000.
                    values.put(ImageColumns.DATE_MODIFIED, dateTaken / 1000);

                    try {
                        Uri uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (GateConfig.isGateEnabled())
                            Log.i("GATE", "<GATE-M>PICTURE_TAKEN : " + engine.lastSavedPath + " </GATE-M>");
                        // The file size is filled in after the insert, from the file already
                        // written to disk.
                        ImageSavingUtils.updateFileSize(this.contentResolver, uri, new File(imagePath, filename).length());

                        engine.lastSavedUri = uri;
                        if (engine.activity != null) {
                            engine.activity.sendBroadcast(new Intent(
                                    "com.android.camera.NEW_PICTURE", engine.lastSavedUri));
                        }
                    } catch (SQLiteFullException ex) {
                        // When the database is full a toast is shown; the file stays on disk and
                        // bSuccess is still true.
                        Log.e("OCREngine", "Not enough space in database");
                        Toast.makeText(engine.activity, R.string.low_database_storage_view_text,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a new row, a MEDIA_SCAN broadcast for the file path is sent instead.
                    File scanFile = new File(engine.lastSavedPath);
                    if (engine.activity != null) {
                        engine.activity.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri
                                .fromFile(scanFile)));
                    }
                }

                // restartRequested is set only after a successful save.
                engine.restartRequested = true;
            }

        } catch (Exception e) {
            // Any other exception is logged, and the method returns bSuccess as it was at that
            // point.
            Log.e("OCREngine", "Exception while compressing image.", e);
        }
        return bSuccess;
    }

    /**
     * Logs whether a shutter event can be handled in the current state.
     */
    public void handleShutterEvent() {
        // 4: state that allows taking a picture
        if (!engine.isCapturing() && engine
                .engineState.getRequestCode() == 4) {
            // This handler only logs; it neither changes state nor starts a capture.
            Log.v("OCREngine", "handleShutterEvent" + engine.settings.getShootingMode());
        } else {
            Log.e(
                    "OCREngine", "handleShutterEvent - isCapturing:"
                            + engine.isCapturing()
                            + " current state:" + engine.engineState.getRequestCode()
            );
        }
    }

    /** Invoked every time when shutter event is released. */
    public void handleShutterReleaseEvent() {
        Log.i("OCREngine", "handleShutterReleaseEvent - mFocusState: " + engine.focusState);

        // A release is ignored while a capture or an autofocus is running.
        if (engine.isCapturing() || engine.isAutoFocusing()) {
            Log.i("OCREngine", "handleShutterReleaseEvent returning..");
            return;
        }

        // Capture only starts from state 4; any other state just logs and returns.
        if (engine.engineState.getRequestCode() != 4) {
            Log.i("OCREngine", "Wrong state for take picture: " + engine
                    .engineState.getRequestCode());
            return;
        }

        if (!FeatureSettings.fixedFocus) {
            // The expression reads isFocusing() || (state != 0 && state != 4); in that case no new
            // autofocus starts and only an active touch-focus flag is cleared, otherwise an
            // autofocus is scheduled.
            if (engine.isFocusing() || engine.getFocusState() != 0
                    && engine.getFocusState() != 4) {
                if (CameraEngine.touchFocusActive) {
                    ((OCR) engine.activity).setTouchAutoFocus(false);
                }
            } else {
                engine.scheduleAutoFocus();
            }
        }

        // Orientation is locked before the capture state begins.
        engine.activity.lockOrientation(true);
        enterCaptureState();
    }

    /**
     * Invoked every time in order to enter the capture state.
     */
    public void enterCaptureState() {
        // The engine state is switched to map entry 2 before anything is scheduled, so messages
        // that StateMessageHandler forwards afterwards reach the capture state; take-picture is
        // scheduled before stop-preview.
        engine.engineState = (AbstractHandler) engine.engineMap.get(2);
        engine.scheduleTakePicture();
        engine.scheduleStopPreview();
        ((OCR) engine.activity).pauseAudioPlayback();
    }
}
