package tk.zalmelix.volley.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Converts between images, files and byte arrays for uploads and downloads.
 */
@SuppressWarnings("ALL")
public class VolleyHelper {

    /**
     * This method is used when we need to upload image, We receive bitmap and extract
     * a byte array from the bitmap by compressing.
     *
     * @param bitmap of the actual image
     * @return a byte array
     */
    public static byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality comes from VolleyValues and should be 0 to 100. JPEG keeps no transparency.
        // A null bitmap throws here, unlike the File overload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, VolleyValues.getInstance().getImageCompressValue(), byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * This method is used when we need to upload image, We receive file and extract
     * a byte array from the bitmap by compressing.
     *
     * @param file the actual image
     * @return a byte array
     */
    public static byte[] getFileDataFromBitmap(File file) {
        // Returns null when the file cannot be decoded, because decodeFile then yields null and
        // compress throws.
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, VolleyValues.getInstance().getImageCompressValue(), byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This method is used when we need to upload a file, We receive file and extract
     * a byte array
     *
     * @param file the actual file
     * @return a byte array
     */
    public static byte[] getFileDataFromFile(File file) {
        // The array is sized from the file length at this moment, cast to int.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * We received byte array as parameter and convert it to original file,
     * then return the original file.
     *
     * @param response byte array
     * @param filePath path the file is written to
     * @return original file
     */
    public static File getFileDataFromFile(byte[] response, String filePath) {
        // Overwrites any existing file at filePath and returns null on an IO failure.
        try (FileOutputStream fOut = new FileOutputStream(filePath)) {
            fOut.write(response);
            return new File(filePath);
        } catch (IOException e) {
            return null;
        }
    }

}
