/*
 * Builds two AES/CBC/PKCS5Padding ciphers from one string, one ready to encrypt and one to
 * decrypt, and exposes both as public fields.
 */
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public Cipher encryptCipher;
    public Cipher decryptCipher;

    public AesCipher(String str) {
        try {
            // The same bytes serve as both key and IV
            byte[] bytes = str.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.encryptCipher = instance;
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            Cipher instance2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = instance2;
            instance2.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
