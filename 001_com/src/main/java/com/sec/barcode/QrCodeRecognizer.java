/*
 * Runs QR decoding through BarcodeLib and keeps both its input and its results in static fields
 * shared by every caller. A frame comes in through setPreviewData with crop margins and offsets,
 * or as pixels through setJPEGDataQRcode, which zeroes those margins; startQRcodeRecognition then
 * calls the native preview or snapshot mode according to SecMOCR.getRecogSourceType(). On success
 * it reads five result strings, the output item table and four corner points, turns the corners
 * into qrRect and lets parseResults split the first string into typed segments. Input buffers are
 * dropped after each attempt, so new data must be set before the next call.
 */
package com.sec.barcode;

import android.graphics.Rect;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.ResolutionTable;

public class QrCodeRecognizer {
	private static byte[] previewData;
	private static int previewWidth = 0;
	private static int previewHeight = 0;
	private static int previewStride = 0;
	private static int previewCropHeight = 0;
	public static int snapshotWidth = 0;
	public static int snapshotHeight = 0;
	public static int imageWidth = 0;
	public static int imageHeight = 0;
	private static int[] snapshotPixels;
	public static BarcodeLib barcodeLib = null;
	public static String lastMessage = null;

	/**
	 * Item table read by parseResults: [1] is the item count, and item i has its start at 3i+2,
	 * its inclusive end at 3i+3 and its type code at 3i+4.
	 */
	public static int[] outputItems = null;
	/**
	 * Corner positions in the point array: x at odd indices 1 to 7, y at even indices 2 to 8.
	 */
	public static int pointX1Index = 1;
	public static int pointX2Index = 3;
	public static int pointX3Index = 5;
	public static int pointX4Index = 7;

	public static int pointY1Index = 2;
	public static int pointY2Index = 4;
	public static int pointY3Index = 6;
	public static int pointY4Index = 8;

	/**
	 * Margins and offsets are subtracted from the region size passed to the decoder and added back
	 * to the found rectangle.
	 */
	private static int cropLeft = 0;
	private static int cropTop = 0;
	private static int cropRight = 0;
	private static int cropBottom = 0;

	private static int offsetX = 0;
	private static int offsetY = 0;
	private static int offsetRight = 0;
	private static int offsetBottom = 0;

	/**
	 * Chooses the preview region: offsets against imageWidth and imageHeight, or crop margins
	 * against stride and crop height.
	 */
	private static boolean useAltCrop = false;

	public static final int MAX_RECOG_SIZE = ResolutionTable.getPixelCount(FeatureSettings.MAX_RECOG_RESOLUTION);
	/**
	 * Number of result strings fetched, requested with indices 1 through 5.
	 */
	public static int resultCount = 5;

	public static String[] results = null;
	public static String[] decodedTexts = null;
	public static int[] qrTypes = null;
	public static Rect qrRect = null;

	/**
	 * A null frame is only logged and leaves every stored value in place.
	 */
	public static void setPreviewData(byte[] prevData, int snapshotImageWidth, int snapshotImageHeight, int image_width, int image_height, int stride, int cropHeight, int left, int top, int right, int bottom, int offsetXValue, int offsetYValue, int offsetRightValue, int offsetBottomValue, boolean offsetSet){
		if( prevData == null ) {
			Log.e("QRcodeRecog", "PrevData is null!!!");
		} else {
			previewData = prevData;
			previewWidth = image_width;
			previewHeight = image_height;
			previewStride = stride;
			previewCropHeight = cropHeight;
			imageWidth = snapshotImageWidth;
			imageHeight = snapshotImageHeight;
			cropLeft = left;
			cropTop = top;
			cropRight = right;
			cropBottom = bottom;
			offsetX = offsetXValue;
			offsetY = offsetYValue;
			offsetRight = offsetRightValue;
			offsetBottom = offsetBottomValue;
			useAltCrop = offsetSet;
		}
	}

	public static boolean setJPEGDataQRcode(int[] imgData, int snapshotImageWidth, int snapshotImageHeight, int left, int top, int width, int height){
		boolean result = false;

		Log.e("QRcodeRecog", "setJPEGDataQRcode ");

		snapshotPixels = null;

		if( imgData == null ) {
			Log.e("QRcodeRecog", "ImgData is null!!!");
		} else {
			// An image over MAX_RECOG_SIZE pixels is only logged; it is still stored and the
			// method still returns true.
			if(imgData.length > MAX_RECOG_SIZE) {
				Log.e("QRcodeRecog", "Image is too big: length = " + imgData.length + ", MAX_RECOG_SIZE = " + MAX_RECOG_SIZE);
			}
			snapshotPixels = imgData;

			snapshotWidth = snapshotImageWidth;
			snapshotHeight = snapshotImageHeight;

			// Snapshot coordinates need no shift, so all margins and offsets are zeroed for
			// qrRect.
			cropLeft = 0;
			cropTop = 0;
			cropRight = 0;
			cropBottom = 0;
			offsetX = 0;
			offsetY = 0;
			offsetRight = 0;
			offsetBottom = 0;
			useAltCrop = false;

			result = true;
		}
		return result;
	}

