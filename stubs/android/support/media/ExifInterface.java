/*
 * Stand-in for the support library's ExifInterface, which no served package holds: Picasso 2.71828
 * reads a file's orientation through it. It hands on to android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final android.media.ExifInterface exifInterface;

    public ExifInterface(String filename) throws IOException {
        exifInterface = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exifInterface.getAttributeInt(tag, defaultValue);
    }
}
