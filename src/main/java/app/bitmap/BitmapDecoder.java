/*
 * Decodes image files into bitmaps shrunk by a power-of-two sample factor, and turns them upright
 * according to their EXIF orientation tag. decodeRotatedBitmap reads the tag and delegates
 * decoding to decodeSampledBitmap, then draws the result through a rotation matrix. The chosen
 * factor and angle are reported back through one-element int arrays. Two helpers estimate free
 * memory from the app's memory class and derive a size from it.
 */
package app.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapDecoder {
   /**
    * Reads the file twice: once for bounds only, then again for pixels, because the first stream
    * has been consumed and closed. Writes the factor into sampleSize[0] and returns null on any
    * IOException.
    */
   public static Bitmap decodeSampledBitmap(File file, int size, int[] sampleSize) {
      BitmapFactory.Options options = null;

      try {
         FileInputStream boundsStream = new FileInputStream(file);
         options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         // First pass only reads the image bounds
         BitmapFactory.decodeStream(boundsStream, null, options);
         boundsStream.close();
         int scale = 1;

         // Doubles scale while the halved long edge stays at or above size. Example: 4000x3000
         // with size 1000 steps 4000, 2000, 1000 and then stops, giving scale 4 and a decoded long
         // edge of 1000.
         for(int scaleTemp = Math.max(options.outWidth, options.outHeight); scaleTemp / 2 >= size && scaleTemp / 2 >= size; scale *= 2) {
            scaleTemp /= 2;
         }

         BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
         decodeOptions.inSampleSize = scale;
         sampleSize[0] = scale;
         FileInputStream pixelStream = new FileInputStream(file);
         Bitmap sampled = BitmapFactory.decodeStream(pixelStream, null, decodeOptions);
         pixelStream.close();
         return sampled;
      } catch (IOException e) {
         return null;
      }
   }

   public static Bitmap decodeRotatedBitmap(String filePath, int size, int[] sampleSize, int[] rotation) {
      if (filePath == null) {
         return null;
      } else {
         String orientation = "";

         ExifInterface exif;
         try {
            exif = new ExifInterface(filePath);
            orientation = exif.getAttribute("Orientation");
         } catch (IOException e) {
            e.printStackTrace();
         }

         if (orientation == null) {
            orientation = "";
         }

         File file = new File(filePath);
         Bitmap bitmap;
         Matrix mtx;
         Bitmap value;
         // Tag values 6, 8 and 3 map to 90, 270 and 180 degrees. Any other value, a missing tag or
         // a failed read decodes without rotation and leaves rotation[0] unchanged.
         if (orientation.contentEquals("6")) {
            rotation[0] = 90;
            bitmap = decodeSampledBitmap(file, size, sampleSize);
            mtx = new Matrix();
            mtx.postRotate(90.0F);
            value = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, false);
            // The unrotated decode is recycled once the rotated copy exists, so only the returned
            // bitmap keeps its pixels.
            bitmap.recycle();
            return value;
         } else if (orientation.contentEquals("8")) {
            rotation[0] = 270;
            bitmap = decodeSampledBitmap(file, size, sampleSize);
            mtx = new Matrix();
            mtx.postRotate(270.0F);
            value = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, false);
            bitmap.recycle();
            return value;
         } else if (orientation.contentEquals("3")) {
            rotation[0] = 180;
            bitmap = decodeSampledBitmap(file, size, sampleSize);
            mtx = new Matrix();
            mtx.postRotate(180.0F);
            value = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, false);
            bitmap.recycle();
            return value;
         } else {
            return decodeSampledBitmap(file, size, sampleSize);
         }
      }
   }

   public static long getAvailableMemory(Context context) {
      ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      long totalMemory = am.getMemoryClass() * 1048576;
      long usedMemory = Debug.getNativeHeapAllocatedSize();
      long availableMemory = totalMemory - usedMemory;
      return availableMemory;
   }

   public static int getCacheSize(Context context) {
      // Example: 80,000,000 free bytes divided by 80 is 1,000,000, whose square root is 1000. A
      // negative estimate gives NaN, which the int cast turns into 0.
      return (int)Math.sqrt(getAvailableMemory(context) / 80.0D);
   }
}
