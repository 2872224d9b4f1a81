/*
 * Turns a Uri into a filesystem path string, mainly for images picked from the media store.
 * convertUriToPath branches on the scheme. A file or missing scheme gives the Uri's own path, and
 * http gives the whole Uri text. A content Uri is first queried for its DATA column and, failing
 * that, looked up by id in the external images table. Any other scheme gives null. getImagePath is
 * a simpler single query that reads the DATA column for a given Uri and selection.
 */
package com.VelsaVel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriUtil {
    /**
     * 文件uri路径转换为文件路径
     *
     * @param data 带转换数据
     */
    public static String convertUriToPath(Context context, Uri data) {
        if (data == null) {
            return null;
        }

        String path = "";
        String scheme = data.getScheme();
        // A null or empty scheme is treated like file: and goes to the final else, which returns
        // getPath().
        if (!TextUtils.isEmpty(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme)) {
            // Only the scheme "http" matches here; any scheme other than content that reaches the
            // inner else returns null.
            if ("http".equals(scheme)) {
                path = data.toString();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                String[] proj = {MediaStore.Images.ImageColumns.DATA};
                Cursor actualimagecursor = null;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    actualimagecursor = resolver.query(data, proj, null, null, null);
                    if (actualimagecursor != null) {
                        if (actualimagecursor.moveToFirst()) {
                            // Index 0 is the DATA column, because the projection holds only that
                            // one column.
                            path = actualimagecursor.getString(0);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    if (actualimagecursor != null) {
                        try {
                            actualimagecursor.close();
                            // Nulling the field lets the fallback query's finally close only a
                            // cursor that it opened itself.
                            actualimagecursor = null;
                        } catch (Exception e) {

                        }
                    }
                }

                // 未查到路径时, 按图片id到外部图片库中查找
                if (TextUtils.isEmpty(path)) {
                    try {
                        ContentResolver resolver = context.getContentResolver();
                        String lastPathSegment = data.getLastPathSegment();
                        String imageId = "";
                        // For a last segment such as "image:42" the id becomes "42"; a plain "42"
                        // is used whole.
                        if (!TextUtils.isEmpty(lastPathSegment) && lastPathSegment.contains(":")) {
                            imageId = lastPathSegment.split(":")[1];
                        } else {
                            imageId = lastPathSegment;
                        }
                        String where = MediaStore.Images.Media._ID + "= ?";
                        String[] selectionArgsImage = {imageId};
                        // The id is bound to the "_ID= ?" placeholder rather than being joined
                        // into the selection text.
                        actualimagecursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, where, selectionArgsImage, null);
                        if (actualimagecursor.moveToFirst()) {
                            path = actualimagecursor.getString(0);
                        }

                    } catch (Exception e) {

                    } finally {
                        if (actualimagecursor != null) {
                            try {
                                actualimagecursor.close();
                                actualimagecursor = null;
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } else {
                return null;
            }
        } else {
            return data.getPath();
        }
        // The path can still be the empty string here if neither query returned a row.
        return path;
    }


    /**
     * Returns null when the query yields no cursor or no rows; with a null projection every column
     * is returned, so DATA is found by name.
     */
    public static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
