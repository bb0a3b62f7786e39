/*
 * Static helpers over one SharedPreferences file whose name is read from prefsName on every call.
 * On top of plain string and int access, they keep a DeviceId flag stored as an encrypted "true"
 * or "false" string, and a counter that limits editor opens.
 */
package app.blur;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.security.DeviceIdStore;

public class AppPrefs {
   public static String prefsName;
   public static String getStringPref(Context context, String name) {
      // Mode 0 is private access. A missing key yields null here and 0 in getIntPref.
      SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
      return sharedPreferences.getString(name, (String)null);
   }

   public static int getIntPref(Context context, String name) {
      SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
      return sharedPreferences.getInt(name, 0);
   }

   public static void putStringPref(Context context, String name, String value) {
      SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // apply() updates the in-memory values at once and writes to disk in the background, so a
      // failed write is not reported to the caller.
      editor.putString(name, value).apply();
   }

   public static void putIntPref(Context context, String name, int value) {
      SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt(name, value).apply();
   }

   /**
    * Checks only that some DeviceId value is stored, whether it encrypts true or false.
    */
   public static boolean hasDeviceId(Context context) {
      String deviceName = getStringPref(context, "DeviceId");
      return !TextUtils.isEmpty(deviceName);
   }

   public static boolean isDeviceIdTrue(Context context) {
      // The flag is stored encrypted
      String encryptedValue = getStringPref(context, "DeviceId");
      if(!TextUtils.isEmpty(encryptedValue)) {
         String value = DeviceIdStore.getInstance().decrypt(context, encryptedValue);
         boolean result = false;

         try {
            // Only a decrypted value equal to "true", ignoring case, gives true. A null or garbled
            // decryption gives false.
            result = Boolean.parseBoolean(value);
         } catch (Exception e) {
            result = false;
         }

         return result;
      } else {
         return false;
      }
   }

   public static void setDeviceId(Context context, boolean value) {
      if(value) {
         putStringPref(context, "DeviceId", DeviceIdStore.getInstance().encrypt(context, "true"));
      } else {
         putStringPref(context, "DeviceId", DeviceIdStore.getInstance().encrypt(context, "false"));
      }

   }

   public static void clearDeviceId(Context context) {
      removePref(context, "DeviceId");
   }

   public static boolean consumeEditorOpen(Context context) {
      int countOpen = getIntPref(context, "OpenEditor");
      // Counts 0 to 4 are incremented and allowed, so on a fresh store the first five calls return
      // true and later calls return false.
      if(countOpen < 5) {
         putIntPref(context, "OpenEditor", countOpen + 1);
         return true;
      } else {
         return false;
      }
   }

   public static String getWaId(Context context) {
      return getStringPref(context, "s_wa_id");
   }

   public static void removePref(Context context, String name) {
      SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.remove(name);
      editor.apply();
   }
}
