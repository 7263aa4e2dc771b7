package com.sec.android.app.ocrseg;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

/**
 * Static helpers for free-space, remaining-shot and mount checks on the device's storage volumes.
 * Every method except setStorageVolume reads the cached volume list, so setStorageVolume must run
 * first.
 */
public class CheckMemory
{
    protected static final String TAG = "CheckMemory";
    protected static StorageManager mStorageManager = null;
    protected static StorageVolume[] mStorageVolumes = null;
 
    /**
     * Reserve subtracted from every free and total figure: 1024 * 1024 * 10 = 10485760 bytes (10
     * MiB).
     */
    public static final long LOW_STORAGE_THRESHOLD = 1024L * 1024L * 10;
    
    /**
     * Each row is { resolution, quality, maximum image size in KB }. Rows are grouped three per
     * resolution and looked up by the first two columns, not by position.
     */
    private static int[][] mImageSizeList = {
        { 37,  0, 2560 },   // 5M F : 2560 x 1920
        { 37,  1, 2080 },   // 5M H : 2560 x 1692
        { 37,  2, 1600 },   // 5M S : 2560 x 1200
        { 32,  0, 2560 },   // 5M F PB : 2560 x 1920
        { 32,  1, 2080 },   // 5M H PB : 2560 x 1692
        { 32,  2, 1600 },   // 5M S PB : 2560 x 1200
        { 33,  0, 2560 },   // 5M F(OCR) : 2560 x 1920
        { 33,  1, 2080 },   // 5M H(OCR) : 2560 x 1692
        { 33,  2, 1600 },   // 5M S(OCR) : 2560 x 1200
        { 30,  0, 2560 },   // 5M F(OCR) S5PxxRC : 2560 x 1920
        { 30,  1, 2080 },   // 5M H(OCR) S5PxxRC : 2560 x 1692
        { 30,  2, 1600 },   // 5M S(OCR) S5PxxRC : 2560 x 1200
        { 36,  0, 2560 },   // 5M Panaroma F : 2560 x 1920
        { 36,  1, 2080 },   // 5M Panaroma H : 2560 x 1692
        { 36,  2, 1600 },   // 5M Panaroma S : 2560 x 1200            
        {  0,  0, 2560 },
        {  0,  1, 2080 },
        {  0,  2, 1600 },
        {  1,  0, 2080 },
        {  1,  1, 1690 },
        {  1,  2, 1300 },
        {  2,  0, 2240 },   // 5M  : 2240 x 1680
        {  2,  1, 1820 },   // 5M  : 2240 x 1480
        {  2,  2, 1400 },   // 5M  : 2240 x 1120
        {  3,  0, 1824 },   // 3M  : 1824 x 1368
        {  3,  1, 1482 },   // 3M  : 1824 x 1216
        {  3,  2, 1140 },   // 3M  : 1824 x 912
        { 25,  0, 1640 },   // 3M  : 1640 x 1232
        { 25,  1, 1340 },   // 3M  : 1640 x 1000
        { 25,  2, 1025 },   // 3M  : 1640 x 820
        {  4,  0, 1600 },   // 2M  : 1600 x 1200
        {  4,  1, 1300 },   // 2M  : 1600 x 1080
        {  4,  2, 1000 },   // 2M  : 1600 x 800
        {  5,  0, 1200 },   // 1M3 : 1200 x 960
        {  5,  1,  900 },   // 1M3 : 1200 x 768
        {  5,  2,  500 },   // 1M3 : 1200 x 960
        {  6,  0,  922 },   // 960+ 0.7M : 960 x 720
        {  6,  1,  614 },   // 960+ 0.7M : 960 x 600
        {  6,  2,  461 },   // 960+ 0.7M : 960 x 480
        {  7,  0,  800 },   // 0.3M : 800 x 600
        {  7,  1,  650 },   // 0.3M : 800 x 480
        {  7,  2,  550 },   // 0.3M : 800 x 400
        { 23,  0,  748 },   // WQXGA W: 748x420 
        { 23,  1,  607 },   // WQXGA W: 748x360 
        { 23,  2,  514 },   // WQXGA W: 640x288 ???
        { 26,  0,  748 },   // WQXGA W: 748x420 
        { 26,  1,  607 },   // WQXGA W: 748x360 
        { 26,  2,  514 },   // WQXGA W: 640x288 ???         
        { 27,  0,  500 },   // VGA (640x480)
        { 27,  1,  400 },   // VGA (640x400)
        { 27,  2,  300 },   // VGA (640x352) (Picture Quality : Super Fine, Fine, Normal : Default value)
        {  8,  0,  600 },   // WVGA : 800 x 480
        {  8,  1,  500 },   // WVGA : 640 x 480
        {  8,  2,  400 },   // WVGA : 800 x 352
        {  9,  0,  500 },   // VGA : 640 x 480
        {  9,  1,  400 },   // VGA : 640 x 400
        {  9,  2,  300 },   // VGA : 640 x 352
        { 28,  0,  500 },   // VGA : 640 x 480
        { 28,  1,  400 },   // VGA : 640 x 400
        { 28,  2,  300 },   // VGA : 640 x 352
        { 24,  0,  600 },
        { 24,  1,  500 },   // WVGA
        { 24,  2,  400 },
        { 31,  0,  600 },   // Resize Resolution (Fixed)
        { 31,  1,  500 },   // Resize Resolution (Fixed)
        { 31,  2,  400 },   // Resize Resolution (Fixed)
        { 10,  0,  360 },   // D1 (720x480)
        { 10,  1,  180 },   // D1 (720x240)
        { 10,  2,  129 },   // D1 (720x176)
        { 12,  0,  130 },   // CIF (352x288)
        { 12,  1,  100 },   // CIF (352x240)
        { 12,  2,  80  },   // CIF (352x192)
        { 11,  0,  100 },   // QVGA : 352 x 288
        { 11,  1,  80  },   // QVGA : 352 x 240
        { 11,  2,  55  },   // QVGA : 352 x 192
        { 16,  0,  40  },   // QVGA (320x240)
        { 16,  1,  32  },   // QVGA (320x180)
        { 16,  2,  28  },   // QVGA (320x160)
        { 18,  0,  32  },   // QVGA (320x240)
        { 18,  1,  28  },   // QVGA (320x180)
        { 18,  2,  25  },   // QVGA (320x160)
        { 20,  0, 2080 },   // FIMC0 : 2560 x 1690 Posview resolution
        { 20,  1, 1690 },   // FIMC0 : 2560 x 1692
        { 20,  2, 1300 },   // FIMC0 : 2560 x 1200
        { 21,  0, 1200 },   // FIMC0 : 2560 x 1690
        { 21,  1,  900 },   // FIMC0 : 2560 x 1692
        { 21,  2,  500 },   // FIMC0 : 2560 x 1200  
        { 14,  0,  130 },   // FIMC1 : QVGA : 352 x 288
        { 14,  1,  100 },   // FIMC1 : QVGA : 352 x 240
        { 14,  2,  80  },   // FIMC1 : QVGA : 352 x 192
        { 29,  0,  130 },   // FIMC2 : QVGA : 352 x 288
        { 29,  1,  100 },   // FIMC2 : QVGA : 352 x 240
        { 29,  2,  80  },   // FIMC2 : QVGA : 352 x 192
    };
        
