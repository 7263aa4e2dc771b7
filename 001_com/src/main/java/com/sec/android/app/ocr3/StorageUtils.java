package com.sec.android.app.ocr3;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

/**
 * Static storage helpers. initStorage must run before the other methods, because they index
 * storageVolumes without a null check.
 */
public class StorageUtils {
    protected static StorageManager storageManager = null;
    /**
     * Storage volumes reported by the StorageManager.
    */
    protected static StorageVolume[] storageVolumes = null;
    /**
     * This is a table containing data for resolution, quality and its estimated memory size
     */
    private static int[][] resolutionTable = {
        {37, 0, 2560}, {37, 1, 2080}, {37, 2, 1600},
        {32, 0, 2560}, {32, 1, 2080}, {32, 2, 1600},
        {33, 0, 2560}, {33, 1, 2080}, {33, 2, 1600},
        {30, 0, 2560}, {30, 1, 2080}, {30, 2, 1600},
        {36, 0, 2560}, {36, 1, 2080}, {36, 2, 1600},
        {0, 0, 2560}, {0, 1, 2080}, {0, 2, 1600},
        {1, 0, 2080}, {1, 1, 1690}, {1, 2, 1300},
        {2, 0, 2240}, {2, 1, 1820}, {2, 2, 1400},
        {3, 0, 1824}, {3, 1, 1482}, {3, 2, 1140},
        {25, 0, 1640}, {25, 1, 1340}, {25, 2, 1025},
        {4, 0, 1600}, {4, 1, 1300}, {4, 2, 1000},
        {5, 0, 1200}, {5, 1, 900}, {5, 2, 500},
        {6, 0, 922}, {6, 1, 614}, {6, 2, 461},
        {7, 0, 800}, {7, 1, 650}, {7, 2, 550},
        {23, 0, 748}, {23, 1, 607}, {23, 2, 514},
        {26, 0, 748}, {26, 1, 607}, {26, 2, 514},
        {27, 0, 500}, {27, 1, 400}, {27, 2, 300},
        {8, 0, 600}, {8, 1, 500}, {8, 2, 400},
        {9, 0, 500}, {9, 1, 400}, {9, 2, 300},
        {28, 0, 500}, {28, 1, 400}, {28, 2, 300},
        {24, 0, 600}, {24, 1, 500}, {24, 2, 400},
        {31, 0, 600}, {31, 1, 500}, {31, 2, 400},
        {10, 0, 360}, {10, 1, 180}, {10, 2, 129},
        {12, 0, 130}, {12, 1, 100}, {12, 2, 80},
        {11, 0, 100}, {11, 1, 80}, {11, 2, 55},
        {16, 0, 40}, {16, 1, 32}, {16, 2, 28},
        {18, 0, 32}, {18, 1, 28}, {18, 2, 25},
        {20, 0, 2080}, {20, 1, 1690}, {20, 2, 1300},
        {21, 0, 1200}, {21, 1, 900}, {21, 2, 500},
        {14, 0, 130}, {14, 1, 100}, {14, 2, 80},
        {29, 0, 130}, {29, 1, 100}, {29, 2, 80}
    };
    /** Number of entries per row */
    private static int columnCount = 3;
    /** Number of rows */
    private static int rowCount = resolutionTable.length / columnCount;
    /** Column of resolution */
    private static int resolutionColumn = 0;
    /** Column of quality */
    private static int qualityColumn = 1;
    /** Column of estimated size */
    private static int sizeColumn = 2;

    /**
     * Check Internal and External Storages and update the paths of them
     *
     * @param context Activity Context
     */
    public static void initStorage(Context context) {
        // The volume list is fetched only once and then reused on later calls.
        if (storageVolumes == null || storageVolumes == null) {
            storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            storageVolumes = storageManager.getVolumeList();
        }

        ImageSavingUtils.formatDateTimeName(0L);

        if (FeatureSettings.hasInternalSd) {
            // With an internal SD expected, fewer than two volumes means only index 0 can be used.
            // This case is logged but not treated as an error.
            if (storageVolumes != null && storageVolumes.length < 2) {
                Log.e("CheckMemory", "ERROR: INTERNAL_SD is not available. mStorageVolumes.length = " + storageVolumes.length);
            }
        }
    }

