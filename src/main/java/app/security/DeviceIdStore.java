package app.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import crypto.AesCipher;

/**
 * Encrypts short preference values with the app's own AES key and stores them as Base64 text.
 * A value that does not decrypt reads as null.
 */
public class DeviceIdStore {
    // 16 bytes: AesCipher uses the same bytes as key and IV
    private static final String KEY = "PhotoEditPrefKey";

    private static DeviceIdStore instance;

    private final AesCipher aesCipher = new AesCipher(KEY);

    public static synchronized DeviceIdStore getInstance() {
        if (instance == null) {
            instance = new DeviceIdStore();
        }
        return instance;
    }

    public synchronized String encrypt(Context context, String value) {
        try {
            byte[] bytes = aesCipher.encryptCipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized String decrypt(Context context, String value) {
        try {
            byte[] bytes = aesCipher.decryptCipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
