/*
 * Formats a file's last-modified time as yyyy-MM-dd in the default time zone. A file that doesn't
 * exist reports 0, which gives the epoch date.
 */
package com.example.atom.bmobmode.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileDateFormatter {

    public static String formatLastModified(File file) {
        long lastModified = file.lastModified();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(lastModified));
    }
}