    private static int NUM_OF_QUALITIES = 3;
    
    /**
     * This count is the table length divided by three. If rows are added that leave the length off
     * a multiple of three, the last one or two rows are never scanned.
     */
    private static int NUM_OF_RESOLUTIONS = mImageSizeList.length / NUM_OF_QUALITIES;
    
    private static int RESOLUTION_INDEX = 0;
    private static int QUALITY_INDEX = 1; 
    private static int SIZE_INDEX = 2;

    public final static int NO_STORAGE_ERROR = -1; // the external storage is not ready for use
    public final static int CANNOT_STAT_ERROR = -2; // the filesystem is tempororily
                                                    // unavailable
    
    
    public static void setStorageVolume(Context a_context)
    {
        // The volume list is fetched once and cached. Later calls reuse it even if the context
        // differs.
        if ( mStorageManager == null || mStorageVolumes == null )
        {
            mStorageManager = (StorageManager) a_context.getSystemService( Context.STORAGE_SERVICE );
            mStorageVolumes = mStorageManager.getVolumeList();            
        } 
        ImageSavingUtils.createName(0);
        
        // Only logs. The single-volume case is still handled by the fall back to volume 0 in the
        // other methods.
        if ( Feature.INTERNAL_SD && mStorageVolumes != null && mStorageVolumes.length < 2 )
        {
            Log.e( TAG, "ERROR: INTERNAL_SD is not available. mStorageVolumes.length = " + mStorageVolumes.length );
        }
    }
      
    /**
     * Number of images of the given resolution and quality that fit in the free space. For
     * example, 100 MiB free leaves 104857600 - 10485760 = 94371840 bytes, and 94371840 / 2621440
     * (2560 KB) = 36. The result is -1 only when the filesystem cannot be read. If free space is
     * below the reserve, the result is zero or negative.
     */
    public static int getRemainCount(int aStorage, int aResolution, int aQuality) 
    {
        int remain = -1;        
        long lAvailableStorage = getAvailableStorage(aStorage);
        if (lAvailableStorage != -2) {
            try {
                remain = (int)(lAvailableStorage / getMaxSizeOfImage(aResolution, aQuality));
            } catch (Exception e) {}
        }
        return remain;
    }

    /**
     * Free bytes divided by aBitRate. If aBitRate is zero, the ArithmeticException is caught and
     * -1 is returned.
     */
    public static int getRemainTime(int aStorage, int aBitRate) 
    {
        int remain = -1;
        long lAvailableStorage = getAvailableStorage(aStorage);
        if (lAvailableStorage != -2) {
            try {
                remain = (int)(lAvailableStorage / aBitRate);
            } catch (Exception e) {}
        }
        return remain;
    }