	public static void clearResults(){
		results = null;
		qrRect = null;
		decodedTexts = null;
		qrTypes = null;
		outputItems = null;
	}

	public static boolean startQRcodeRecognition() {
		Log.i("QRcodeRecog", "[startQRcodeRecognition()] START");
		boolean qrFoundFlag = false;

		if(previewData == null && snapshotPixels == null){
			qrFoundFlag = false;
			Log.e("QRcodeRecog", "[startQRcodeRecognition()] : Imagedata is null");
		} else {
            try {
                barcodeLib = new BarcodeLib();
            } catch(Exception e){
                e.printStackTrace();
            }

            int resultValue = 0;

			try{
                // Source type 0 decodes previewData; any other value decodes snapshotPixels.
                if(SecMOCR.getRecogSourceType() == 0){
					//Preview
					if(useAltCrop){
                        // Region is the image size minus offsets on both sides, e.g. width 1920
                        // with offsets 100 and 100 gives 1720.
                        resultValue = barcodeLib.MVI_Barcode_PreviewMode(previewData, imageWidth, imageHeight, imageWidth-offsetX-offsetRight, imageHeight-offsetY-offsetBottom);
					} else {
                        resultValue = barcodeLib.MVI_Barcode_PreviewMode(previewData, previewWidth, previewHeight, previewStride-cropLeft-cropRight, previewCropHeight-cropTop-cropBottom);
					}
				} else {
					//Snapshot
                    resultValue = barcodeLib.MVI_Barcode_SnapshotMode(snapshotPixels, snapshotWidth, snapshotHeight);
				}

                // Only a return of 257 counts as a decode; the same test sets the returned flag at
                // the end.
                if(resultValue == 257) {
                    qrRect = null;
                    results = null;

                    outputItems = barcodeLib.MVI_Barcode_GetQR_OutputItems();

                    results = new String[resultCount];

                    // GetResult indices are one-based; results[0] holds the string that
                    // parseResults slices.
                    for( int i = 0; i < resultCount; i++ ) {
                        results[i] = BarcodeLib.MVI_Barcode_GetResult(i+1);
                        Log.d("QRcodeRecog", "VI_BARCODE_DECODE BarStr: " + results[i]);
                    }

					if(FeatureSettings.debugMode) Log.e("QRcodeRecog", "VI_BARCODE_DECODE BarStr: " + results);

					int[] points = barcodeLib.MVI_Barcode_GetPoints();

					if(points != null) {
						// Bounding box of the four corners, e.g. x values 10, 50, 52 and 12 give
						// 10 to 52.
						int minX = Math.min(Math.min(points[pointX1Index], points[pointX2Index]), Math.min(points[pointX3Index], points[pointX4Index]));
						int maxX = Math.max(Math.max(points[pointX1Index], points[pointX2Index]), Math.max(points[pointX3Index], points[pointX4Index]));
						int minY = Math.min(Math.min(points[pointY1Index], points[pointY2Index]), Math.min(points[pointY3Index], points[pointY4Index]));
						int maxY = Math.max(Math.max(points[pointY1Index], points[pointY2Index]), Math.max(points[pointY3Index], points[pointY4Index]));

						// Shifts the box by both margin sets; with cropLeft 20 and offsetX 0, x
						// from 10 to 52 becomes 30 to 72.
						qrRect = new Rect(minX + cropLeft + offsetX,
										minY + cropTop + offsetY,
										maxX + cropLeft + offsetX,
										maxY + cropTop + offsetY);

						parseResults();

					} else {
	                    qrRect = null;
	                    results = null;
						Log.e("QRcodeRecog", "QR code nQRcodeRect Error: " );
	                }
                } else {
                    qrRect = null;
                    results = null;
					Log.e("QRcodeRecog", "QR code Recog Error: " + resultValue);
                }
            }catch (Exception e){
                e.printStackTrace();
				Log.e("QRcodeRecog", "startQRcodeRecognition() Exception error!");
            }

			// Runs even after an exception, so each input serves one attempt while result fields
			// persist.
			previewData = null;
			snapshotPixels = null;
			barcodeLib = null;

			Log.i("QRcodeRecog", "[startQRcodeRecognition()] END");
			qrFoundFlag = (resultValue == 257);
		}

        return qrFoundFlag;
    }

