/*
 * Maps a fixed set of integer resolution IDs to pixel width, pixel height, a "WxH" string and a
 * CamcorderProfile quality level, and maps "WxH" strings back to IDs. Each lookup is a static
 * switch or if-chain with no shared state, so the mappings stay consistent only if a new ID is
 * added to every method by hand. compare and getIntResolution are built on getIntWidth and
 * getIntHeight, so they treat an ID those two don't know as 0 by 0 pixels. isWideResolution also
 * reads two device feature flags from Feature.
 */
package com.sec.android.app.ocrseg;

import android.media.CamcorderProfile;

/**
 * Holds only static members, so callers pass and store the int ID itself and use these methods to
 * turn it into sizes, text or a video quality level.
 */
public class CameraResolution {

    /**
     * IDs are plain numbers with no size order, e.g. 11 is 640x480 but 12 is 800x480 and 13 is
     * 1920x1080, so order sizes with compare() rather than by ID value.
     */
    public static final int RESOLUTION_3264X2448           =  0;
    public static final int RESOLUTION_3264X1968           =  1;
    public static final int RESOLUTION_3072X2304           =  2;
    public static final int RESOLUTION_3072X1856           =  3;
    public static final int RESOLUTION_2560X1920           =  4;
    public static final int RESOLUTION_2560X1536           =  5;
    public static final int RESOLUTION_2048X1536           =  6;
    public static final int RESOLUTION_2048X1232           =  7;
    public static final int RESOLUTION_1600X1200           =  8;
    public static final int RESOLUTION_1600X960            =  9;
    public static final int RESOLUTION_1280X960            = 10;
    public static final int RESOLUTION_640X480             = 11;
    public static final int RESOLUTION_800X480             = 12;
    public static final int RESOLUTION_1920X1080           = 13;
    public static final int RESOLUTION_1280X720            = 14;
    public static final int RESOLUTION_720X480             = 15;
    public static final int RESOLUTION_400X240             = 16;
    public static final int RESOLUTION_352X288             = 17;
    public static final int RESOLUTION_320X240             = 18;
    public static final int RESOLUTION_176X144             = 19;
    public static final int RESOLUTION_3264X1836           = 20;
    public static final int RESOLUTION_2560X1440           = 21;
    public static final int RESOLUTION_1280X800            = 22;
    public static final int RESOLUTION_2048X1152           = 23;

    /**
     * Numbering runs on without gaps up to 39, so the next free ID is 40.
     */
    public static final int RESOLUTION_1392X1392           = 24;
    public static final int RESOLUTION_2592X1944           = 25;
    public static final int RESOLUTION_2048X1104           = 26;
    public static final int RESOLUTION_1632X880            = 27;
    public static final int RESOLUTION_1536X864            = 28;
    public static final int RESOLUTION_1248X672			   = 29;
    public static final int RESOLUTION_4096X3072           = 30;
    public static final int RESOLUTION_1440X1080           = 31;
    public static final int RESOLUTION_4128X3096           = 32;
    public static final int RESOLUTION_4128X2322           = 33;
    public static final int RESOLUTION_960X720             = 34;
    public static final int RESOLUTION_800X450             = 35;
    public static final int RESOLUTION_4096X2304           = 36;
    public static final int RESOLUTION_5312X2988           = 37;
    public static final int RESOLUTION_5184X3888           = 38;
    public static final int RESOLUTION_2656X1494           = 39;

