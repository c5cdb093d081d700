package com.meltano.c2.mobile.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

public class C2FileUtils {

    /** The MIME type that the file name's suffix stands for, the wildcard type when it is unknown. */
    public static String getMIMEType(String fileName) {
        // A missing suffix gives an empty extension and so the wildcard type. Lower-casing makes
        // "a.PDF" map like "a.pdf".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(fileName).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** The part of the file name after its last dot, "" when it has none. */
    public static String getSuffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // For example, "a.tar.gz" gives "gz" and "a." gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** The path on disk of a file: or content: uri, null when the provider gives none. */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are asked for the DATA column.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read. The cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
