/*
 * Runs as a bound service that takes start, stop and cancel requests through a Messenger and turns
 * an image into recognized text. A start request either answers at once with code 6 or starts one
 * worker thread, after joining any earlier ones; the worker runs one of the synchronized
 * recognition methods. Each recognition method cuts the image width down to a multiple of 4,
 * copies the pixels into an int buffer, runs skew correction and ProcessDNR, and sets up the
 * static SecMOCR engine. It then builds resultText from the engine's word, line and block arrays.
 * The shared cancelled flag is checked between stages, and the client's stop request hands its
 * bundle back to the Messenger that sent the last start.
 */
package com.sec.android.app.ocr3.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;
import com.sec.android.app.ocr.OcrDNR;
import com.sec.android.app.ocr3.BitmapDecoder;
import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.OCRUtils;
import com.sec.android.app.ocr3.R;
import com.sec.android.secvision.imageprocessing.DMCSkewCorrection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * OCR recognition service
 *
 */
public class OCRRecognitionService extends Service 
{
	private static final String TAG = "OCRRecognitionService";

	/**
	 * Holds the path from the most recent file or raw start request; startRecognition sets it
	 * before it starts the worker thread.
	 */
	String filePath = null;
	/**
	 * Holds the bitmap from the most recent bitmap start request. It is recycled when a later
	 * bitmap request replaces it or when a stop message arrives.
	 */
	Bitmap bitmap = null;
	
	/**
	 * Both recognition methods first reset this to "". It gets the assembled text only when they
	 * reach the end of the engine path, so every failure or cancel leaves it empty.
	 */
	String resultText = null;
	/**
	 * Cleared by each start request and set by a cancel message or by onUnbind. The recognition
	 * methods poll it between stages and return code 1 when they see it set.
	 */
	boolean cancelled = false;
	// recognition language codes; the first slot is always the basic code 16
	private static int[] allowedCodes = {16, 0, 0, 0, 0};
	
	/**
	 * Replaced on every run by SecMOCR.getInstance(); on any engine exception or error its
	 * MOCR_Close is called before the method returns 5.
	 */
	private SecMOCR ocrEngine = null;

	// client
	private Messenger replyMessenger = null;
	
	// messages
	ServiceHandler handler = new ServiceHandler(this);
	/**
	 * Clients reach the service through this Messenger's binder. It wraps its own ServiceHandler,
	 * a separate object from the handler field that startRecognition posts its fallback result to.
	 */
	final Messenger mMessenger = new Messenger(new ServiceHandler(this));
	
	/**
	 * Static, so shared by every instance of the service; waitForRecogThreads prints both in its
	 * entry log line.
	 */
	static boolean recogRunning = false;
	static String threadName = "";
	
	/**
	 * Each Runnable is created once per service object and is given to a fresh Thread on every
	 * start request of its type.
	 */
	private Runnable fileRunnable = new PathRecognitionTask(this);
	private Runnable rawRunnable = new ScrapRawRecognitionTask(this);
	private Runnable bitmapRunnable = new BitmapRecognitionTask(this);
	
	/**
	 * Static, so a new service instance still joins threads an earlier instance started; each
	 * reference is kept after its thread ends, and joining a finished thread returns at once.
	 */
	private static Thread rawThread = null;
	private static Thread fileThread = null;
	private static Thread bitmapThread = null;
	