    /**
     * Returns the width in pixels; IDs that share a width fall through to one assignment, e.g.
     * RESOLUTION_2048X1104 (26) ends at width = 2048. An ID with no case, including the -1 that
     * getResolutionID gives for unknown text, leaves width at 0.
     */
    public static int getIntWidth(int resolution) {
        int width = 0;

        switch (resolution) {
		    case RESOLUTION_3264X1968:          
		    case RESOLUTION_3264X1836:    
		    case RESOLUTION_3264X2448:    width = 3264; break;
		    case RESOLUTION_3072X2304:
		    case RESOLUTION_3072X1856:    width = 3072; break;
		    case RESOLUTION_2560X1920:
		    case RESOLUTION_2560X1440:
		    case RESOLUTION_2560X1536:    width = 2560; break;
		    case RESOLUTION_2048X1232:
		    case RESOLUTION_2048X1104:
		    case RESOLUTION_2048X1152:
		    case RESOLUTION_2048X1536:    width = 2048; break;
		    case RESOLUTION_1600X960:
		    case RESOLUTION_1600X1200:    width = 1600; break;
		    case RESOLUTION_1280X720:
		    case RESOLUTION_1280X800:
		    case RESOLUTION_1280X960:     width = 1280; break;
		    case RESOLUTION_640X480:      width = 640; break;
		    case RESOLUTION_800X450:      
		    case RESOLUTION_800X480:      width = 800; break;
		    case RESOLUTION_720X480:      width = 720; break;
		    case RESOLUTION_960X720:      width = 960; break;
		    case RESOLUTION_400X240:      width = 400; break;
		    case RESOLUTION_320X240:      width = 320; break;
		    case RESOLUTION_176X144:      width = 176; break;
		    case RESOLUTION_1248X672:     width = 1248; break;
		    case RESOLUTION_1536X864:     width = 1536; break;
		    case RESOLUTION_1632X880:     width = 1632; break;
		    case RESOLUTION_2592X1944:    width = 2592; break;
		    case RESOLUTION_1392X1392:    width = 1392; break;
		    case RESOLUTION_1440X1080:    width = 1440; break;
		    case RESOLUTION_1920X1080:    width = 1920; break;                        		                
		    case RESOLUTION_4096X2304:
		    case RESOLUTION_4096X3072:    width = 4096; break;                        		                
		    case RESOLUTION_5312X2988:    width = 5312; break;
		    case RESOLUTION_5184X3888:    width = 5184; break;
		    case RESOLUTION_4128X3096:      
		    case RESOLUTION_4128X2322:    width = 4128; break;		    
		    case RESOLUTION_2656X1494:	  width = 2656; break;		    
        }
        return width;
    }

    /**
     * Height counterpart of getIntWidth, grouped by shared height, e.g. RESOLUTION_1440X1080 and
     * RESOLUTION_1920X1080 both give 1080; any ID without a case returns 0.
     */
    public static int getIntHeight(int resolution) {
        int height = 0;

        switch (resolution) {
		    case RESOLUTION_3264X2448:  height = 2448; break;
		    case RESOLUTION_3264X1968:  height = 1968; break;
		    case RESOLUTION_3264X1836:  height = 1836; break;
		    case RESOLUTION_3072X2304:  height = 2304; break;
		    case RESOLUTION_3072X1856:  height = 1856; break;
		    case RESOLUTION_2560X1920:  height = 1920; break;
		    case RESOLUTION_2560X1440:  height = 1440; break;
		    case RESOLUTION_2560X1536:
		    case RESOLUTION_2048X1536:  height = 1536; break;
		    case RESOLUTION_2048X1152:  height = 1152; break;
		    case RESOLUTION_2048X1232:  height = 1232; break;
		    case RESOLUTION_2048X1104:  height = 1104; break;
		    case RESOLUTION_1600X1200:  height = 1200; break;
		    case RESOLUTION_1600X960:
		    case RESOLUTION_1280X960:   height = 960; break;
		    case RESOLUTION_1280X800:   height = 800; break;
		    case RESOLUTION_1280X720:   height = 720; break;
		    case RESOLUTION_640X480:
		    case RESOLUTION_800X480:
		    case RESOLUTION_720X480:    height = 480; break;
		    case RESOLUTION_400X240:
		    case RESOLUTION_320X240:    height = 240; break;
		    case RESOLUTION_176X144:    height = 144; break;
		    case RESOLUTION_960X720:    height = 720;break;
		    case RESOLUTION_800X450:    height = 450;break;
		  	case RESOLUTION_4096X3072:  height = 3072;break;
		  	case RESOLUTION_4096X2304:  height = 2304;break;
		    case RESOLUTION_1392X1392:  height = 1392; break;
		    case RESOLUTION_2592X1944:  height = 1944; break;
        case RESOLUTION_1248X672:   height = 672; break;
		    case RESOLUTION_1536X864:   height = 864; break;
		    case RESOLUTION_1632X880:   height = 880; break;
		    case RESOLUTION_1440X1080:
		    case RESOLUTION_1920X1080:  height = 1080; break;
		    case RESOLUTION_5312X2988:	height = 2988; break;
		    case RESOLUTION_5184X3888:  height = 3888; break;
		    case RESOLUTION_4128X3096:  height = 3096; break;
		    case RESOLUTION_4128X2322:  height = 2322; break;
		    case RESOLUTION_2656X1494:  height = 1494; break;
        }
        return height;
    }

