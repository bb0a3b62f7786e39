/*
 * Fetches a MediaStore mini thumbnail for an image id and rotates it by a given angle. Returns
 * null when no context is given or no thumbnail can be read.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

public class ThumbnailLoader {
   public static Bitmap loadThumbnail(Context context, long index, int orientation) {
      if (context == null) {
         return null;
      } else {
         Bitmap result = null;

         try {
            result = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), index, MediaStore.Images.Thumbnails.MINI_KIND, null);
         } catch (Exception e) {
            // a missing thumbnail is reported as null
         }

         if (result == null) {
            return null;
         } else {
            // A null from rotateBitmap means no rotation was asked for, so the original is
            // returned. The original is recycled only when a distinct copy came back, never when
            // createBitmap handed back the same object.
            Bitmap rotated = rotateBitmap(result, orientation);
            if (rotated == null) {
               return result;
            } else if (rotated == result) {
               return rotated;
            } else {
               result.recycle();
               return rotated;
            }
         }
      }
   }

   public static Bitmap rotateBitmap(Bitmap bitmap, int exifOrientation) {
      Matrix mtx = new Matrix();
      // Zero yields null rather than a bitmap. Angles other than 90, 180 and 270 keep an identity
      // matrix but still go through createBitmap.
      if (exifOrientation == 0) {
         return null;
      } else {
         if (exifOrientation == 90) {
            mtx.postRotate(90.0F);
         } else if (exifOrientation == 180) {
            mtx.postRotate(180.0F);
         } else if (exifOrientation == 270) {
            mtx.postRotate(270.0F);
         }

         return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
      }
   }
}
