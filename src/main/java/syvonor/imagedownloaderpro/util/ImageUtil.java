package syvonor.imagedownloaderpro.util;

import android.content.Context;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtil {
    /**
     * Downloads the full image when full is true, else the thumbnail, into file. The folder is
     * created first. Blocks, so it must not run on the main thread.
     */
    public static void writeImageFile(Context context, File file, GoogleSearchResult result, boolean full) throws IOException {
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException(context.getString(R.string.failed_to_download));
        }
        try (InputStream in = new URL(full ? result.imageUrl : result.thumbnailUrl).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