    /**
     * Tells whether an ID is in the list of wider-than-4:3 sizes below (16:9, 5:3 and similar), as
     * opposed to 4:3 or square sizes such as 3264x2448 or 1392x1392.
     */
    public static boolean isWideResolution(int resolution) {
        // On HVGA-layout devices the switch is skipped and every ID, even an unknown one, is
        // reported as wide.
        if(!Feature.CAMERA_HVGA_UI_LAYOUT){
            switch (resolution) {
            case RESOLUTION_3264X1968:
            case RESOLUTION_3264X1836:
            case RESOLUTION_3072X1856:
            case RESOLUTION_2560X1440:
            case RESOLUTION_2560X1536:
            case RESOLUTION_2048X1152:
            case RESOLUTION_2048X1232:
            case RESOLUTION_2048X1104:
            case RESOLUTION_1920X1080:
            case RESOLUTION_1600X960:
            case RESOLUTION_1280X800:
            case RESOLUTION_1280X720:
            case RESOLUTION_1632X880:
            case RESOLUTION_1536X864:
			case RESOLUTION_1248X672:
            case RESOLUTION_800X480:
            case RESOLUTION_800X450:
            case RESOLUTION_4096X2304:
            case RESOLUTION_5312X2988:
            case RESOLUTION_4128X2322:
            case RESOLUTION_2656X1494:        				
                return true;

            // 720x480 has a 3:2 shape; it counts as wide unless the tablet realignment flag is
            // set, in which case it is handled like a 4:3 size.
            case RESOLUTION_720X480 :
                if (Feature.CAMERA_REALIGN_720X480_PREVIEW_LAYOUT_FOR_TABLET) {
                    return false;
                }
                return true;

            }
            // Any ID not listed above, the 4:3 and square sizes included, is not wide.
            return false;
        }
        return true;    // HVGA Resolution devices
    }

