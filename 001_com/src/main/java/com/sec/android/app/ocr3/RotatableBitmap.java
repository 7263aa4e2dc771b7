/*
 * Pairs a bitmap with a rotation in degrees and works out the displayed size and a drawing matrix
 * from the two.
 */
package com.sec.android.app.ocr3;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
	private int rotation;
	private Bitmap bitmap;
	
	public RotatableBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public void setRotation(int rotationDegree){
		this.rotation = rotationDegree;
	}
	
	public int getRotation(){
		return this.rotation;
	}
	
	public Bitmap getBitmap(){
		return this.bitmap;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
	/**
	 * The matrix moves the bitmap's center to the origin, rotates it, and then centers it in the
	 * display-sized box. Example: a 200x100 bitmap at 90 is shifted by (-100,-50), rotated, then
	 * shifted by (50,100), filling a 100x200 box.
	 */
	public Matrix createRotationMatrix(){
		Matrix matrix = new Matrix();
		
		if (rotation != 0){
			matrix.preTranslate(-1 * (bitmap.getWidth()/2), -1 * (bitmap.getHeight()/2));
			matrix.postRotate(rotation);
			matrix.postTranslate(getDisplayWidth()/2f, getDisplayHeight()/2f);
		}
		
		return matrix;
	}
	
	/**
	 * 90 and 270 swap width and height, 0 and 180 do not. Integer division means 45 counts as
	 * unswapped.
	 */
	public boolean isSwapped(){
		return (rotation / 90) % 2 != 0;
	}
	
	public int getDisplayHeight() {
        return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
    }
	
	public int getDisplayWidth() {
        return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