    /**
     * Fills qrTypes and decodedTexts with one slot per item from outputItems and results[0]; a
     * slot whose indices are not both below the string length stays null.
     */
    public static void parseResults() {
        int i;
        int s_index = 0;
        int e_index = 0;

		if (outputItems != null) {
	        qrTypes = new int[outputItems[1]];
	        decodedTexts = new String[outputItems[1]];

			for( i = 0; i < outputItems[1]; i++ ){
				// Types 1, 3 and 4 copy the item's inclusive range; type 2 strips "mailto:" and
				// becomes type 1, or else strips "URI:".
				switch(outputItems[3*i+4]){
				case 1:
					qrTypes[i] = 1;
					if( outputItems[3*i+2] < results[0].length() && outputItems[3*i+3] < results[0].length() ) {
						decodedTexts[i] = results[0].substring(outputItems[3*i+2], outputItems[3*i+3]+1);
					}
					s_index++;
					e_index++;
					break;
				case 2:
					qrTypes[i] = 2;
					if( outputItems[3*i+2] < results[0].length() && outputItems[3*i+3] < results[0].length() ) {
						String email = results[0].substring(outputItems[3*i+2], outputItems[3*i+3]+1);
						if( email.matches(".*mailto:.*") ) {
							decodedTexts[i] = email.replaceAll( "mailto:", "" );
							qrTypes[i] = 1;
						} else {
							decodedTexts[i] = email.replaceAll( "URI:", "" );
						}
					}
					s_index++;
					e_index++;
					break;
				case 3:
					qrTypes[i] = 3;
					if( outputItems[3*i+2] < results[0].length() && outputItems[3*i+3] < results[0].length() ) {
						decodedTexts[i] = results[0].substring(outputItems[3*i+2], outputItems[3*i+3]+1);
					}
					s_index++;
					e_index++;
					break;
				case 4:
					qrTypes[i] = 4;
					if( outputItems[3*i+2] < results[0].length() && outputItems[3*i+3] < results[0].length() ) {
						decodedTexts[i] = results[0].substring(outputItems[3*i+2], outputItems[3*i+3]+1);
					}
					s_index++;
					e_index++;
					break;
				// Other codes are merged into runs: s_index and e_index mark a run's first and
				// last item, and the joined text goes into the run's last slot when the next code
				// is non-zero or the table ends. E.g. codes 0, 0, 3 leave slot 0 null with type 0,
				// put items 0 to 1 into slot 1, then set both indices to 2 for item 2.
				default:
					if( i < outputItems[1]-1 ) {
						if(outputItems[3*(i+1)+4] != 0 ) {
							qrTypes[i] = 0;
							if( outputItems[3*i+2] < results[0].length() && outputItems[3*i+3] < results[0].length() ) {
								decodedTexts[i] = results[0].substring(outputItems[3*s_index+2], outputItems[3*e_index+3]+1);
							}
							s_index = e_index + 1;
							e_index++;
					    } else {
					    	e_index++;
					    }
					} else if( i == outputItems[1]-1 ) {
						qrTypes[i] = 0;
						if( outputItems[3*i+2] < results[0].length() && outputItems[3*i+3] < results[0].length() ) {
							decodedTexts[i] = results[0].substring(outputItems[3*s_index+2], outputItems[3*e_index+3]+1);
						}
					} else {
						if( i < outputItems[1]-1 ) {
				    		if(outputItems[3*(i+1)+4] == 0 ) {
				    			s_index = i;
				    		}
						}
						e_index++;
					}
					break;
				}
			}

	        if( qrTypes != null ) {
	        	for( i = 0; i < qrTypes.length; i++ ) {
	        	}
	        }
	        if( decodedTexts != null ) {
	        	for( i = 0; i < decodedTexts.length; i++ ) {
	        	}
	        }
		} else {
			Log.i("QRcodeRecog", "[QR_Type()] null error");
		}
    }

    /**
     * The getters return the shared static objects themselves, not copies.
     */
    public static String[] getDecodedTexts(){
    	return decodedTexts;
    }

    public static Rect getQrRect(){
    	return qrRect;
    }

    public static int[] getQrTypes(){
    	return qrTypes;
    }
}