    /**
     * Builds the lowercase "WxH" text for an ID, the same form getResolutionID accepts back.
     * Because of the starting value, an ID with no case comes back as "176x144", so a round trip
     * through getResolutionID turns such an ID into RESOLUTION_176X144 (19).
     */
    public static String getResolutionString(int resolution) {
        String str = "176x144";

        switch (resolution) {
            case RESOLUTION_3264X2448: str = "3264x2448"; break;
            case RESOLUTION_3264X1968: str = "3264x1968"; break;
            case RESOLUTION_3072X2304: str = "3072x2304"; break;
			case RESOLUTION_4096X3072: str = "4096x3072"; break;
			case RESOLUTION_4096X2304: str = "4096x2304"; break;
            case RESOLUTION_3072X1856: str = "3072x1856"; break;
            case RESOLUTION_2560X1920: str = "2560x1920"; break;
            case RESOLUTION_2560X1440: str = "2560x1440"; break;
            case RESOLUTION_2560X1536: str = "2560x1536"; break;
            case RESOLUTION_2048X1536: str = "2048x1536"; break;
            case RESOLUTION_1600X960:  str = "1600x960"; break;
            case RESOLUTION_1600X1200: str = "1600x1200"; break;
            case RESOLUTION_960X720:   str = "960x720"; break;
            case RESOLUTION_1280X960:  str = "1280x960"; break;
            case RESOLUTION_800X480:   str = "800x480"; break;
            case RESOLUTION_720X480:   str = "720x480"; break;
            case RESOLUTION_640X480:   str = "640x480"; break;
            case RESOLUTION_400X240:   str = "400x240"; break;
            case RESOLUTION_320X240:   str = "320x240"; break;
            case RESOLUTION_176X144:   str = "176x144"; break;
            case RESOLUTION_3264X1836: str = "3264x1836"; break;
            case RESOLUTION_1280X800:  str = "1280x800"; break;
            case RESOLUTION_1280X720:  str = "1280x720"; break;
            case RESOLUTION_2048X1152: str = "2048x1152"; break;
            case RESOLUTION_2048X1232: str = "2048x1232"; break;
            case RESOLUTION_2048X1104: str = "2048x1104"; break;
            case RESOLUTION_1440X1080: str = "1440x1080"; break;
            case RESOLUTION_1920X1080: str = "1920x1080"; break;
            case RESOLUTION_800X450:   str = "800x450"; break;
            case RESOLUTION_1248X672:   str = "1248x672"; break;
            case RESOLUTION_1536X864:   str = "1536x864"; break;
            case RESOLUTION_1632X880:   str = "1632x880"; break;
            case RESOLUTION_2592X1944: str = "2592x1944"; break;
            case RESOLUTION_1392X1392: str = "1392x1392"; break;
            case RESOLUTION_5312X2988: str = "5312x2988"; break;
            case RESOLUTION_5184X3888: str = "5184x3888"; break;
            case RESOLUTION_4128X3096: str = "4128x3096"; break;
            case RESOLUTION_4128X2322: str = "4128x2322"; break;            
            case RESOLUTION_2656X1494: str = "2656x1494"; break;
        }
        return str;
    }

    /**
     * Inverse of getResolutionString. It matches the exact lowercase text with String.equals, so
     * "1920X1080" or " 1920x1080" do not match. A null or unmatched string returns -1, and the
     * other lookups here treat -1 as unknown.
     */
    public static int getResolutionID(String strValue) {
        int val = -1;
        if (("3264x2448").equals(strValue))
            val = RESOLUTION_3264X2448;
        else if (("3264x1968").equals(strValue))
            val = RESOLUTION_3264X1968;
        else if (("3072x2304").equals(strValue))
            val = RESOLUTION_3072X2304;
        else if (("3072x1856").equals(strValue))
            val = RESOLUTION_3072X1856;
        else if (("2560x1920").equals(strValue))
            val = RESOLUTION_2560X1920;
        else if (("2560x1440").equals(strValue))
            val = RESOLUTION_2560X1440;
        else if (("2560x1536").equals(strValue))
            val = RESOLUTION_2560X1536;
        else if (("2048x1536").equals(strValue))
            val = RESOLUTION_2048X1536;
        else if (("1600x960").equals(strValue))
            val = RESOLUTION_1600X960;
        else if (("1600x1200").equals(strValue))
            val = RESOLUTION_1600X1200;
        else if (("960x720").equals(strValue))
            val = RESOLUTION_960X720;
        else if (("1280x960").equals(strValue))
            val = RESOLUTION_1280X960;
        else if (("800x480").equals(strValue))
            val = RESOLUTION_800X480;
        else if (("720x480").equals(strValue))
            val = RESOLUTION_720X480;
        else if (("640x480").equals(strValue))
            val = RESOLUTION_640X480;
        else if (("400x240").equals(strValue))
            val = RESOLUTION_400X240;
        else if (("320x240").equals(strValue))
            val = RESOLUTION_320X240;
        else if (("176x144").equals(strValue))
            val = RESOLUTION_176X144;
        else if (("3264x1836").equals(strValue))
            val = RESOLUTION_3264X1836;
        else if (("1280x800").equals(strValue))
            val = RESOLUTION_1280X800;
        else if (("1280x720").equals(strValue))
            val = RESOLUTION_1280X720;
        else if (("2048x1152").equals(strValue))
            val = RESOLUTION_2048X1152;
        else if (("2048x1232").equals(strValue))
            val = RESOLUTION_2048X1232;
        else if (("2048x1104").equals(strValue))
            val = RESOLUTION_2048X1104;
        else if (("1920x1080").equals(strValue))
            val = RESOLUTION_1920X1080;
        else if (("1440x1080").equals(strValue))
            val = RESOLUTION_1440X1080;
        else if (("800x450").equals(strValue))
            val = RESOLUTION_800X450;
        else if (("1632x880").equals(strValue))
            val = RESOLUTION_1632X880;
        else if (("1536x864").equals(strValue))
            val = RESOLUTION_1536X864;
		else if (("4096x3072").equals(strValue))
			val = RESOLUTION_4096X3072;
		else if (("4096x2304").equals(strValue))
			val = RESOLUTION_4096X2304;
        else if (("1392x1392").equals(strValue))
            val = RESOLUTION_1392X1392;
        else if (("2592x1944").equals(strValue))
            val = RESOLUTION_2592X1944;
        else if (("1248x672").equals(strValue))
			val = RESOLUTION_1248X672;
		else if (("800x450").equals(strValue))
			val = RESOLUTION_800X450;
		else if (("5312x2988").equals(strValue))
			val = RESOLUTION_5312X2988;
		else if (("5184x3888").equals(strValue))
			val = RESOLUTION_5184X3888;
		else if (("4128x3096").equals(strValue))
			val = RESOLUTION_4128X3096;
		else if (("4128x2322").equals(strValue))
			val = RESOLUTION_4128X2322;
		else if (("2656x1494").equals(strValue))
			val = RESOLUTION_2656X1494;
        return val;
    }