    /**
     * The number of bytes remaining to fill the SD Card
     *
     * @param mode current mode
     * @return The number of bytes remaining to fill the SD Card
     */
    public static long getFreeBytes(int mode) {
        long remaining = 0;
        String path = null;
        try {
            if (mode == 1) {
                // Mode 1 prefers the second volume when an internal SD is present. Every other
                // mode, or a device with one volume, uses the first volume.
                if (FeatureSettings.hasInternalSd && storageVolumes.length >= 2) {
                    path = storageVolumes[1].getPath();
                } else {
                    path = storageVolumes[0].getPath();
                }
            } else {
                path = storageVolumes[0].getPath();
            }
            StatFs st = new StatFs(path);
            // The cast to long before multiplying keeps large cards from overflowing int. For
            // example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
            remaining = (long) st.getAvailableBlocks() * st.getBlockSize();
            // A 10 MB reserve (10,485,760 bytes) is held back, so the result is negative when less
            // than that is free.
            remaining = remaining - 10 * 1024 * 1024;
        } catch (RuntimeException ex) {
            Log.w("CheckMemory", "cannot stat the filesystem then we don't know how many free bytes exist");
            // -2 marks a failed stat. Callers can tell this apart from a small or negative free
            // count.
            remaining = -2;
        }
        return remaining;
    }

    /**
     * Returns whether storage is mounted or not.
     * @return mount state.
     */
    public static boolean isStorageMounted() {
        boolean isMounted = false;

        // The volume picked here matches the mode-1 choice in getFreeBytes. A null volume state
        // counts as not mounted.
        if (FeatureSettings.hasInternalSd && storageVolumes.length >= 2) {
            if (storageManager.getVolumeState(storageVolumes[1].getPath()) != null)
                isMounted = storageManager.getVolumeState(storageVolumes[1].getPath()).equals(Environment.MEDIA_MOUNTED);
        } else {
            if (storageManager.getVolumeState(storageVolumes[0].getPath()) != null)
                isMounted = storageManager.getVolumeState(storageVolumes[0].getPath()).equals(Environment.MEDIA_MOUNTED);
        }

        return isMounted;
    }

    /**
     * Get estimated file size (Bytes) for current parameters
     *  - by lookup-table
     *  - returns 1MB if no matched data is found.
     * @param currentResolution current resolution setting
     * @param currentQuality current quality setting
     * @return estimated file size (Bytes)
     */
    public static long getRequiredBytes(int currentResolution, int currentQuality) {
        // The table holds kB. For example, resolution 5 at quality 1 gives 900 kB, which is
        // 921,600 bytes.
        long estimatedSize = 0;
        long estimatedByte = 0;

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                if (resolutionTable[columnCount * row + col][resolutionColumn] == currentResolution
                    && resolutionTable[columnCount * row + col][qualityColumn] == currentQuality) {
                    estimatedSize = (long) resolutionTable[columnCount * row + col][sizeColumn];
                    break;
                }
            }
        }
        // A size of zero means no row matched. The 1 MB fallback (1,048,576 bytes) keeps the
        // free-space check conservative.
        if (estimatedSize == 0) {
            Log.v("CheckMemory", "Resolution or Quality setting maybe wrong");
            estimatedByte = 1024 * 1024; //1MB estimated
        } else {
            estimatedByte = estimatedSize * 1024; // kB -> B
        }
        return estimatedByte;
    }

    /**
     * This provides the internal storage path.
     */
    public static String getInternalPath() {
        return storageVolumes[0].getPath();
    }

    /**
     * This provides the external storage path.
     */
    public static String getExternalPath() {
        String path = null;
        // With only one volume, the external path falls back to the same path as getInternalPath.
        if (storageVolumes.length >= 2) {
            path = storageVolumes[1].getPath();
        } else {
            path = storageVolumes[0].getPath();
        }
        return path;
    }

    /**
     * This method is to block DB update if it is low Memory.
     * @param context
     * @return true,  if it has Storage which size is lager than (integer)R.integer.limit_low_storage_db_update_size value
     */
    static public boolean checkInternalLowDbStorage(Context context) {
        boolean lowStorage = false;
        long availableMemory = 0;
        // The limit is read from resources and compared against the bytes available on the first
        // volume.
        long sizeLimit = context.getResources().getInteger(R.integer.limit_low_storage_db_update_size);

        try {
            String internalMemoryPath = null;
            // When the volume list is unusable, the path comes from the db_download_root resource
            // instead.
            if (storageVolumes != null && storageVolumes[0] != null && storageVolumes[0].getPath() != null) {
                internalMemoryPath = storageVolumes[0].getPath();
            } else {
                internalMemoryPath = context.getResources().getString(R.string.db_download_root);
            }

            StatFs st = new StatFs(internalMemoryPath);
            long availableBlock = st.getAvailableBlocks();
            availableMemory = st.getBlockSize() * availableBlock;

            // The method returns true only when the available bytes are at least the limit. A stat
            // failure returns false.
            if (availableMemory < sizeLimit) {
                Log.e("CheckMemory", "checkInternalLowDBUpdateStorage() : Not enough memory. remain : " + availableMemory);
            } else {
                lowStorage = true;
            }
        } catch (RuntimeException ex) {
            Log.e("CheckMemory", "checkInternalLowDBUpdateStorage() : " + ex.toString());
        }
        return lowStorage;
    }

}
