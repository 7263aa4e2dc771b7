package com.sec.android.app.ocr3;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.DVFSHelper;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrelio.ocr.SecMOCR;
import com.sec.barcode.QrCodeRecognizer;

public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener, ErrorListener,IntValueListener,
        FrameListener, StateListener {
	
	public static int sipType;
	
	public String sipText;
	
	private ImageView focusBracketView;
	
	private int cropLeft2 = 0;
    private int cropTop2 = 0;
    
    EditText inputField;
    
	private static int minDistance = 0;
	
	protected DVFSHelper dvfsHelper = null;
	
	public TextView focusHelpText;
	
	private HistoryDbAdapter historyDb;
	

	ConnectThread controller;
	
	PreviewPopupView previewView;
	
	boolean flashDimmed = false;
	
	private long lastPopupTime;
	
	private int bracketState;
	
	private AlertDialog alertDialog2;
    private boolean windowFocused;
    public String lastResultText;
    
    private String lastDetectedText;
    private String lastDialogText;
    
 	public void sendSipResult() {
 		Intent sendSipOCRResult = new Intent( "com.sec.android.app.ocr3.OCR_SIP_TEXT");
 		sendSipOCRResult.putExtra("OCR_SIP_TYPE", sipType);
 		sendSipOCRResult.putExtra("OCR_SIP_TEXT", sipText);
 		Log.v("OCR","[OCR]ReplySIPOCRResult  : type : "+sipType+ ", mOCRSIPText : "+sipText);
 		sendBroadcast(sendSipOCRResult);
 		
 		finish();
    }
 	
 	/**
 	 * Returns the index into SecMOCR's special-word arrays whose rectangle lies nearest the focus
 	 * point, or -1. Only entries whose type fits the mode are considered. Once any entry
 	 * intersects the focus rectangle, entries that only touch the wider limit rectangle are no
 	 * longer accepted.
 	 */
 	public int findPopupIndex(int type) {
		int foundIndex=-1;
		// The best distance starts at minDistance and a hit must be strictly smaller. So with
		// minDistance at 0, no entry can ever be selected, since dx+dy is never negative.
		int bestDistance = minDistance;
		
		
		Resources resources = getApplicationContext().getResources();
        int focusL = (int) resources.getDimension(R.dimen.preview_focus_left);
        int focusT = (int) resources.getDimension(R.dimen.preview_focus_top);
        int focusR = (int) resources.getDimension(R.dimen.preview_focus_right);
        int focusB = (int) resources.getDimension(R.dimen.preview_focus_bottom);
        int rangeTopValue = (int) resources.getDimension(R.dimen.preview_focus_boundary_up);
        int rangeBottomValue = (int) resources.getDimension(R.dimen.preview_focus_boundary_down);
        int focusPointX = (int) resources.getDimension(R.dimen.preview_focus_x);
        int focusPointY = (int) resources.getDimension(R.dimen.preview_focus_y);
		
		if (OcrConfig.scaledLayout) {
            // This is a percentage of preview pixels over picture pixels, computed in integer
            // math. For example, 1,000,000 preview pixels against 4,000,000 picture pixels gives
            // 25. Each coordinate is then multiplied by it and divided by 100. If the picture
            // pixel count is 0 this throws ArithmeticException.
            int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)));
            
            focusL = (focusL*ratioApi)/100;
            focusT = (focusT*ratioApi)/100;
            focusR = (focusR*ratioApi)/100;
            focusB = (focusB*ratioApi)/100;
            rangeTopValue = (rangeTopValue*ratioApi)/100;
            rangeBottomValue = (rangeBottomValue*ratioApi)/100;
            
            focusPointX = (focusPointX*ratioApi)/100;
            focusPointY = (focusPointY*ratioApi)/100;
        }
        
        Rect focusRect=new Rect(focusL, focusT, focusR, focusB);
        // The limit rectangle has the same horizontal span as the focus rectangle. Vertically it
        // is stretched by rangeTopValue above and rangeBottomValue below.
        Rect limitRect=new Rect(focusL, focusT - rangeTopValue, focusR, focusB + rangeBottomValue);
        
        
        
        Log.v("OCR","[OCR]***getOCRSIPPopupIndex : rangeTopValue = "+rangeTopValue+", rangeBottomValue = "+rangeBottomValue);
        Log.v("OCR","[OCR]getOCRSIPPopupIndex : focus (left,top) - (right-bottom) : focusX,focusY => ("+focusL+","+focusT+") - ("+focusR+","+focusB+") : "+focusPointX+","+focusPointY);
        Log.v("OCR","[OCR]getOCRSIPPopupIndex : limit (left,top) - (right-bottom)  => ("+focusL+","+(focusT- rangeTopValue)+") - ("+focusR+","+(rangeBottomValue+focusB)+")");
        boolean bFound= false;
		for (int i =0;i<SecMOCR.specialWordNum;i++) {
			Log.v("OCR","[OCR]getOCRSIPPopupIndex : ["+ i +"] : Text = " + SecMOCR.specialWords[i] + ", mode = " + SecMOCR.specialWordTypes[i] + " ("+SecMOCR.specialWordRects[i].left +","+SecMOCR.specialWordRects[i].top +"),("+SecMOCR.specialWordRects[i].right +","+SecMOCR.specialWordRects[i].bottom +")");
			
			Log.v("OCR", "[OCR]getOCRSIPPopupIndex : mode = "+ type);

			// only entries whose type fits the requested mode are considered
			boolean match = false;
			if (type ==0) {
				if (   (SecMOCR.specialWordTypes[i] == 11) 
					|| (SecMOCR.specialWordTypes[i] == 12)
					|| (SecMOCR.specialWordTypes[i] == 13)
					|| (SecMOCR.specialWordTypes[i] == 14)
					|| (SecMOCR.specialWordTypes[i] == 15)
				) {
					match = true;
				}
			} else if (type ==1) {
				if (   (SecMOCR.specialWordTypes[i] == 15) 
				) {
					match = true;
				}
			} else if (type ==2) {
				if (   (SecMOCR.specialWordTypes[i] == 11) 
							|| (SecMOCR.specialWordTypes[i] == 12)
							|| (SecMOCR.specialWordTypes[i] == 13)
							) {
					match = true;
				}
			} else if (type ==3) {
				if (   (SecMOCR.specialWordTypes[i] == 14) 
					) {
					match = true;
				}
			} else {
				// any other mode accepts every entry
				match = true;
			}
			
			if (match) {
				boolean in = false; 
				if (Rect.intersects(focusRect,SecMOCR.specialWordRects[i] )) {
					if (!bFound) {
						// The first hit inside the focus rectangle resets the best distance. A
						// closer entry found earlier only through the limit rectangle can
						// therefore be replaced by any focus-rectangle entry.
						bestDistance = minDistance; // reset
						bFound = true;
					}
					in =true;
					Log.v("OCR", "[OCR]getOCRSIPPopupIndex : O ===> in Focus");
				} else if (!bFound&&Rect.intersects(limitRect,SecMOCR.specialWordRects[i] )) {
					in =true;
					Log.v("OCR", "[OCR]getOCRSIPPopupIndex : O ===> in LimitFocus");
				} else {
					Log.v("OCR", "[OCR]getOCRSIPPopupIndex : X");						
				}

				if (in) {
					int dx=0;
					int dy=0;
					// The distance on each axis is 0 when the focus point lies within the
					// rectangle's span, otherwise it is the gap to the nearer edge. For example,
					// with a span of 100..200 and a focus x of 250, dx is 50.
					if (focusPointX >= SecMOCR.specialWordRects[i].left && focusPointX<= SecMOCR.specialWordRects[i].right) {
						dx = 0;
					} else {
						dx = Math.min(Math.abs(SecMOCR.specialWordRects[i].left - focusPointX), Math.abs(SecMOCR.specialWordRects[i].right - focusPointX));
					}
					if (focusPointY >= SecMOCR.specialWordRects[i].top && focusPointY<= SecMOCR.specialWordRects[i].bottom) {
						dy = 0;
					} else {
						dy = Math.min(Math.abs(SecMOCR.specialWordRects[i].top - focusPointY), Math.abs(SecMOCR.specialWordRects[i].bottom - focusPointY));
					}

					// This is a Manhattan-style sum. Ties keep the earlier index because the
					// comparison is strict.
					int res = (dx+dy);					

					if (res < bestDistance) {
						foundIndex = i;
						bestDistance = res;
					}					
				}
				
			}
		}
		if (foundIndex >=0) {
			Log.v("OCR", "[OCR]getOCRSIPPopupIndex : popupData["+foundIndex+"] => string:"+SecMOCR.specialWords[foundIndex]);
			Log.v("OCR","[OCR]getOCRSIPPopupIndex : popupData["+foundIndex+"] => Rect:("+SecMOCR.specialWordRects[foundIndex].left +","+SecMOCR.specialWordRects[foundIndex].top +")-("+SecMOCR.specialWordRects[foundIndex].right +","+SecMOCR.specialWordRects[foundIndex].bottom +")");
		} else {
			Log.e("OCR", "[OCR]getOCRSIPPopupIndex : no match !!");
		}
		
	
		return foundIndex;		
	}
 	
 	/**
 	 * Returns false when nothing new should be shown. Returns true when a popup is already
 	 * showing, when a result was handled, or when a popup is held back by the timeout. The
 	 * renderer and the engine must exist, and the engine must be in state 4.
 	 */
 	public boolean updateSipDetect() {
 		Resources resources = getApplicationContext().getResources();
 		int focusPointY = (int) resources.getDimension(R.dimen.preview_focus_y);
        if (OcrConfig.scaledLayout) {
            int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)));
            
            focusPointY = (focusPointY*ratioApi)/100;
        }
 		
        String detected = null;
 		int type = -1;
 		
 		Rect rrsourceRect = null;
 		boolean duplicate = false;
 		
        boolean qrcode = false;
               
        int foundIndex = -1;
        
        // focusBracketView must already be inflated, because its layout params are read before any
        // null check.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) focusBracketView.getLayoutParams();
       
        if (previewView!=null) {
        	previewView.setQrcodeExtraMargin(false);
        }
 		
		Log.i("OCR", "[OCR] onUpdateSIPOCRDetectChanged");

		if (this.glRenderer==null) {
			Log.v("OCR", "[OCR] onUpdateSIPOCRDetectChanged - mMenuResourceData is null");
			return false;
		} else if (getEngine()==null || getEngine().getState()!=4) {
			return false;
		} else if (previewView != null && previewView.isPopupShowing()) {
				return true;
		} else {
			if (SecMOCR.specialWordNum>0) {
				// Text results come first. The QR recognizer is only tried when no special word
				// matched.
				foundIndex = findPopupIndex(sipType);
			}
			if (foundIndex<0) {
				
				if (QrCodeRecognizer.startRecognition()) {
					
					if (QrCodeRecognizer.results != null) {
						
						int qrPopupIndex = -1;

						if (QrCodeRecognizer.getQrRect()!=null) {
							
							String[] decodedTexts = QrCodeRecognizer.getDecodedTexts();
							Rect area = QrCodeRecognizer.getQrRect();
							int[] qrTypes = QrCodeRecognizer.getQrTypes();
							
							if (decodedTexts!=null && area!=null && qrTypes != null) {
								qrPopupIndex = findQRPopupIndex(area);
								if (qrPopupIndex != -1) {
								// A QR result is used only when exactly one code was found and its
								// type fits sipType. Each accepted QR type is mapped onto the
								// matching text type (14, 15 or 11), so later handling treats it
								// the same way.
								if (qrTypes.length == 1) { 
									
									if (sipType ==3 && qrTypes[0] == 2) {
										qrcode = true;
										type = 14;
										if (previewView!=null) {
						        			previewView.setQrcodeExtraMargin(true);
						        		}
									}
									else if (sipType ==1 && qrTypes[0] == 1) {
										qrcode = true;
										type = 15;
										if (previewView!=null) {
						        			previewView.setQrcodeExtraMargin(true);
						        		}
									}
									else if (sipType ==2 && qrTypes[0] == 3) {
										qrcode = true;
										type = 11;
										if (previewView!=null) {
						        			previewView.setQrcodeExtraMargin(true);
						        		}
									}
									
									
									if (qrcode) {
										detected = new String(decodedTexts[0]);
										
										// The area is copied because the phone-number margin below
										// shifts rrsourceRect in place.
										rrsourceRect = new Rect(area.left, area.top, area.right, area.bottom);
									}
								}
							}
						}
						}
						
					}
				}
				if (!qrcode) {
					return false;
				}
				
				
				
			} else {
				detected = SecMOCR.specialWords[foundIndex];
				type = SecMOCR.specialWordTypes[foundIndex];
				
				// This is the engine's own Rect, not a copy, so the phone-number offset below
				// changes SecMOCR.specialWordRects for that entry.
				rrsourceRect = SecMOCR.specialWordRects[foundIndex];
			}
			if (lastDetectedText!=null) {
				if (type==11 || type==12 || type==13) { // phone number
					// Phone numbers count as the same when their digits match, so "010-1234" and
					// "0101234" are duplicates.
					if (getDigitsOnly(lastDetectedText).equals(getDigitsOnly(detected))) {
						duplicate = true;
					}
				} else if (lastDetectedText.equals(detected)) {
					duplicate = true;
				}
				if (duplicate) {
					Log.e("OCR", "[OCR] onUpdateDirectLinkDetectChangedForAutoDetect : The recognized text is not changed (popup skip)");
					if (!OcrConfig.allowDuplicateText) {
						return false;
					}
				}
				
			}

			// center of the bracket drawn last time
			int centerX = this.cropLeft2;
			int centerY = this.cropTop2;
			
			if (rrsourceRect !=null) {
				
				// 500 percent means the bracket is left alone while its last center lies within
				// five half-widths (and five half-heights) of the new rectangle's center.
				int PREVIEW_TEXTRECT_THRESH_HOLD_LENGTH_PERCENT = 500;
			
				int mDetectedWidth = (rrsourceRect.right - rrsourceRect.left) /2 ; 
				int mDetectedHeight = (rrsourceRect.bottom - rrsourceRect.top) /2;
				int mCenterXPointInPreview = (rrsourceRect.right + rrsourceRect.left) /2;
				int mCenterYPointInPreview = (rrsourceRect.bottom + rrsourceRect.top) /2;
				
				int threshholdX = (mDetectedWidth*PREVIEW_TEXTRECT_THRESH_HOLD_LENGTH_PERCENT)/100;
				int threshholdY = (mDetectedHeight*PREVIEW_TEXTRECT_THRESH_HOLD_LENGTH_PERCENT)/100;
			
				if (duplicate) {		

					boolean outX = (centerX>=mCenterXPointInPreview-threshholdX && centerX<=mCenterXPointInPreview+threshholdX) ? false : true ; 
					boolean outY = (centerY>=mCenterYPointInPreview-threshholdY && centerY<=mCenterYPointInPreview+threshholdY) ? false : true ; 


					// For a repeated text, the bracket is redrawn only if it is not in state 2 or
					// if the last center has moved outside that window. Either way the method
					// returns true without showing a popup.
					if (bracketState ==2 && !outX && !outY) {
						Log.e("OCR", "[OCR][braket] duplicate : no action");
					} else {
					
						if (OcrConfig.scaledLayout) {
			                int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)));
			                int scaledFocusPointY = (focusPointY*ratioApi)/100;
			            }
	            
	            
			            if (OcrConfig.scaledLayout) {
		                    // This ratio is the inverse of ratioApi and maps preview coordinates
		                    // back to layout coordinates. The bracket is padded by one margin on
		                    // the left and half a margin on top, and widened by two margins and
		                    // heightened by one.
		                    int ratioPic = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)));
		                    layoutParams2.leftMargin = ((rrsourceRect.left*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
		    	            layoutParams2.topMargin = ((rrsourceRect.top*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
		    	            layoutParams2.width =((rrsourceRect.width()*ratioPic)/100) + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2;
		    	            layoutParams2.height = ((rrsourceRect.height()*ratioPic)/100)  + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			            } else {
			            	layoutParams2.leftMargin = rrsourceRect.left - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			    	        layoutParams2.topMargin = rrsourceRect.top - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
			    	        layoutParams2.width = rrsourceRect.width() + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2 ;
			    	        layoutParams2.height = rrsourceRect.height()  + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			            }
			            focusBracketView.setLayoutParams(layoutParams2);
					
			            this.cropLeft2  = mCenterXPointInPreview;
	                	this.cropTop2  = mCenterYPointInPreview;
					
			            Log.e("OCR", "[OCR][braket] duplicate : thresholdout");
					}
					
					return true;
				}
                
                if (OcrConfig.scaledLayout) {
                    int ratioPic = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)));
                    layoutParams2.leftMargin = ((rrsourceRect.left*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                    layoutParams2.topMargin = ((rrsourceRect.top*ratioPic)/100) - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
                    layoutParams2.width =((rrsourceRect.width()*ratioPic)/100) + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2;
                    layoutParams2.height = ((rrsourceRect.height()*ratioPic)/100)+ (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                } else {
                    layoutParams2.leftMargin = rrsourceRect.left - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                    layoutParams2.topMargin = rrsourceRect.top - (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)/2;
                    layoutParams2.width = rrsourceRect.width() + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) * 2;
                    layoutParams2.height = rrsourceRect.height()  + (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
                }
                
                focusBracketView.setLayoutParams(layoutParams2);
				// The stored center is in preview coordinates, matching what the duplicate check
				// compares against.
				cropLeft2 = mCenterXPointInPreview;
		        cropTop2 = mCenterYPointInPreview;
				Log.e("OCR", "[OCR][braket] draw");
            }
			
	      	// While the time since the last popup is below OcrConfig.duplicateTimeoutMs, the
	      	// bracket still moves but no result is shown. lastPopupTime starts at 0, so the first
	      	// call is not held back.
	      	long timeoutD =  System.currentTimeMillis()-lastPopupTime;
			if (timeoutD < OcrConfig.duplicateTimeoutMs) {
     	         return true; // for popup pending
     		}
			
			if (!duplicate) {
				onDimensionsChanged(4, 0);
			}
			if (type==11 || type==12 || type==13) { // phone number
				int numberMargin = (int)getApplicationContext().getResources().getDimension(R.dimen.preview_detected_rect_phonenumber_addional_margin);
				// The rectangle is shifted down by the margin, not enlarged, because top and
				// bottom both move by the same amount.
				rrsourceRect.top 	= rrsourceRect.top + numberMargin;
				rrsourceRect.bottom   = numberMargin + rrsourceRect.bottom;
			}
            getEngine().showResult(type, detected, rrsourceRect, focusPointY, qrcode);
        	lastDetectedText = new String(detected);
            sipText = new String(detected);
            lastPopupTime   = System.currentTimeMillis();
            
            // previewView is used here without a null check, unlike the calls above.
            previewView.updateTitleText();
            return true;
		}
		
	}
	
	/**
	 * Replaces any open dialog with one that lists the first num entries of temp, each prefixed by
	 * a space, under setText. num must not exceed temp.length.
	 */
	private String showDialog2(String[] temp, int num, String setText) {
		
		if (alertDialog2 != null && alertDialog2.isShowing()) {
    		
            alertDialog2.dismiss();
            
    	}
		 
		alertDialog2 = null;
		
		String msg = "";
		if (setText!=null && !setText.equals("")) msg += setText + "\n";
		for (int i=0;i<num;i++) {
			msg += " "+temp[i];
		}
		
		
		
		alertDialog2 =  new AlertDialog.Builder(this, OcrConfig.dialogTheme)
        .setTitle(R.string.gettext_menu_title)
        .setMessage(msg)
        .setNegativeButton(R.string.ocr_retry, new DummyClickListener (this))
        .setOnDismissListener(new AvDismissListener (this)).create();
		if (alertDialog2 != null) {
			alertDialog2.show();
		}
		// the history database is not written; every insert is reported as ignored
		if (lastDialogText != null) {
			// A message is only logged when it differs from the one shown last. The first message
			// is logged whenever historyDb exists.
			if (!lastDialogText.equals(msg)) {
			   	if (historyDb!=null) {
				   	long rowId = 0;
				   	if (rowId>0) {
			   			Log.i("OCR","[OCR] History DB inserted : rowId("+rowId+")");
			   		} else {
			   			Log.i("OCR","[OCR] History DB insert(1,"+msg+") : ignore (duplicate or ...) ");
			   			}
			   } else {
			   	Log.e("OCR", "[OCR] showPreviewDialog : History DB is null");
			   }
				
			}
			
		} else {
			if (msg!=null&&historyDb!=null) {
				
				long rowId = 0;
		   		if (rowId>0) {
		   			Log.i("OCR","[OCR] History DB inserted : rowId("+rowId+")");
		   		} else {
		   			Log.i("OCR","[OCR] History DB insert(1,"+msg+") : ignore (duplicate or ...) ");
		   			}
			}
		}
		lastDialogText = msg;
		
		return msg;
	}
	/**
	 * Strips every character except ASCII 0-9. Null or empty input gives an empty string.
	 */
	public String getDigitsOnly(String orinStr) {
		String digits = "";

		if (orinStr == null || orinStr.length() < 1) {
			Log.e("OCR", "getTextRemovedSpecialChar:orinStr is null");
		} else {
			digits = orinStr.replaceAll("[^0-9]", "");
		}

		return digits;
	}

	
	/**
	 * Returns false only when the text repeats and duplicates are not allowed. Otherwise it
	 * returns true, even when nothing could be shown.
	 */
	public boolean updateDirectLink(int type, String detected, Rect detectArea, boolean usePopup) {
 		Resources resources = getApplicationContext().getResources();
 		int focusPointY = (int) resources.getDimension(R.dimen.preview_focus_y);
        if (OcrConfig.scaledLayout) {
            int ratioApi = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)));
            
            focusPointY = (focusPointY*ratioApi)/100;
        }
        
        
        boolean needSkip = false;
        
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) focusBracketView.getLayoutParams();
        
        
        Log.i("OCR","[OCR] onUpdateDirectLinkDetectChangedForAutoDetect");
        
        if (lastDetectedText != null) {
        	if (type == 11 || type == 12 || type == 13) {
        		if (getDigitsOnly(lastDetectedText).equals(getDigitsOnly(detected))) {
        			needSkip = true;
        		}
        	} else if (lastDetectedText.equals(detected)) {
        		needSkip = true;
        	}
        	if (needSkip) {
        		Log.e("OCR","[OCR] onUpdateDirectLinkDetectChangedForAutoDetect : The recognized text is not changed (popup skip)");
        		if (!OcrConfig.allowDuplicateText) {
        			return false;
        		}
        	}

        }
        

        if (detectArea !=null) {
         
        // The center is computed before scaling, so cropLeft2 and cropTop2 stay in preview
        // coordinates.
        int centerX = (detectArea.right + detectArea.left) /2;
        int centerY = (detectArea.bottom + detectArea.top) /2;
        
        int margin = (int)getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
        if (OcrConfig.scaledLayout) {
            int ratioPic = ((ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.pictureSize)))*100) /(ResolutionTable.getPixelCount(ResolutionTable.getIndexForSize(OcrConfig.previewSize)));
            layoutParams2.leftMargin = ((detectArea.left*ratioPic)/100) - margin;
            layoutParams2.topMargin = ((detectArea.top*ratioPic)/100) - margin;
            // Unlike updateSipDetect, the margin is subtracted from the width and height here, so
            // the bracket is smaller than the scaled area.
            layoutParams2.width =((detectArea.width()*ratioPic)/100) - margin;
            layoutParams2.height = ((detectArea.height()*ratioPic)/100) - margin;
        } else {
            layoutParams2.leftMargin = detectArea.left - margin;
            layoutParams2.topMargin = detectArea.top - margin;
            layoutParams2.width = detectArea.width() - margin;
            layoutParams2.height = detectArea.height() - margin;
        }
        focusBracketView.setLayoutParams(layoutParams2);
        
        this.cropLeft2 = centerX;
        this.cropTop2 = centerY;
      
        

        }
        Log.e("OCR", "[OCR][braket] draw");

        
      	long timeoutD =  System.currentTimeMillis()-lastPopupTime;
		if (timeoutD < OcrConfig.duplicateTimeoutMs) {
 	         return true; // for popup pending
 		}
 		
     	onDimensionsChanged(4,0);
		// Types 31 and 32 with a popup requested fill the translator popup, labelled as contact
		// information for 32 or as QR code otherwise. Every other type goes through the plain
		// showResult path below.
		if (usePopup && (type ==31||type ==32)) {
			  if (detectArea !=null) {
				// A result is shown only while the window has focus and recognition may start.
				// Otherwise the bracket has moved but lastPopupTime is not renewed.
				if (windowFocused && canStartRecognition()) {
					previewView.hideToastPopUp2();
					
					// previewView and its popupContent must be non-null on this path.
					TextView tv = ((TextView)(previewView.popupContent.findViewById(R.id.translator_popup_word)));
					
					getEngine().showResult(detected, detected, detected, detectArea, type, true);
					
					if (inputField!=null && tv!=null && detected !=null) {
						if (type == 32) {
							inputField.setText(getResources().getString(R.string.ocr_contact_information));
						} else {
							inputField.setText(getResources().getString(R.string.ocr_qr_code));
						}
						tv.setText(detected);
					}
					// detected must be non-null here, because new String(null) throws
					// NullPointerException.
					lastDetectedText = new String(detected);
					if (lastResultText == null || !lastResultText.equals(detected)) {
						lastResultText = new String(detected);
					}
					
					lastPopupTime  = System.currentTimeMillis();
					
					if (previewView.isPopupShowing()) {
						previewView.dismissPopup();
						focusHelpText.setVisibility(View.VISIBLE);
					}
					showDialog2(SecMOCR.wholeWords, SecMOCR.wholeWordNum, detected);
				} else {
		        	Log.v("OCR", "[OCR] onUpdateAutoDetectChanged : Popup is not available");
		        }
		      }
	} else if (getEngine()!=null && canStartRecognition() && previewView!=null && detectArea != null) {
		lastDetectedText = new String(detected);
		if (type==11 || type==12 || type==13) { // phone number
			int numberMargin = (int)getApplicationContext().getResources().getDimension(R.dimen.preview_detected_rect_phonenumber_addional_margin);
			// This moves the caller's Rect in place, so the caller sees the shifted coordinates.
			detectArea.top 	= detectArea.top + numberMargin;
			detectArea.bottom   = detectArea.bottom + numberMargin;
    	}
		getEngine().showResult(type, detected, detectArea, focusPointY, false);
		previewView.syncFromOcr();
		if (previewView.isPopupShowing()) {
			previewView.dismissPopup();
			focusHelpText.setVisibility(View.VISIBLE);
		}
		showDialog2(SecMOCR.wholeWords, SecMOCR.wholeWordNum, detected);
	} else {
    	Log.v("OCR", "[OCR] onUpdateDirectLinkDetectChangedForAutoDetect : Popup is not available");
	}
		return true;
	}
	
 	/**
 	 * Joins the non-null entries with the platform line separator. The last entry gets no trailing
 	 * separator. However, if the final array entry is null, the string ends with a separator. A
 	 * null array returns null.
 	 */
 	private String joinLines(String[] words) {
		if (words==null) {
			return null;
		}
        String s = "";
		for (int i=0;i<words.length;i++) {
			if (words[i]!=null) {
				if (i==words.length-1) {
					s = s + words[i];
				} else {
					s = s + words[i] + System.getProperty("line.separator");
				}
			}
		}
        return s;
    }
}