    /**
     * Picks the CamcorderProfile quality constant for a video resolution ID. Only the 1080p, 720p,
     * 480p, CIF, QCIF and QVGA IDs have a direct match; any other ID, e.g. RESOLUTION_1280X960,
     * falls back to QUALITY_HIGH, the highest-quality profile the camera offers.
     */
    public static int getCamcorderProfileQualityLevel(int quality) {
        int quality_level = CamcorderProfile.QUALITY_HIGH;
        
        switch(quality) {
            case RESOLUTION_1920X1080:
                quality_level = CamcorderProfile.QUALITY_1080P;
                break;
            case RESOLUTION_1280X720:
                quality_level = CamcorderProfile.QUALITY_720P;
                break;
            case RESOLUTION_720X480:
                quality_level = CamcorderProfile.QUALITY_480P;
                break;
            case RESOLUTION_352X288:
                quality_level = CamcorderProfile.QUALITY_CIF;
                break;
            case RESOLUTION_176X144:
                quality_level = CamcorderProfile.QUALITY_QCIF;
                break;
            case RESOLUTION_320X240:
                quality_level = CamcorderProfile.QUALITY_QVGA;
                break;
            default:
                quality_level = CamcorderProfile.QUALITY_HIGH;
                break;
        }
        return quality_level;
    }

    /**
     * Orders two IDs by width first and height second, returning a negative, zero or positive int
     * the way a Comparator does. Example: 1920x1080 against 1280x720 gives 1920 - 1280 = 640. For
     * 2048x1536 against 2048x1152 the widths tie, so the height difference 1536 - 1152 = 384 is
     * returned. Unknown IDs measure 0 by 0, so they sort below every known one.
     */
    public static int compare(int current, int target) {
        int result_w = getIntWidth(current) - getIntWidth(target);
        int result_h = getIntHeight(current) - getIntHeight(target);
        // same width: order by height
        if (result_w == 0) {
            result_w = result_h;
        }
        return result_w;
    }

    /**
     * get the resolution's total pixels
     */
    public static int getIntResolution(String strValue) {


        int resolution = 0;

        // Looks the string up through getResolutionID twice and multiplies width by height, e.g.
        // "1920x1080" gives ID 13 and then 1920 * 1080 = 2073600. An unknown or null string gives
        // ID -1 and width 0, so the result is 0. The largest product, 5184 * 3888 = 20155392, fits
        // in an int.
        resolution = getIntWidth(getResolutionID(strValue)) * getIntHeight(getResolutionID(strValue));

        return resolution;
    }
}
