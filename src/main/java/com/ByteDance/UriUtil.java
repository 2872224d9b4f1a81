/*
 * Turns a Uri into a file system path string, chosen by its scheme. ByteDanceSDK.onActivityResult
 * uses convertUriToPath on a picked image Uri; getImagePath reads the same data column for a
 * caller-supplied selection.
 */
package com.ByteDance;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriUtil {
    public static String convertUriToPath(Context context, Uri uri) {
        // A null Uri gives null; a scheme other than empty, file, "http" or content also falls
        // through to null.
        if (null == uri) {
            return null;
        }

        final String scheme = uri.getScheme();
        String data = null;
        if (TextUtils.isEmpty(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if ("http".equals(scheme)) {
            data = uri.toString();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Starts as an empty string, so a content Uri that no query resolves returns "" rather
            // than null.
            data = "";
            Cursor cursor = null;
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA
            };
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        data = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // 查询失败时继续尝试按 id 查询
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {

                    }
                }
            }

            // 直接查询不到路径时，按媒体 id 在外部图片库中查找
            if (TextUtils.isEmpty(data)) {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    // A last segment such as "image:42" is split on ":" and its second part, "42",
                    // is used as the media id.
                    String id = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(id)) {
                        if (id.contains(":")) {
                            id = id.split(":")[1];
                        }
                    }
                    // Looks the id up in the external images table; a failure or missing row
                    // leaves data as the empty string.
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "= ?", new String[]{id}, null);
                    if (cursor.moveToFirst()) {
                        data = cursor.getString(0);
                    }

                    if (null != cursor) {
                        cursor.close();
                    }
                } catch (Exception e) {

                } finally {
                    if (null != cursor) {
                        try {
                            cursor.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Returns the data column of the first matching row, or null when the query returns no cursor
     * or no rows.
     */
    public static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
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
