/*
 * Decides at startup whether the device is supported and fills the static Feature settings for it.
 * In initFeature, a device whose brand and manufacturer properties both lack a samsung prefix is
 * marked unsupported and the caller is finished; every later call then finishes at once. Otherwise
 * the storage volume is set on each call, while the project, sales-code and hovering settings are
 * applied only on the first call, guarded by bFeatureInitialized. Project settings are chosen by
 * device-name prefix, and some names apply several project setters in sequence.
 */
package com.sec.android.app.ocrseg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;

import java.util.Locale;

public class FeatureManage {
	protected static final String TAG = "FeatureManager";
	/**
	 * Set true only after a supported device has been configured. Being static, it lasts for the
	 * rest of the process.
	 */
	public static boolean bFeatureInitialized = false; 
	/**
	 * Once true, initFeature skips all setup and only finishes the caller.
	 */
	public static boolean m_bNotSupportDevice = false;

    /**
     * Finishes the context only when it is an Activity; any other context is only logged.
     */
    private static void forceFinish(Context context) {
        Log.e(TAG, "Unknown model => finish");
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }        
    }
    
    /**
     * Reports whether the package manager lists the hovering UI system feature, and returns false
     * when no package manager is available.
     */
    private static boolean hasHoveringFeature(Context context) {
		PackageManager pm = context.getPackageManager();
		if(pm != null) {
			return pm.hasSystemFeature("com.sec.feature.hovering_ui");
		}else{
			return false;
		}
	}

	public static void initFeature(Context context){
    	if(m_bNotSupportDevice) {
    	    forceFinish(context);
    	} else {
            CheckMemory.setStorageVolume(context);
            
        	if(!bFeatureInitialized){
        	    // Both values are lower-cased with the English locale, so the prefix test ignores
        	    // case and the device language. Missing properties read as unknown and fail the
        	    // test.
        	    String brand_name = SystemProperties.get("ro.product.brand", "unknown").toLowerCase(Locale.ENGLISH);
        	    String manufacturer_name = SystemProperties.get("ro.product.manufacturer", "unknown").toLowerCase(Locale.ENGLISH);        	    
        	    if(!(brand_name.startsWith("samsung") || manufacturer_name.startsWith("samsung"))){
            		m_bNotSupportDevice = true;
            		forceFinish(context);
        	    } else {
        	        setBuildFeature(context);
    	            setProjectFeature();
    	            setCSCFeature();
        							
    	            Feature.OCR_FEATURE_HOVERING = hasHoveringFeature(context);        	            	
                    bFeatureInitialized = true;
        	        Log.v(TAG, "OCR Feature Name : " + Feature.OCR_FEATURE_NAME);
        	    }     
        	}
       	}
    }    
	
    /**
     * Only the sales code CHM changes anything, turning voice commands off; any other code leaves
     * the project value.
     */
    private static void setCSCFeature(){
    	String sale_code = SystemProperties.get("ro.csc.sales_code", "unknown");
	
		if("CHM".equals(sale_code)){
			Feature.IS_VOICE_COMMAND_SUPPORT = false;
		}
    }
        
    private static void setBuildFeature(Context context){
    }
	    
    /**
     * Matches the country code only in the three exact spellings China, china and CHINA, so a
     * mixed case such as cHina returns false.
     */
    public static boolean isChinaFeature(){     
        String sale_code = SystemProperties.get("ro.csc.country_code");
        
        if("China".equals(sale_code) || "china".equals(sale_code) || "CHINA".equals(sale_code)){
            return true;
        }
        
        return false;
    }
    
  
	private static void setProjectFeature() {
		String product_name = SystemProperties.get("ro.product.device", "unknown").toLowerCase(Locale.ENGLISH);
		
	    // For a jp country code the match uses the build description instead. That value is not
	    // lower-cased, so its prefixes must match case exactly.
	    if(SystemProperties.get("ro.csc.country_code", "unknown").toLowerCase(Locale.ENGLISH).equals("jp")){
	        product_name = SystemProperties.get("ro.build.description", "unknown");
	    }
	    
	    // Branches are tried in order and the first matching prefix wins. Combined devices apply
	    // setProject_T first and then overlays, so the last setter decides OCR_FEATURE_NAME. For
	    // example, a tbelte device runs T, TB and THELSINKI, ending with the name THELSINKI and
	    // the extended-screen flag on.
	    if(product_name.startsWith("ha3g") || product_name.startsWith("hlte") || product_name.startsWith("flte")){
	        setProject_H_DEMO();
	    }else if(product_name.startsWith("k3g") || product_name.startsWith("klte") || product_name.startsWith("kalte") || product_name.startsWith("kwifi")){
	        setProject_K();
	    }else if(product_name.startsWith("kqlte")){
	        setProject_KQ();
        }else if (product_name.startsWith("lentislteskt") || product_name.startsWith("lentisltektk")  || product_name.startsWith("lentisltelgt")) {
	        setProject_KLENTIS();
	    }else if(product_name.startsWith("tr3g") ||  product_name.startsWith("trhlte") || product_name.startsWith("trlte") || product_name.startsWith("trqlte") || product_name.startsWith("trwifi")){
	        setProject_T();
	    }else if(product_name.startsWith("tblte") || product_name.startsWith("tbqlte")){
	        setProject_T();
	        setProject_TB();
	    }else if(product_name.startsWith("trelte") || product_name.startsWith("tre3g")){
	        setProject_T();
	        setProject_THELSINKI();
	    }else if(product_name.startsWith("tbelte")){
	    	setProject_T();
	        setProject_TB();
	        setProject_THELSINKI();
	    }else{
	    	// An unmatched device keeps whatever Feature values were already set, since
	    	// setProject_UnKnown assigns nothing.
	    	Log.v(TAG, "Unknown product : " + product_name);
	        // Add for Unknown project
	        setProject_UnKnown();
	    }
	}
	
	
  // PROJECT H	
	private static void setProject_H_DEMO() {
	    Feature.BACK_CAMERA_PREVIEW_RESOLUTION = "1280x720";
	    Feature.BACK_CAMERA_PICTURE_MAX_RESOLUTION = "4128x3096";
	    Feature.OCR_CAMERA_RESIZE_PREVIEW_SUPPORT = true;
	    Feature.USE_CAMERA_FOCUS_ADVANCED = false;
	    Feature.CAMERA_FOCUS_ADVANCED_AUTO = false;
	    // Only this project zeroes the two detect durations; the other setters leave them at their
	    // current values.
	    Feature.OCR_DETECT_DURATION = 0;
	    Feature.OCR_DETECT_DURATION_LONG = 0;
	    Feature.OCR_RECOG_MINIMUM_TIME = 1000;
	    Feature.CAMERA_FIX_PREVIEWFPSRANGE = true;
	    Feature.IS_VOICE_COMMAND_LOCALE_SAME_SVOICE=false;
	    Feature.OCR_FEATURE_NAME = "H_SEG_DEMO";
	}		

  // PROJECT K	
	private static void setProject_K() {
	    Feature.BACK_CAMERA_PREVIEW_RESOLUTION = "1280x720";
	    Feature.BACK_CAMERA_PICTURE_MAX_RESOLUTION = "5312x2988";
	    Feature.OCR_CAMERA_RESIZE_PREVIEW_SUPPORT = true;
	    Feature.USE_CAMERA_FOCUS_ADVANCED = true;
	    Feature.CAMERA_FOCUS_ADVANCED_AUTO = false;
	    Feature.OCR_RECOG_MINIMUM_TIME = 1000;
	    Feature.CAMERA_FIX_PREVIEWFPSRANGE = true;
	    Feature.IS_VOICE_COMMAND_LOCALE_SAME_SVOICE=false;
	    Feature.OCR_FEATURE_NAME = "K";
	}

    // PROJECT KQ
    private static void setProject_KQ() {
        setProject_K();
        Feature.OCR_FEATURE_NAME = "KQ";
    }

  // PROJECT KLENTIS
  private static void setProject_KLENTIS() {
      setProject_K();
      // Reverses K's focus choice: advanced focus off, automatic advanced focus on.
      Feature.USE_CAMERA_FOCUS_ADVANCED = false;
      Feature.CAMERA_FOCUS_ADVANCED_AUTO = true;
	  Feature.OCR_FEATURE_NAME = "KLENTIS";
	}

  // PROJECT T
	private static void setProject_T() {
	    Feature.BACK_CAMERA_PREVIEW_RESOLUTION = "1280x720";
	    Feature.BACK_CAMERA_PICTURE_MAX_RESOLUTION = "5312x2988";
	    Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION = "3264x1836";
	    Feature.OCR_CAMERA_RESIZE_PREVIEW_SUPPORT = false;
	    Feature.USE_CAMERA_FOCUS_ADVANCED = false;
	    Feature.CAMERA_FOCUS_ADVANCED_AUTO = true;
      Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME = 4;
	    Feature.OCR_RECOG_MINIMUM_TIME = 1000;
	      Feature.CAMERA_FIX_PREVIEWFPSRANGE = true;
	      // Turns voice commands off whatever the sales code, since setCSCFeature can only turn
	      // the flag off.
	      Feature.IS_VOICE_COMMAND_SUPPORT = false;
	      Feature.OCR_USE_APPLICTAION_CAPTURE_SOUND=true;
		  Feature.OCR_FEATURE_NAME = "TR";
	}	
	private static void setProject_TB() {
	    Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN = true;
	    Feature.OCR_FEATURE_NAME = "TB";
	}
	private static void setProject_THELSINKI() {
	    Feature.OCR_USE_APPLICTAION_CAPTURE_SOUND = true;
	    Feature.OCR_FEATURE_NAME = "THELSINKI";
	}
		
	private static void setProject_UnKnown() {
	}		
}
