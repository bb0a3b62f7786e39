/*
 * Queries MediaStore's external images for their IDs only, newest added first, and builds each
 * picture's content URI from its ID.
 */
package app.tools;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.dimen.Option;

/**
 * Lists the device's pictures from MediaStore.
 */
public class DevicePhotos {

    /**
     * One Option per picture, newest first; its name is the picture's content URI.
     */
    public static ArrayList<Option> loadPhotos(Activity activity) {
        ArrayList<Option> photos = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = activity.getContentResolver().query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query may return null; the caller then gets an empty list, not an error.
        if (cursor == null) {
            return photos;
        }
        try {
            // Throws IllegalArgumentException if _ID is missing from the cursor.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            while (cursor.moveToNext()) {
                // For example, ID 42 gives the collection URI with /42 appended.
                photos.add(new Option(ContentUris.withAppendedId(collection, cursor.getLong(idColumn)).toString()));
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is never left open.
            cursor.close();
        }
        return photos;
    }
}
