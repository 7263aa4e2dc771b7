/*
 * Maps integer size indexes to capture dimensions through parallel tables: width, height, a "WxH"
 * name, and a reverse lookup from name to index, plus a check of which indexes are allowed. Index
 * 17 and anything outside 0 to 41 has no entry. For those, width and height are 0, the name falls
 * back to "176x144", and the pixel count is 0. For every listed index, the name equals width + "x"
 * + height, and getIndexForSize inverts getSizeName.
 */
package com.sec.android.app.ocr3;

public class ResolutionTable
{
    /**
     * Returns 0 for any index without a case, including 17 and the -1 that getIndexForSize returns
     * for an unknown name. A product of width and height is then 0 rather than an error.
     */
    static public int getWidthForIndex(int index)
    {
        int width = 0;

        switch (index)
        {
            // Pairs such as 0/1 through 8/9 share a width and differ in height, so the width alone
            // does not identify a size.
            case  0: width = 3264; break;
            case  1: width = 3264; break;
            case  2: width = 3072; break;
            case  3: width = 3072; break;
            case  4: width = 2560; break;
            case  5: width = 2560; break;
            case  6: width = 2048; break;
            case  7: width = 2048; break;
            case  8: width = 1600; break;
            case  9: width = 1600; break;
            case 10: width = 1280; break;
            // Index 11 (640) is narrower than 12 (800), so index order does not follow size order.
            case 11: width = 640; break;
            case 12: width = 800; break;
            case 13: width = 1920; break;
            case 14: width = 1280; break;
            case 15: width = 720; break;
            case 16: width = 400; break;
            case 18: width = 320; break;
            case 19: width = 176; break;
            case 20: width = 3264; break;
            case 21: width = 2560; break;
            case 22: width = 1280; break;
            case 23: width = 2048; break;
            case 24: width = 1392; break;
            case 25: width = 2592; break;
            case 26: width = 2048; break;
            case 27: width = 1632; break;
            case 28: width = 1536; break;
            case 29: width = 1248; break;
            // Index 30 falls through to 36's assignment, so both are 4096 wide; their heights are
            // 3072 and 2304.
            case 30:
            case 36: width = 4096; break;

            case 37: width = 5312; break;
            case 38: width = 5184; break;
            case 39: width = 3344; break;
            case 40: width = 4464; break;
            case 41: width = 5952; break;

            case 31: width = 1440; break;
            // Indexes 32 and 33 share width 4128 and differ only in height (3096 versus 2322).
            case 32:
            case 33: width = 4128; break;
            case 34: width = 960; break;
            case 35: width = 800; break;

        }

        return width;
    }

    /**
     * Matches getWidthForIndex case for case and also defaults to 0. Here every listed index has
     * its own case, with 36 giving 2304.
     */
    static public int getHeightForIndex(int index)
    {
        int height = 0;

        switch (index)
        {
            case  0: height = 2448; break;
            case  1: height = 1968; break;
            case  2: height = 2304; break;
            case  3: height = 1856; break;
            case  4: height = 1920; break;
            case  5: height = 1536; break;
            case  6: height = 1536; break;
            case  7: height = 1232; break;
            case  8: height = 1200; break;
            case  9: height = 960; break;
            case 10: height = 960; break;
            case 11: height = 480; break;
            case 12: height = 480; break;
            case 13: height = 1080; break;
            case 14: height = 720; break;
            case 15: height = 480; break;
            case 16: height = 240; break;
            case 18: height = 240; break;
            case 19: height = 144; break;
            case 20: height = 1836; break;
            case 21: height = 1440; break;
            case 22: height = 800; break;
            case 23: height = 1152; break;
            case 24: height = 1392; break;
            case 25: height = 1944; break;
            case 26: height = 1104; break;
            case 27: height = 880; break;
            case 28: height = 864; break;
            case 29: height = 672; break;
            case 30: height = 3072; break;

            case 37: height = 2988; break;
            case 38: height = 3888; break;
            case 39: height = 3344; break;
            case 40: height = 3348; break;
            case 41: height = 3348; break;

            case 31: height = 1080; break;
            case 32: height = 3096; break;
            case 33: height = 2322; break;
            case 34: height = 720; break;
            case 35: height = 450; break;
            case 36: height = 2304; break;
        }

        return height;
    }

