/*
 * Holds a source bitmap, a rotated copy of it and, on request, that copy's pixels as an int array.
 * The expected order is rotateBitmap() first, then convertRotateBitmapToArray(), checking each
 * boolean result. getWidth, getHeight and getResizedRatio report sizes after the rotation.
 * Out-of-memory errors are caught rather than thrown, so failure shows up as false or null.
 */
package com.sec.android.app.ocrseg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	
	public static final String TAG = "BitmapUtils";
	
    private static final boolean DEBUG = false;
	
	protected Bitmap mBitmap; // original bitmap
	private Bitmap mRotateBitmap;
	/**
	 * Rotation in degrees. A new value takes effect only at the next rotateBitmap() call, and
	 * setRotation stores it without reducing it modulo 360.
	 */
	private int mRotation;
	/* if BitmapUtils.convertRotateBitmapToArray() is called, always check the return value!! */
	private int[] nImage;
	
	public BitmapUtils(Bitmap aBitmap) {
		mBitmap = aBitmap;
		mRotateBitmap = null;
		nImage = null;
		mRotation = 0;
	}
	
	public BitmapUtils(Bitmap aBitmap, int degree) {
		mBitmap = aBitmap;
		mRotateBitmap = null;
		nImage = null;
		// In Java -450 % 360 gives -90, so a negative input stays negative.
		mRotation = degree % 360;
	}

	public void setRotation(int degree) {
		mRotation = degree;
	}
	
	public int getOrientation() {
		return mRotation;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public void setBitmap(Bitmap aBitmap) {
		mBitmap = aBitmap;
	}
	
	public Bitmap getRotateBitmap() {
		return mRotateBitmap;
	}
	
	public int[] getImage() {
		return nImage;
	}
	
	public boolean rotateBitmap() {
        if (mBitmap == null) {
        	return false;
        }
        Log.v(TAG, "rotateBitmap E mRotation : " + mRotation);

        Matrix matrix = new Matrix();

        // A previous result is recycled only when it is not mBitmap itself; with rotation 0 the
        // two are the same object, and recycling it would free the source.
        if (mRotateBitmap != null) {
    		if (mRotateBitmap != mBitmap) {
    			mRotateBitmap.recycle();
    		}
    		mRotateBitmap = null;
    	}
        
        if (mRotation != 0) {
            Bitmap rotate_bitmap = null;
        	matrix.postRotate(mRotation);
        	try {	
        		rotate_bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        		// The matrix output is copied into a mutable ARGB_8888 bitmap and the intermediate
        		// is freed. A non-zero rotation therefore yields a writable bitmap in a known
        		// format.
        		mRotateBitmap = rotate_bitmap.copy(Bitmap.Config.ARGB_8888, true);
            	
        		if (rotate_bitmap != null) {
        			rotate_bitmap.recycle();
        		}
        	} catch (OutOfMemoryError e) {
        		/* drop any partially created bitmaps and report failure */
        		if (mRotateBitmap != null) {
        			mRotateBitmap.recycle();
        			mRotateBitmap = null;
        		}
        		if (rotate_bitmap != null) {
        			rotate_bitmap.recycle();
        		}
        		
        		System.gc();
        		// mRotateBitmap is left null here, so convertRotateBitmapToArray() also returns
        		// false until a rotation succeeds.
        		return false;
        	}
        } else {
        	mRotateBitmap = mBitmap;
        }
        
		return true;
	}
	
	/**
	 * Rotates any bitmap without touching this object's fields. It returns a caller-owned mutable
	 * ARGB_8888 copy, or null when memory runs out, and it never recycles aBitmap.
	 */
	public Bitmap rotateBitmap(Bitmap aBitmap, int degree) {
        Log.v(TAG, "rotateBitmap E degree : " + degree);

        Matrix matrix = new Matrix();

        Bitmap rotate_bitmap = null;
        Bitmap return_bitmap = null;
        matrix.postRotate(degree);
        try {	
        	rotate_bitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), matrix, true);
            return_bitmap = rotate_bitmap.copy(Bitmap.Config.ARGB_8888, true);
        	
        	// Bitmap.createBitmap can return the source itself when the matrix changes nothing, so
        	// the intermediate is recycled only when it is a different object.
        	if (rotate_bitmap != null && rotate_bitmap != aBitmap) {
        		rotate_bitmap.recycle();
        	}
        } catch (OutOfMemoryError e) {
            /* drop any partially created bitmaps; null is returned */
        	if (return_bitmap != null) {
        		return_bitmap.recycle();
        		return_bitmap = null;
        	}
        	if (rotate_bitmap != null && rotate_bitmap != aBitmap) {
        		rotate_bitmap.recycle();
        	}
            System.gc();
        }
        
        Log.v(TAG, "rotateBitmap X");
		return return_bitmap;
	}
	
	/**
	 * Returns true only when the pixels were copied. Without a rotated bitmap it does nothing and
	 * returns false.
	 */
	public boolean convertRotateBitmapToArray() {
		boolean ret = false;
		
		if (mBitmap != null && mRotateBitmap != null) {
			try {
				// One int per pixel: a 3000x4000 image needs 12,000,000 ints, about 48 MB.
				nImage = new int[mRotateBitmap.getWidth() * mRotateBitmap.getHeight()];
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "[convertRotateBitmapToArray] Out of memory!");
				System.gc();
				// One retry after a collection. If that also fails, the rotated bitmap is dropped
				// as well, so the caller must rotate again.
				try {
					nImage = new int[mRotateBitmap.getWidth() * mRotateBitmap.getHeight()];
					Log.i(TAG, "[convertRotateBitmapToArray] Retry !");
		        } catch (OutOfMemoryError er) {
		    		er.printStackTrace();
		    		if (mRotateBitmap != null) {
		    			mRotateBitmap.recycle();
		    			mRotateBitmap = null;
		    		}
		    		nImage = null;
					System.gc();
					return ret;
		    	}
			}
			
			if (nImage == null) {
				return ret;
			}
			
			try {
				// The stride equals the width, so pixel (x, y) lands at nImage[y * width + x].
				mRotateBitmap.getPixels(nImage, 0, mRotateBitmap.getWidth(), 0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
				ret = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e(TAG, "[convertRotateBitmapToArray] IllegalArgumentException: x + width(" + getWidth() + ") must be <= bitmap.width():" + mRotateBitmap.getWidth() + "x" + mRotateBitmap.getHeight());
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e(TAG, "[convertRotateBitmapToArray] Error ArrayIndexOutOfBoundsException !");
			}
		}
		
		return ret;
	}
	
	public boolean isOrientationChanged() {
		// 90 gives 1 and 270 gives 3, both odd, so they count as changed. 180 gives 2, which does
		// not count, and 45 gives 0. -90 gives -1, which is nonzero and counts.
		return mRotation / 90 % 2 != 0;
	}
	
	public float getResizedRatio() {
		// Divides the original width by the matching side of the rotated bitmap, which is its
		// height after a quarter turn. Both bitmaps must be non-null.
		float ratio = isOrientationChanged() ? 
	    		(float)mBitmap.getWidth()/mRotateBitmap.getHeight() : 
	    		(float)mBitmap.getWidth()/mRotateBitmap.getWidth();
	    Log.i(TAG, "Original width : " + mBitmap.getWidth() + "/Resized height : "
				+ (isOrientationChanged() ? mRotateBitmap.getHeight() : mRotateBitmap.getWidth()));
	    return ratio;
	}
	
	public int getHeight() {
		if (mBitmap == null) return 0;
		// A 4000x3000 source at 90 degrees reports height 4000 and width 3000.
		return isOrientationChanged() ? mBitmap.getWidth() : mBitmap.getHeight();
	}
	
	public int getWidth() {
		if (mBitmap == null) return 0;
		return isOrientationChanged() ? mBitmap.getHeight() : mBitmap.getWidth();
	}
	
	public void recycle() {
		// bitmap recycling!
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		if (mRotateBitmap != null) {
			mRotateBitmap.recycle();
			mRotateBitmap = null;
		}
		
		if (nImage != null) {
			nImage = null;
		}
		
		System.gc();
	}
	
	public Bitmap getCroppedBitmap(int startX, int startY, int endX, int endY, int ori) {
		
		int cropWidth = endX - startX;
		int cropHeight = endY - startY;
		Log.e(TAG ,"mRotation:" + mRotateBitmap + " ,startX:" + startX + ", startY:" + startY + 
				", endX:" + endX + ", endY:" + endY);
		Log.e(TAG ,"mRotateBitmap height:" + mRotateBitmap.getHeight() + " ,cropWidth:" 
				+ cropWidth + ",cropHeight:" +  cropHeight);
		
		// Coordinates refer to the rotated bitmap, which must already exist because the logs above
		// read it. The size passed on is one less than each span: startX 10 and endX 110 give a
		// 99-pixel width.
		return (mBitmap != null) ? Bitmap.createBitmap(mRotateBitmap, startX, startY, cropWidth-1, cropHeight-1): null;
	}
	
	/**
	 * Returns the written path, or null when the bitmap is null or the file cannot be opened. The
	 * directory is aFilePath when given, else the phone camera bucket, and it is created if
	 * missing. Every format other than JPEG is written as .png.
	 */
	public String saveCroppedBitmap(Bitmap.CompressFormat CompressFormat, Bitmap aBitmap, 
			String aFilePath, String filepos, int index) {
		File file;
		String filename;
		String file_path = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_PHONE;
		
		if (aBitmap == null) {
			Log.e(TAG, "[ImageBlockSave] Error : bitmap is null : " + filepos);
			return null;
		}

		if (aFilePath != null) {
			file_path = aFilePath;
		} 
		
		file = new File(file_path);
		if (file != null && file.exists() == false)	{
			file.mkdirs();
		}

		try {
			Log.e(TAG, "[ImageBlockSave] saveCroppedBitmap filename : " + filepos);
			if (CompressFormat == Bitmap.CompressFormat.JPEG) {
				filename = file_path + "/" + OCRUtils.getFileNameFromFilePath(filepos) + ".jpg";
			} else {
				filename = file_path + "/" + OCRUtils.getFileNameFromFilePath(filepos) + ".png";
			}

			file = new File(filename);
			Log.e(TAG, "[ImageBlockSave] saveCroppedBitmap after file creation filename : " + file.getPath());
			FileOutputStream fileOut = new FileOutputStream(file);

			if (CompressFormat == Bitmap.CompressFormat.JPEG) {
				// A compress failure is only logged, and the path is still returned.
				if (!aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut))
					Log.e(TAG, "Could not compress the bitmap to jpeg format");
			} else {
				if (!aBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut))
					Log.e(TAG, "Could not compress the bitmap to png format");
			}

			try {
				fileOut.flush();
				fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return filename;
	}
}