    /**
     * aStorage 1 selects the second volume, but only when INTERNAL_SD is set and at least two
     * volumes exist. Every other case uses volume 0. Returns CANNOT_STAT_ERROR if the volume list
     * is null or StatFs fails, because both throw RuntimeException.
     */
    public static long getAvailableStorage(int aStorage) 
    {
        String storageDirectory;
        long lAvailableStorage = CANNOT_STAT_ERROR;
        
        try {
            if ( aStorage == 1 )
            {
                if ( Feature.INTERNAL_SD && mStorageVolumes.length >= 2 )
                {
                    storageDirectory = mStorageVolumes[1].getPath();
                }
                else
                {
                    storageDirectory = mStorageVolumes[0].getPath();
                }
            }
            else
            {
                storageDirectory = mStorageVolumes[0].getPath();
            }
            
            StatFs stat = new StatFs(storageDirectory);
            // Long arithmetic avoids overflow on large volumes. The result goes negative when less
            // than 10 MiB is free.
            lAvailableStorage = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) - LOW_STORAGE_THRESHOLD;

        } catch (RuntimeException ex) {
            Log.w(TAG, "cannot stat the filesystem then we don't know how many free bytes exist");
        }
        return lAvailableStorage;
    }
    
    public static long getTotalStorage(int aStorage)
    {
        String storageDirectory;
        long lTotalStorage = CANNOT_STAT_ERROR;
        
        try {
            if ( aStorage == 1 )
            {
                if ( Feature.INTERNAL_SD && mStorageVolumes.length >= 2 )
                {
                    storageDirectory = mStorageVolumes[1].getPath();
                }
                else
                {
                    storageDirectory = mStorageVolumes[0].getPath();
                }
            }
            else
            {
                storageDirectory = mStorageVolumes[0].getPath();
            }
            
            StatFs stat = new StatFs(storageDirectory);
            lTotalStorage = (stat.getBlockCountLong() * stat.getBlockSizeLong()) - LOW_STORAGE_THRESHOLD;
        } catch (RuntimeException ex) {
            Log.w(TAG, "cannot stat the filesystem then we don't know how many free bytes exist");
        }
        return lTotalStorage;
    }
    
    /**
     * This method sits outside any try block, so a null volume list or manager throws here. A null
     * volume state counts as not mounted.
     */
    public static boolean isStorageMounted()
    {
        boolean isMounted = false;
        
        if ( Feature.INTERNAL_SD && mStorageVolumes.length >= 2 )
        {
            if (mStorageManager.getVolumeState(mStorageVolumes[1].getPath()) != null) {
                isMounted = mStorageManager.getVolumeState(mStorageVolumes[1].getPath()).equals(Environment.MEDIA_MOUNTED);
            }
        }
        else
        {
            if (mStorageManager.getVolumeState(mStorageVolumes[0].getPath()) != null) {
                isMounted = mStorageManager.getVolumeState(mStorageVolumes[0].getPath()).equals(Environment.MEDIA_MOUNTED);
            }
        }
        
        return isMounted;
    }
    
    /**
     * Returns bytes, not KB. For example, the row { 37, 0, 2560 } gives 2560 * 1024 = 2621440. If
     * no row matches, the result is 1048576 bytes (1 MiB).
     */
    public static long getMaxSizeOfImage(int aResolution, int aQuality)
    {
        long nMaxSize = 0;
        long maxsize;
        int i;
        int j;
        
        for(i = 0; i < NUM_OF_RESOLUTIONS; i++)
        {
            for(j = 0; j < NUM_OF_QUALITIES; j++)
            {
                if( (mImageSizeList[NUM_OF_QUALITIES * i +j][RESOLUTION_INDEX]) == aResolution
                 && (mImageSizeList[NUM_OF_QUALITIES * i +j][QUALITY_INDEX]) == aQuality)
                {
                    nMaxSize = mImageSizeList[NUM_OF_QUALITIES * i +j][SIZE_INDEX];
                    // This only leaves the inner loop. Later resolution groups are still scanned,
                    // so a matching row further down overrides an earlier one.
                    break;
                }
            }      
        }
        //Unit is KB.
        if(nMaxSize == 0)
        	{
        	maxsize =1048576 ;
        	Log.v(TAG, "Resolution or Quality setting maybe wrong");
        	}
        else
        	maxsize = (1024 * nMaxSize);
         
        return maxsize;
    }
    public static String getExternalStoragePath()
    {
        return mStorageVolumes[0].getPath();
    }
    
    public static String getExternalSDStoragePath()
    {
        // Unlike getAvailableStorage, this ignores INTERNAL_SD and uses the second volume whenever
        // one exists.
        return ( mStorageVolumes.length >= 2 ) ? mStorageVolumes[1].getPath() : mStorageVolumes[0].getPath();
    }
    
}