    /**
     * When FeatureSettings.allSizesSupported is set, every mode passes, even indexes with no
     * dimensions.
     */
    static public boolean isModeAllowed(int mode)
    {
        if(FeatureSettings.allSizesSupported)
        {
            return true;
        }
        // Without that override, only the indexes below pass, plus 15 depending on sdSizeDisabled.
        // Every other index is refused, such as 0 (3264x2448), 11 (640x480) or anything outside
        // the tables.
        switch (mode)
        {
            // Mode 15 (720x480) can be switched off through FeatureSettings.sdSizeDisabled,
            // independently of the fixed list below.
            case 15: return !FeatureSettings.sdSizeDisabled;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 12:
            case 13:
            case 14:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 27:
            case 28:
            case 29:
            case 33:
            case 35:
            case 36:
            case 37:
            // Checked case by case, 21 indexes reach this true. For example 36 (4096x2304) passes
            // while 30 (4096x3072) does not.
            case 40: return true;
        }
        return false;
    }

    /**
     * Starts from "176x144", so an unlisted index such as 17 or -1 gets the same name as index 19.
     * As a result, getIndexForSize(getSizeName(17)) gives 19, not 17.
     */
    static public String getSizeName(int index)
    {
        String sizeName = "176x144";

        switch (index)
        {
            case 0: sizeName = "3264x2448"; break;
            case 1: sizeName = "3264x1968"; break;
            case 2: sizeName = "3072x2304"; break;
            case 3: sizeName = "3072x1856"; break;
            case 4: sizeName = "2560x1920"; break;
            case 5: sizeName = "2560x1536"; break;
            case 6: sizeName = "2048x1536"; break;
            case 7: sizeName = "2048x1232"; break;
            case 8: sizeName = "1600x1200"; break;
            case 9: sizeName = "1600x960"; break;
            case 10: sizeName = "1280x960"; break;
            case 11: sizeName = "640x480"; break;
            case 12: sizeName = "800x480"; break;
            case 13: sizeName = "1920x1080"; break;
            case 14: sizeName = "1280x720"; break;
            case 15: sizeName = "720x480"; break;
            case 16: sizeName = "400x240"; break;
            case 18: sizeName = "320x240"; break;
            case 19: sizeName = "176x144"; break;
            case 20: sizeName = "3264x1836"; break;
            case 21: sizeName = "2560x1440"; break;
            case 22: sizeName = "1280x800"; break;
            case 23: sizeName = "2048x1152"; break;
            case 24: sizeName = "1392x1392"; break;
            case 25: sizeName = "2592x1944"; break;
            case 26: sizeName = "2048x1104"; break;
            case 27: sizeName = "1632x880"; break;
            case 28: sizeName = "1536x864"; break;
            case 29: sizeName = "1248x672"; break;
            case 30: sizeName = "4096x3072"; break;

            case 37: sizeName = "5312x2988"; break;
            case 38: sizeName = "5184x3888"; break;
            case 39: sizeName = "3344x3344"; break;
            case 40: sizeName = "4464x3348"; break;
            case 41: sizeName = "5952x3348"; break;

            case 31: sizeName = "1440x1080"; break;
            case 32: sizeName = "4128x3096"; break;
            case 33: sizeName = "4128x2322"; break;
            case 34: sizeName = "960x720"; break;
            case 35: sizeName = "800x450"; break;
            case 36: sizeName = "4096x2304"; break;
        }

        return sizeName;
    }