	/**
	 * Set only by the fallback branch of startRecognition; both recognition methods declare a
	 * local resultCode that shadows this field.
	 */
	int resultCode;

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "[OCRService] onBind");
		return mMessenger.getBinder();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.e(TAG, "[GetStroke] onDestroy");
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "[GetStroke] onUnbind");
		// Marks any running recognition as cancelled so it stops at its next check with code 1; no
		// thread is joined or interrupted here.
		if (cancelled == false) cancelled = true;
		return (super.onUnbind(intent));
	}

	/**
	 *  start, stop or cancel OCR recognition
	 * 
	 * @param msg
	 */
	void handleMessage(Message msg) {
		Log.v(TAG, "[OCRService] handler : " + ((msg != null) ? (msg.what):""));
		switch (msg.what) {
			case 7071: { // start
				Bundle bundle = msg.getData();
				int dataType = bundle.getInt("RECOGNITION_DATA_TYPE");
				// Replaced on every start, so results and stop bundles always go to the client
				// that sent the latest start request.
				replyMessenger = msg.replyTo;
				Log.v(TAG, "[OCRService] handler:start(" + replyMessenger + ")");
				if (dataType == 9001) { // jpeg file path
					String jpegPath = bundle.getString("RECOGNITION_FILE_PATH");
					startRecognition(dataType, jpegPath);
				}
				else if(dataType == 9003)	{ // raw file path
					String rawPath = bundle.getString("RECOGNITION_FILE_PATH");
					startRecognition(dataType, rawPath);
				}
				else if(dataType == 9002) { // bitmap
					// The bitmap arrives as a Parcelable in the bundle and is kept in the bitmap
					// field until a stop message or the next bitmap start.
					Bitmap bmp = bundle.getParcelable("RECOGNITION_BITMAP_DATA");
					startBitmapRecognition(bmp);
				}
				else {
					// An unknown data type starts no thread and answers the client at once with
					// code 6.
					sendResult(6, "");
				}
				break;
			}
			case 7072: { // stop
				Log.v(TAG, "[OCRService] handler:end(" + replyMessenger + ")");
				
				Bundle data = new Bundle();
				data = msg.getData();
				
				// Frees the bitmap kept from a bitmap start before the stop bundle is forwarded,
				// so the image lives until the client sends stop.
				if(bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
								
				// The client's own bundle is passed back unchanged; a null bundle becomes a reply
				// with code 7 instead.
				sendResultBundle(data);
				break;
			}
			case 7073: { // cancel
				Log.v(TAG, "[OCRService] handler:cancel(" + replyMessenger + ")");
				// Only sets the flag; running work stops at its next cancelled check, not right
				// away.
				cancelled = true;
				break;
			}
			default:
				Log.e(TAG, "[OCRService] handler : invalid message !(msg:" + msg.what + ")");
		}
	}

	
	/**
	 * start OCR recognition
	 * 
	 * @param dataType
	 * @param fileName
	 */
	private synchronized void startRecognition(int dataType, String fileName) {
		Log.v(TAG, "[OCRService] OCRRecognition : type:" + dataType + ",path:" + fileName);
		
		// Cleared first so a cancel left over from an earlier run does not abort the new one.
		cancelled = false;
		filePath = fileName;
		
		if(dataType == 9001){
			// Blocks the calling thread until every earlier recognition thread has ended, so at
			// most one of them runs at a time.
			waitForRecogThreads();
			fileThread = new Thread(fileRunnable);
			if (fileThread!=null) {
				fileThread.start();
			}
		} else if(dataType == 9003){
			waitForRecogThreads();
			rawThread = new Thread(rawRunnable);
			if (rawThread!=null) {
				rawThread.start();
			}
		}
		else{
			// Only reached when a type other than the two file types comes in. Instead of replying
			// directly, it posts a message whose what is the stop value to handler, carrying code
			// 6 and empty text.
			resultCode = 6;
			resultText = "";
			
			Message msg = Message.obtain();
			msg.what = 7072;
			Bundle returns = new Bundle();
			returns.putInt("OCR_RECOG_RESULT", resultCode);
			returns.putString("OCR_RECOG_TEXT", resultText);
			msg.setData(returns);
			
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * start Bitmap OCR recognition
	 * 
	 * @param bm
	 */
	private synchronized void startBitmapRecognition(Bitmap bm) {
		Log.v(TAG, "[OCRService] OCRRecognition : bitmap");
		
		cancelled = false;
		
		// The previous request's bitmap is recycled before the new one takes its place in the
		// field.
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		bitmap = bm;
		
		waitForRecogThreads();
		bitmapThread = new Thread(bitmapRunnable);
		bitmapThread.start();
	}
		
	/**
	 * Joins the raw, file and bitmap threads in that order. If the wait is interrupted, it logs
	 * the exception and stops waiting for the threads it has not reached yet.
	 */
	private void waitForRecogThreads() {
		Log.v(TAG, "[OCRService] waitForRecogThread++(running:" + recogRunning + ((recogRunning) ? (", name:"+threadName):"") + ")");
		try {
			if(rawThread != null)
				rawThread.join();
			if(fileThread != null)
				fileThread.join();
			if(bitmapThread != null)
				bitmapThread.join();
		} catch (InterruptedException e) {
			Log.v(TAG, "[OCRService] waitForRecogThread : " + e);
		}
		Log.v(TAG, "[OCRService] waitForRecogThread--");
	}
	
	
	/**
	 * Sends result and text under OCR_RECOG_RESULT and OCR_RECOG_TEXT. With no reply Messenger the
	 * result is only logged, and a RemoteException is printed but not retried.
	 */
	private void sendResult(int result, String text) {	
		if (replyMessenger == null) {
			Log.e(TAG, "StopOCRRecognition:response messenger is null(1)=>return(resultCode:" + result + ",txt:" + text);
		}
		else {
			Message msg = Message.obtain(null, 7072);
			
			Bundle returns = new Bundle();
			returns.putInt("OCR_RECOG_RESULT", result);
			returns.putString("OCR_RECOG_TEXT", text);
			msg.setData(returns);
			try {
				replyMessenger.send(msg);
			}
			catch (RemoteException e1) {
				e1.printStackTrace();
			} 
		}
	}
	
	/**
	 * Forwards a whole bundle under the same message what as sendResult, and the same no-Messenger
	 * and RemoteException handling applies.
	 */
	private void sendResultBundle(Bundle bundle) {	
		if (bundle == null) {
			sendResult(7, "");
		}
		else if (replyMessenger == null) {
			Log.e(TAG, "StopOCRRecognition:response messenger is null(2)=>return");
		}
		else {
			Message msg = Message.obtain(null, 7072);
			msg.setData(bundle);
			try {
				replyMessenger.send(msg);
			}
			catch (RemoteException e1) {
				e1.printStackTrace();
			} 
		}
	}
	
	/**
	 * Returns 0 with resultText set, 1 when cancelled, 3 when the image is too large, 4 for a null
	 * path and 5 for any other failure. It is synchronized on the service, so it never overlaps
	 * recognizeFromBitmap or the start methods.
	 */
	synchronized int recognizeFromFile(String filepath, int[] recogLang) {
		int resultCode = 0;
		// The ContentResolver is needed only to read the image orientation for the rotation step
		// below.
		ContentResolver cr = getApplicationContext().getContentResolver();
		
		Log.i(TAG, "getOCRWholeDataFromImage(path)");
		resultText = "";
		
		if(filepath == null) {
			Log.e(TAG, "error : file path is null");
			resultCode = 4;
		}
		else if (!OCRUtils.isImageSizeValidByPath(getApplicationContext(), filepath)) {
			Log.e(TAG, "error : The image is too large");
			resultCode = 3;
		}
		else {
			
			BitmapDecoder decoder = new BitmapDecoder();
			if (!decoder.decodeFile(filepath)) {
				decoder.release();
			    resultCode = 5;
			    Log.e(TAG, "decode image fail(2)!");
			}
			else {
				// First cancel check, made after the costly decode; the decoder is released before
				// returning 1.
				if (cancelled) {
					decoder.release();	
					resultCode = 1;	
				}
				else {
					// Turns the EXIF orientation into degrees so the decoder can rotate the bitmap
					// before it is used; if the image is not ready afterwards, the else branch
					// returns 5 with "Rotation fail".
					decoder.setRotation(OCRUtils.exifOrientationToDegrees(BitmapDecoder.getImageOrientation(cr, filepath)));
					
					if (decoder.isImageReady() && (decoder.getBitmap() != null)) {
						Bitmap bmp = null;
						Bitmap alignedImageBmp = null;
						int[] recogInBuff = null;
						int width = 0;
						int alignedWidth = 0;
						int height = 0;
						
						bmp = decoder.getBitmap();
						
						width = bmp.getWidth();
						
						// Drops the remainder so the width is a multiple of 4; for example a width
						// of 1023 gives 1023 % 4 = 3, so alignedWidth is 1020.
						alignedWidth = width - (width%4);
						
						height = bmp.getHeight();
						Log.v(TAG, "Image size : " + width + "x" + height);
						// The engine limit is checked against the aligned width, not the decoded
						// width.
						if(!SecMOCR.isSizeSupported(alignedWidth, height)) {
							Log.e(TAG, "Image size(" + alignedWidth + " x " + height + ") is bigger than " + SecMOCR.maxPixelCount + "(" + (SecMOCR.maxPixelCount/1000000) + ")M");
							decoder.release();
							Log.e(TAG, "error : The image is too large");
							resultCode = 3;
						}
						else {
							// Only when columns were dropped is a cropped copy of the left
							// alignedWidth columns made.
							if(width != alignedWidth) {
								Log.v(TAG, "aliged Image size : " + alignedWidth + "x" + height);
								
								// On OutOfMemoryError the copy is tried once more after
								// System.gc(); a second failure leaves alignedImageBmp null.
								try {
								    alignedImageBmp = Bitmap.createBitmap(bmp, 0, 0, alignedWidth, height);
								} catch (OutOfMemoryError ex) {
								    if(alignedImageBmp != null) {
								        alignedImageBmp.recycle();
								        alignedImageBmp = null;
								    }
									System.gc();
									try {
									    alignedImageBmp = Bitmap.createBitmap(bmp, 0, 0, alignedWidth, height);
									} catch (OutOfMemoryError e) {
										Log.e(TAG,"[getOCRWholeDataFromImage()] out of memory(1):" + (alignedWidth * height));
										if(alignedImageBmp != null) {
											alignedImageBmp.recycle();
											alignedImageBmp = null;
										}
										System.gc();
									}
								}
								// Returns 5 directly instead of through resultCode, after
								// releasing the decoder.
								if(alignedImageBmp == null) {
									decoder.release();
									Log.e(TAG, "error : alignedImageBmp is null");
									return 5;
								}
							}
							else {
								// With no cropping the decoder's bitmap itself is used, which is
								// why the recycle below skips it when it is the same object.
								alignedImageBmp = bmp;
							}					
							
							// One int per pixel; the same gc-and-retry-once pattern as the crop
							// applies, and a second failure leaves the buffer null.
							try {
								recogInBuff = new int[alignedWidth*height];
							} catch (OutOfMemoryError ex) {
								System.gc();
								try {
								    recogInBuff = new int[alignedWidth*height];
								} catch (OutOfMemoryError e) {
									
									Log.e(TAG,"[getOCRWholeDataFromImage()] out of memory(2):" + (alignedWidth * height) );
									recogInBuff = null;
									System.gc();
								}
							}
							
							if((recogInBuff != null) && (decoder != null) && (alignedImageBmp != null)) {
								try {
								    // Copies rows with stride alignedWidth, so pixel (x, y) ends
								    // up at index y * alignedWidth + x.
								    alignedImageBmp.getPixels(recogInBuff, 0, alignedWidth, 0, 0, alignedWidth, height);
								}
								catch(IllegalArgumentException ex) {
									ex.printStackTrace();
									Log.e(TAG,"[getOCRWholeDataFromImage] IllegalArgumentException: x + width("+alignedWidth+") must be <= bitmap.width():" + alignedImageBmp.getWidth() + "x" + alignedImageBmp.getHeight());
									recogInBuff = null;
								} 
								catch(ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
									Log.e(TAG, "[getOCRWholeDataFromImage] Error ArrayIndexOutOfBoundsException !");
									recogInBuff = null;
								}                
							}
							else {
								Log.e(TAG,"[getOCRWholeDataFromImage()] invalid state(1)");
								recogInBuff = null;
							}
								
		
							
							// only a separately aligned copy is recycled before the decoder is released
							if((alignedImageBmp != null) && (alignedImageBmp != bmp))
								alignedImageBmp.recycle();					
							// From here on only the int buffers are used, so the decoder and its
							// bitmap can be released before the slower stages run.
							if(decoder != null)
								decoder.release();
							if((alignedImageBmp != null)&&(alignedImageBmp.isRecycled() == false))
								alignedImageBmp.recycle();					
							
		
		
							
							// A null input buffer covers failed allocation as well as both
							// getPixels exceptions, and all of them give code 5.
							if(recogInBuff == null) {
								Log.e(TAG,"[getOCRWholeDataFromImage()] fail(1)");
								resultCode = 5;
								Log.e(TAG, "error : recogInBuff is null");
							}
							else {
								int[] recogOutBuff = null;
								
								// If this allocation fails twice, the else branch below skips skew
								// correction and reuses the input buffer as the output.
								try {
									recogOutBuff = new int[alignedWidth*height];
								} catch (OutOfMemoryError ex) {
									System.gc();
									try {
									    recogOutBuff = new int[alignedWidth*height];
									} catch (OutOfMemoryError e) {
										Log.e(TAG,"[getOCRWholeDataFromImage()] out of memory(3):" + (alignedWidth * height));
										recogOutBuff = null;
										System.gc();
									}
								}
								// Second cancel check, made before skew correction.
								if (cancelled) {
									resultCode = 1;	
								} else {
									if(recogInBuff != null && recogOutBuff != null) {
										try {
											long start = System.currentTimeMillis();
											Log.v(TAG, "[ProcessSkew1] ++");
											// The corrected image is written into recogOutBuff; an
											// OutOfMemoryError here is not fatal and keeps the
											// uncorrected input instead.
											DMCSkewCorrection.correctSkew(recogInBuff, recogOutBuff, alignedWidth, height);
											Log.v(TAG, "[ProcessSkew1] --(" + (System.currentTimeMillis() - start) + "ms)");
										}
										catch(OutOfMemoryError ex) {
											Log.i(TAG,"DMCSkewCorrection : Out of memory ! <= ignore! ");
											recogOutBuff = recogInBuff;
										}
									}
									else {
										Log.v(TAG, "[ProcessSkew1] output buffer is null : ignore!");
										recogOutBuff = recogInBuff;
									}
									
									
									if(recogOutBuff == null) {
										Log.e(TAG,"[getOCRWholeDataFromImage()] fail(2)");
										resultCode = 5;
										Log.e(TAG, "error : recogOutBuff is null");
									}
									else {
										// Third and fourth cancel checks bracket ProcessDNR, so a
										// cancel during it still skips the engine.
										if(cancelled == true) {
											resultCode = 1;	
										}
										else {
											Log.v(TAG, "[ProcessDNR ++] imageWidth : " + alignedWidth + ", imageHeight : " + height);
											OcrDNR.ProcessDNR(recogOutBuff, alignedWidth, height);
											Log.v(TAG, "[ProcessDNR --] ");
											Log.i(TAG,"[getOCRWholeDataFromImage()] decoding success ");
													
											if (cancelled) {
												resultCode = 1;
											} else {
												ocrEngine = SecMOCR.getInstance();
												if(ocrEngine != null)
												{
													// Rebuilds the shared language list: slot 0 stays
													// 16, then accepted values from recogLang fill slots
													// 1 to 4 in order. Only values from 1 to 91 other
													// than 16 are accepted, and only the first five
													// entries of recogLang are looked at. For example,
													// {16, 5, 0, 95, 7} gives {16, 5, 7, 0, 0}.
													for(int i =0;i<allowedCodes.length;i++)
													{
														allowedCodes[i] = 0;
													}
													
													allowedCodes[0] = 16;										
													if(recogLang != null) {
														int j = 0;												
														for(int i = 0; (i < allowedCodes.length && i < recogLang.length && j + 1 < allowedCodes.length); i++)
														{
															if((recogLang[i] < 92) && (recogLang[i] > 0) && (recogLang[i] != 16)) {
																allowedCodes[j + 1] = recogLang[i];
																j++;
															}
														}
													} 	
												}
												else {
													Log.e(TAG, "[getOCRWholeDataFromImage()] mOCR is null");
													return 5;
												}
												
												// The engine is set up through static calls in this
												// order: languages, mode, source type, result reset,
												// data paths, then the pixels. The pixel rectangle
												// is inclusive, so a 1020x768 image is passed as (0,
												// 0) to (1019, 767).
												SecMOCR.setRecognitionLanguage2(allowedCodes);									
												SecMOCR.setRecogMode(1);
												SecMOCR.setRecogSourceType(1);	
												SecMOCR.resetRecogResult2();
												SecMOCR.setDataPath(getResources().getString(R.string.ocr_license_path));
												SecMOCR.setExtraDataPath(getResources().getString(R.string.ocr_license_path));
												SecMOCR.setJpegData(recogOutBuff, alignedWidth, height, 0, 0, alignedWidth-1, height-1);
												try {
													// Recognition and both result fetches share one try;
													// any Exception or Error closes the engine and
													// returns 5 with empty text.
													ocrEngine.startRecognize2(getApplicationContext());
													ocrEngine.getSpecialWordResult();
													ocrEngine.getWholeWordResult();
												} catch (Exception ex) {
													Log.e(TAG, "[getOCRTextFromImage1] Exception : " + ex);
													ocrEngine.MOCR_Close();
													resultText = "";
													return 5;
												} catch (Error ex) {
													Log.e(TAG, "[getOCRTextFromImage1] Error : " + ex);
													ocrEngine.MOCR_Close();
													resultText = "";
													return 5;
												}
												 
												// A cancel seen after recognition returns 1 and
												// throws the results away, leaving resultText as "".
												if (cancelled) return 1; 
												 
												// The results are read from static fields of SecMOCR
												// that the calls above fill in.
												int wordNum = SecMOCR.originalWholeWordNum;
												String[] words = SecMOCR.originalWholeWords;
												int[] lineIndex = SecMOCR.originalLineIndexes;
												int[] blockIndex = SecMOCR.originalBlockIndexes;
												boolean linevalid[] = SecMOCR.lineValid;
												String resultTxt = "";
												
												// Missing result arrays give 5; linevalid is only
												// needed when the line-break feature is on.
												if ((lineIndex == null) || (blockIndex == null) || words == null) return 5;
												if ((FeatureSettings.useLineBreaks) && (linevalid==null)) return 5;
												
												// Words are joined with a trailing space, and a
												// change of line index adds a newline. For example,
												// words {a, b, c} with lines {0, 0, 1} give "a b \nc
												// ". With useLineBreaks, words whose linevalid entry
												// is false are skipped, and no newline is added
												// while the text is still empty.
												if (wordNum > 0) {	
													int saveLine = lineIndex[0];
													int saveBlock = blockIndex[0];
													for (int i = 0;  i < wordNum; i++) {
														if (!FeatureSettings.useLineBreaks || linevalid[i]) {
															if (lineIndex[i] != saveLine) {
																if (FeatureSettings.useLineBreaks) {
																	if (!resultTxt.equals("")) resultTxt += "\n";
																} else resultTxt += "\n";
																saveLine = lineIndex[i];
															}
															resultTxt += (words[i] + " ");
														}							
													}
												}
												
												resultText = resultTxt;
											}
										}
									}
								}						
							}
						}
					}
					else {
						decoder.release();
						Log.e(TAG, "error : Rotation fail");
						resultCode = 5;
					}
				}
			}
		}
		
		// Reached for codes 0, 1, 3, 4 and for the 5 results set above. The other 5 results and
		// the late 1 came back early through their own return statements.
		return resultCode;
	}
	
	/**
	 * Follows the same pipeline and return codes as recognizeFromFile, without the path check,
	 * decoding or rotation; a null bitmap gives 4. The caller's bitmap is never recycled here.
	 */
	synchronized int  recognizeFromBitmap(Bitmap bmp, int[] recogLang) {
		int resultCode = 0;
		Bitmap alignedImageBmp = null;
		int[] recogInBuff = null;
		int width = 0;
		int alignedWidth = 0;
		int height = 0;
		
		Log.i(TAG, "getOCRWholeDataFromImage(bitmap)");
		
		resultCode = 0;
		resultText = "";
	    
		if (bmp == null) {
			Log.e(TAG, "error : Bitmap is null");
			resultCode = 4;
		}
		else {
			
			width = bmp.getWidth();
			
			// For example, a width of 642 gives 642 % 4 = 2, so alignedWidth is 640.
			alignedWidth = width - (width%4);
			
			height = bmp.getHeight();
			Log.v(TAG, "Image size : " + width + "x" + height);
			if(!SecMOCR.isSizeSupported(alignedWidth, height)) {
				Log.e(TAG, "Image size(" + alignedWidth + " x " + height + ") is bigger than " + SecMOCR.maxPixelCount + "(" + (SecMOCR.maxPixelCount/1000000) + ")M");
				Log.e(TAG, "error : The image is too large");
				resultCode = 3;
			}
			else {
				if(width != alignedWidth) {
					Log.v(TAG, "aliged Image size : " + alignedWidth + "x" + height);
					
					try {
					    alignedImageBmp = Bitmap.createBitmap(bmp, 0, 0, alignedWidth, height);
					} catch (OutOfMemoryError ex) {
					    if(alignedImageBmp != null) {
					        alignedImageBmp.recycle();
					        alignedImageBmp = null;
					    }
						System.gc();
						try {
						    alignedImageBmp = Bitmap.createBitmap(bmp, 0, 0, alignedWidth, height);
						} catch (OutOfMemoryError e) {
							Log.e(TAG,"[getOCRWholeDataFromImage()] out of memory(4):" + (alignedWidth * height));
							if(alignedImageBmp != null) {
								alignedImageBmp.recycle();
								alignedImageBmp = null;
							}
							System.gc();
						}
					}
					if(alignedImageBmp == null) {
						Log.e(TAG, "error : alignedImageBmp is null");
						return 5;
					}
				}
				else {
					// With no cropping the caller's bitmap is read directly, which is why the
					// recycle below leaves it alone.
					alignedImageBmp = bmp;
				}					
				
				try {
					recogInBuff = new int[alignedWidth*height];
				} catch (OutOfMemoryError ex) {
					System.gc();
					try {
					    recogInBuff = new int[alignedWidth*height];
					} catch (OutOfMemoryError e) {
						Log.e(TAG,"[getOCRWholeDataFromImage()] out of memory(5):" + (alignedWidth * height));
						recogInBuff = null;
						System.gc();
					}
				}
				
				if((recogInBuff != null) && (alignedImageBmp != null)) {
					try {
					    alignedImageBmp.getPixels(recogInBuff, 0, alignedWidth, 0, 0, alignedWidth, height);
					}
					catch(IllegalArgumentException ex) {
						ex.printStackTrace();
						Log.e(TAG,"[getOCRWholeDataFromImage] IllegalArgumentException: x + width("+alignedWidth+") must be <= bitmap.width():" + alignedImageBmp.getWidth() + "x" + alignedImageBmp.getHeight());
						recogInBuff = null;
					} 
					catch(ArrayIndexOutOfBoundsException ex) {
						ex.printStackTrace();
						Log.e(TAG, "[getOCRWholeDataFromImage] Error ArrayIndexOutOfBoundsException !");
						recogInBuff = null;
					}                
				}
				else {
					Log.e(TAG,"[getOCRWholeDataFromImage()] invalid state(1)");
					recogInBuff = null;
				}
					
	
				
				// the caller's bitmap is left alone; only an aligned copy is recycled
				if((alignedImageBmp != null) && (alignedImageBmp != bmp))
					alignedImageBmp.recycle();					
				
	
				
				if(recogInBuff == null) {
					Log.e(TAG,"[getOCRWholeDataFromImage()] fail(1)");
					resultCode = 5;
					Log.e(TAG, "error : recogInBuff is null");
				}
				else {
					int[] recogOutBuff = null;
					
					try {
						recogOutBuff = new int[alignedWidth*height];
					} catch (OutOfMemoryError ex) {
						System.gc();
						try {
						    recogOutBuff = new int[alignedWidth*height];
						} catch (OutOfMemoryError e) {
							Log.e(TAG,"[getOCRWholeDataFromImage()] out of memory(6):" + (alignedWidth * height));
							recogOutBuff = null;
							System.gc();
						}
					}
					// The same four cancel checks as recognizeFromFile apply around skew
					// correction, ProcessDNR and the engine.
					if (cancelled) {
						resultCode = 1;	
					} else {
						if(recogInBuff != null && recogOutBuff != null) {
							try {
								long start = System.currentTimeMillis();
								Log.v(TAG, "[ProcessSkew1] ++");
								DMCSkewCorrection.correctSkew(recogInBuff, recogOutBuff, alignedWidth, height);
								Log.v(TAG, "[ProcessSkew1] --(" + (System.currentTimeMillis() - start) + "ms)");
							}
							catch(OutOfMemoryError ex) {
								Log.i(TAG,"DMCSkewCorrection : Out of memory ! <= ignore! ");
								recogOutBuff = recogInBuff;
							}
						}
						else {
							Log.v(TAG, "[ProcessSkew1] output buffer is null : ignore!");
							recogOutBuff = recogInBuff;
						}
						
						if(recogOutBuff == null) {
							Log.e(TAG,"[getOCRWholeDataFromImage()] fail(2)");
							resultCode = 5;
							Log.e(TAG, "error : recogOutBuff is null");
						}
						else {
							if(cancelled == true) {
								resultCode = 1;	
							}
							else {
								Log.v(TAG, "[ProcessDNR ++] imageWidth : " + alignedWidth + ", imageHeight : " + height);
								OcrDNR.ProcessDNR(recogOutBuff, alignedWidth, height);
								Log.v(TAG, "[ProcessDNR --] ");
								Log.i(TAG,"[getOCRWholeDataFromImage()] decoding success ");
								if (cancelled) {
									resultCode = 1;
								} else {
									ocrEngine = SecMOCR.getInstance();
									if(ocrEngine != null)
									{
										for(int i =0;i<allowedCodes.length;i++)
										{
											allowedCodes[i] = 0;
										}
										
										allowedCodes[0] = 16;										
										if(recogLang != null) {
											int j = 0;												
											for(int i = 0; (i < allowedCodes.length && i < recogLang.length && j + 1 < allowedCodes.length); i++)
											{
												if((recogLang[i] < 92) && (recogLang[i] > 0) && (recogLang[i] != 16)) {
													allowedCodes[j + 1] = recogLang[i];
													j++;
												}
											}
										} 	
									}
									else {
										Log.e(TAG, "[getOCRWholeDataFromImage()] mOCR is null");
										return 5;
									}
									
									SecMOCR.setRecognitionLanguage2(allowedCodes);									
									SecMOCR.setRecogMode(1);
									SecMOCR.setRecogSourceType(1);	
									SecMOCR.resetRecogResult2();
									SecMOCR.setDataPath(getResources().getString(R.string.ocr_license_path));
									SecMOCR.setExtraDataPath(getResources().getString(R.string.ocr_license_path));
									SecMOCR.setJpegData(recogOutBuff, alignedWidth, height, 0, 0, alignedWidth-1, height-1);
									try {
										ocrEngine.startRecognize2(getApplicationContext());
										ocrEngine.getSpecialWordResult();
										ocrEngine.getWholeWordResult();
									} catch (Exception ex) {
										Log.e(TAG, "[getOCRTextFromImage2] Exception : " + ex);
										ocrEngine.MOCR_Close();
										resultText = "";
										return 5;
									} catch (Error ex) {
										Log.e(TAG, "[getOCRTextFromImage2] Error : " + ex);
										ocrEngine.MOCR_Close();
										resultText = "";
										return 5;
									}
									 
									if (cancelled) return 1; 
									
									int wordNum = SecMOCR.originalWholeWordNum;
									String[] words = SecMOCR.originalWholeWords;
									int[] lineIndex = SecMOCR.originalLineIndexes;
									int[] blockIndex = SecMOCR.originalBlockIndexes;
									boolean linevalid[] = SecMOCR.lineValid;
									String resultTxt = "";
									
									if ((lineIndex == null) || (blockIndex == null) || words == null) return 5;
									if ((FeatureSettings.useLineBreaks) && (linevalid==null)) return 5;
									
									if (wordNum > 0) {	
										int saveLine = lineIndex[0];
										int saveBlock = blockIndex[0];
										for (int i = 0; i < wordNum; i++) {
											if (!FeatureSettings.useLineBreaks || linevalid[i]) {
												// Here a change of block also adds a newline, before
												// the line check. So a word that starts both a new
												// block and a new line gets two: words {a, b} with
												// blocks {0, 1} and lines {0, 1} give "a \n\nb ".
												if (blockIndex[i] != saveBlock) {
													if (FeatureSettings.useLineBreaks) {
														if (!resultTxt.equals("")) resultTxt += "\n";
													} else resultTxt += "\n";
													saveBlock = blockIndex[i];
												}
												if (lineIndex[i] != saveLine) {
													if (FeatureSettings.useLineBreaks) {
														if (!resultTxt.equals("")) resultTxt += "\n";
													} else resultTxt += "\n";
													saveLine = lineIndex[i];
												}
												resultTxt += (words[i] + " ");
											}							
										}
									}
									
									resultText = resultTxt;
								}
							}
						}
					}						
				}
			}
		}
		
		return resultCode;
	}
	
	/**
	 * Reads a file made of a 4-byte big-endian width, a 4-byte big-endian height and then width *
	 * height * 4 bytes of pixel data. It returns that data as an ARGB_8888 bitmap, or null for a
	 * null path, a bad size, an allocation failure or an IOException.
	 */
	Bitmap loadRawBitmap(String raw_path) {
		int width, height;
		width = height = 0;
		Bitmap load = null;
		FileInputStream fil = null;
		if (raw_path != null) {
			try {
				fil = new FileInputStream(new File(raw_path));
				if (fil != null) {
					byte[] widlen = new byte[4];
					byte[] heilen = new byte[4];
					byte[] buf = null;
					if (widlen != null && heilen != null) {
						fil.read(widlen);
						fil.read(heilen);
						width = bytesToInt(widlen);
						height = bytesToInt(heilen);
					} else {
						Log.e("OCRRecognitionService",
								"[getScrapRawBitmap]width or height is null");
						return null;
					}
					
					// bytesToInt can return a negative number when the top bit is set, and this
					// check turns that into a null result, like a zero size.
					if ((width <= 0) || (height <= 0) || !SecMOCR.isSizeSupported(width, height)) {
						Log.e("OCRRecognitionService",
								"[getScrapRawBitmap]Not supported size :" + width + "x" + height);
						return null;						
					}
					
					try {
						// Four bytes per pixel to match ARGB_8888; for example, 640x480 needs
						// 1,228,800 bytes. Allocation is retried once after System.gc().
						buf = new byte[width * height * 4];
					} catch (OutOfMemoryError ex) {
						System.gc();
						try {
							buf = new byte[width * height * 4];
						} catch (OutOfMemoryError e) {
							Log.e("OCRRecognitionService",
									"[getScrapRawBitmap] out of memory(7):"
											+ (width * height));
							buf = null;
							System.gc();
						}
					}
					
					if (buf != null) {
						Log.d("OCRRecognitionService",
								"[getScrapRawBitmap]Load Image(Raw) Width : "
										+ width + " , height : " + height);
						if(fil != null){
							while ((fil.read(buf) != -1)) {
								
							}
							fil.close();
							
							// copyPixelsFromBuffer takes the bytes in file order as the bitmap's
							// pixels, with no conversion of channel order.
							ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
							if (byteBuffer != null) {
								load = Bitmap.createBitmap(width, height,
										Bitmap.Config.ARGB_8888);
								load.copyPixelsFromBuffer(byteBuffer);
							} else {
								Log.e("OCRRecognitionService",
										"[getScrapRawBitmap]buffer is null");
								fil.close();
								return null;
							}
						}
					} else {
						Log.e("OCRRecognitionService",
								"[getScrapRawBitmap]data is null");
						return null;
					}
				}
			} catch (IOException e) {
				// On an IOException the result is null, and any bitmap already made is recycled
				// first.
				Log.e("OCRRecognitionService", "[getScrapRawBitmap]:ioexception:"+e);
				if (load != null) {
					load.recycle();
					load = null;
				}
				e.printStackTrace();
			}
			
			// The stream is closed again on every path that gets here, including after an
			// IOException, and any error from close is ignored.
			if (fil != null) {
				try {
					fil.close();
				} catch (IOException e) {
				}
			}
		}
		return load;
	}
	
	/**
	 * Combines four bytes in big-endian order; {0x00, 0x00, 0x02, 0x80} gives 2 * 256 + 128 = 640.
	 * The array must hold at least four bytes.
	 */
	private int bytesToInt(byte[] bytes) {
		int addr = 0;
		addr = ((bytes[0] & 0xFF) << 24) 
				+ ((bytes[1] & 0xFF) << 16) 
				+ ((bytes[2] & 0xFF) << 8) 
				+ ((bytes[3] & 0xFF) << 0);
		return addr;
    }
}
