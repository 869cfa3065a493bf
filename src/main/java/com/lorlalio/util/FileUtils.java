package com.lorlalio.util;

import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Builds data:&lt;content type&gt;;base64,&lt;data&gt; from a file name and its base64 content.
     */
    public static String buildDataUri(String fileName, String base64) {
        // Example: notes.txt with QUJD gives data:text/plain;base64,QUJD.
        return "data:" + getContentTypeByFileName(fileName) + ";base64," + base64;
    }

    /**
     * The content type that the file name's extension gives, or application/octet-stream.
     */
    public static String getContentTypeByFileName(String fileName) {
        // Only the file name's extension counts, such as .txt giving text/plain.
        return MediaTypeFactory.getMediaType(fileName).orElse(MediaType.APPLICATION_OCTET_STREAM).toString();
    }
}