    /**
     * Returns -1 for null or an unmatched string; otherwise the index whose getSizeName is size.
     */
    static public int getIndexForSize(String size)
    {
        // Only exact, case-sensitive matches count, so "3264X2448" or " 3264x2448" gives -1. The
        // names are distinct, so the order of the chain changes only how many comparisons a lookup
        // needs, not its result; "5312x2988" is tested last.
        int index = -1;

        if ("5184x3888".equals(size))
        {
            index = 38;
        }
        else if ("4096x3072".equals(size))
        {
            index = 30;
        }
        else if ("4096x2304".equals(size))
        {
            index = 36;
        }
        else if ("4128x3096".equals(size))
        {
            index = 32;
        }
        else if ("4128x2322".equals(size))
        {
            index = 33;
        }
        else if ("3264x2448".equals(size))
        {
            index = 0;
        }
        else if ("3264x1968".equals(size))
        {
            index = 1;
        }
        else if ("3264x1836".equals(size))
        {
            index = 20;
        }
        else if ("3072x2304".equals(size))
        {
            index = 2;
        }
        else if ("3072x1856".equals(size))
        {
            index = 3;
        }
        else if ("2592x1944".equals(size))
        {
            index = 25;
        }
        else if ("2560x1920".equals(size))
        {
            index = 4;
        }
        else if ("2560x1536".equals(size))
        {
            index = 5;
        }
        else if ("2560x1440".equals(size))
        {
            index = 21;
        }
        else if ("2048x1536".equals(size))
        {
            index = 6;
        }
        else if ("2048x1232".equals(size))
        {
            index = 7;
        }
        else if ("2048x1152".equals(size))
        {
            index = 23;
        }
        else if ("2048x1104".equals(size))
        {
            index = 26;
        }
        else if ("1920x1080".equals(size))
        {
            index = 13;
        }
        else if ("1440x1080".equals(size))
        {
            index = 31;
        }
        else if ("1600x1200".equals(size))
        {
            index = 8;
        }
        else if ("1600x960".equals(size))
        {
            index = 9;
        }
        else if ("1632x880".equals(size))
        {
            index = 27;
        }
        else if ("1536x864".equals(size))
        {
            index = 28;
        }
        else if ("1392x1392".equals(size))
        {
            index = 24;
        }
        else if ("1280x960".equals(size))
        {
            index = 10;
        }
        else if ("960x720".equals(size))
        {
            index = 34;
        }
        else if ("800x480".equals(size))
        {
            index = 12;
        }
        else if ("800x450".equals(size))
        {
            index = 35;
        }
        else if ("640x480".equals(size))
        {
            index = 11;
        }
        else if ("1280x800".equals(size))
        {
            index = 22;
        }
        else if ("1280x720".equals(size))
        {
            index = 14;
        }
        else if ("1248x672".equals(size))
        {
            index = 29;
        }
        else if ("800x450".equals(size))
        {
            index = 35;
        }
        else if ("720x480".equals(size))
        {
            index = 15;
        }
        else if ("400x240".equals(size))
        {
            index = 16;
        }
        else if ("320x240".equals(size))
        {
            index = 18;
        }
        else if ("176x144".equals(size))
        {
            index = 19;
        }
        else if ("3344x3344".equals(size))
        {
            index = 39;
        }
        else if ("5952x3348".equals(size))
        {
            index = 41;
        }
        else if ("4464x3348".equals(size))
        {
            index = 40;
        }
        else if ("5312x2988".equals(size))
        {
            index = 37;
        }

        return index;
    }

    /**
     * The value comes from the index tables, not from parsing the string. "3264x2448" resolves to
     * index 0, which gives 3264*2448 = 7990272. An unknown size gives index -1 and therefore 0.
     */
    static public int getPixelCount(String size)
    {
        return (getWidthForIndex(ResolutionTable.getIndexForSize(size)) * getHeightForIndex(ResolutionTable.getIndexForSize(size)));
    }

    /**
     * Multiplies the two table entries for the index. Index 24 gives 1392*1392 = 1937664 and index
     * 17 gives 0. The largest entry, 38, gives 5184*3888 = 20155392, well within int range.
     */
    static public int getPixelCount(int index)
    {
        return getWidthForIndex(index) * getHeightForIndex(index);
    }

}
