package tk.zalmelix.volley.helpers;

/**
 * Default values for the request.
 */
@SuppressWarnings("ALL")
public class VolleyValues {

    /**
     * One shared instance, created on first getInstance. Setters change the values for every later
     * request.
     */
    private static VolleyValues volleyValues;
    public static String PROTOCOL_CHARSET = "utf-8";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    private int maxBufferSize = 10 * 1024 * 1024; // 10 MB
    private int defaultRequestTime = 10000; // 10 seconds
    private int defaultRequestTimeMax = 12000;
    /**
     * 60000 * 3 = 180000 ms, and the maximum below is 360000 ms.
     */
    private int defaultRequestTimeForUploadingFile = 60000 * 3; // 3 minutes for uploading a file
    private int defaultRequestTimeForUploadingFileMax = 60000 * 6; // 6 minutes max for uploading a file
    /**
     * JPEG quality passed to Bitmap.compress, valid from 0 to 100. 100 gives the highest quality
     * and the largest output.
     */
    private int imageCompressValue = 100; // can be changed by upper layer

    public static VolleyValues getInstance() {
        if (volleyValues == null)
            volleyValues = new VolleyValues();
        return volleyValues;
    }

    /**
     * Get default connection time
     *
     * @return default connection time
     */
    public int getDefaultRequestTime() {
        return defaultRequestTime;
    }

    /**
     * Set default connection time
     *
     * @param defaultRequestTime connection time in milliseconds
     */
    public void setDefaultRequestTime(int defaultRequestTime) {
        // VolleyNeeds reads this for each request it queues, so a change affects only requests
        // queued afterwards.
        this.defaultRequestTime = defaultRequestTime;
    }

    /**
     * Get max default connection time
     *
     * @return max default connection time
     */
    public int getDefaultRequestTimeMax() {
        return defaultRequestTimeMax;
    }

    /**
     * Set max connection time
     *
     * @param defaultRequestTimeMax max connection time in milliseconds
     */
    public void setDefaultRequestTimeMax(int defaultRequestTimeMax) {
        this.defaultRequestTimeMax = defaultRequestTimeMax;
    }

    /**
     * Get connection time which uploading a file
     *
     * @return connection time
     */
    public int getDefaultRequestTimeForUploadingFile() {
        return defaultRequestTimeForUploadingFile;
    }

    /**
     * Set connection time which uploading a file
     *
     * @param defaultRequestTimeForUploadingFile connection time in milliseconds
     */
    public void setDefaultRequestTimeForUploadingFile(int defaultRequestTimeForUploadingFile) {
        this.defaultRequestTimeForUploadingFile = defaultRequestTimeForUploadingFile;
    }

    /**
     * Get max default connection time which uploading a file
     *
     * @return connection time
     */
    public int getDefaultRequestTimeForUploadingFileMax() {
        return defaultRequestTimeForUploadingFileMax;
    }

    /**
     * Set max default connection time which uploading a file
     *
     * @param defaultRequestTimeForUploadingFileMax max connection time in milliseconds
     */
    public void setDefaultRequestTimeForUploadingFileMax(int defaultRequestTimeForUploadingFileMax) {
        this.defaultRequestTimeForUploadingFileMax = defaultRequestTimeForUploadingFileMax;
    }

    /**
     * Get maxBufferSize
     *
     * @return maxBufferSize
     */
    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    /**
     * Set maxBufferSize
     *
     * @param maxBufferSize buffer size in bytes
     */
    public void setMaxBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }


    /**
     * JPEG quality used when compressing images. Default value is 100.
     *
     * @return imageCompressValue
     */
    public int getImageCompressValue() {
        return imageCompressValue;
    }

    /**
     * JPEG quality used when compressing images. Default value is 100.
     *
     * @param imageCompressValue Set imageCompressValue
     */
    public void setImageCompressValue(int imageCompressValue) {
        this.imageCompressValue = imageCompressValue;
    }
}
