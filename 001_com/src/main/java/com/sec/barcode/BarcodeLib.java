/*
 * Declares the entry points of a native barcode decoder library, loaded once when the class loads;
 * a load failure is printed rather than thrown.
 */
package com.sec.barcode;

public class BarcodeLib {

	public static native String MVI_Barcode_GetResult(int MVI_QRCODE_OUTPUT_TYPE);
	public native int MVI_Barcode_SnapshotMode(int[] YBuf, int width, int height);
	public native int MVI_Barcode_PreviewMode(byte[] YBuf, int image_width, int image_height, int roi_width, int roi_height);
	public native int[] MVI_Barcode_GetPoints();
	public native int[] MVI_Barcode_GetQR_OutputItems();

	static {
		try {
			System.loadLibrary("BarcodeDecoder3_Lib");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
}
