package com.pelmevex.appstore.download;

import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageManager {
    
    private String TAG = "StorageManager";

    public StorageManager() {

    }

    public File locateDestinationDirectory(String mimeType,
            int destinationPolicy, long contentLength) {
       
        return null;
    }

    public File getDownloadDataDirectory() {
        return null;
    }

    /**
     * Checks whether the filesystem of a particular directory has enough room
     * for a specific size.
     * @throws StopRequestException if the request of {@code length} cannot
     *             be satisfied
     */
    public void verifySpace(int destination, String path, long length)
            throws StopRequestException {
        // A zero length returns before StatFs is built, so the path is never examined for an empty
        // request.
        if (length == 0) {
            return;
        }
        
        StatFs stat = new StatFs(path);
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        // Free bytes are available blocks times block size; for example, 1000 available blocks of 4096 bytes
        // give 4,096,000 bytes.
        long bytesAvailable = availableBlocks * blockSize;
        
        Log.d(TAG, String.format("Verify Space. Blocks: %d BlkSize: %d Free: %d", 
                availableBlocks, blockSize, bytesAvailable));
        
        // The check is strict, so a length exactly equal to the available bytes passes.
        if (length > bytesAvailable) {
            throw new StopRequestException(198, "No free space");
        }
    }

}
