// Stand-in for the outside keyed string cipher: AES (a 24-byte key gives AES-192) in CBC mode, the IV before the text, in Base64.
// The IV is fixed: SecurePreferences finds stored values by their encoded key, so a text must always encode alike.
package qc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyedCipher implements Cipher {

    private static final int IV_LENGTH = 16;

    private SecretKeySpec key;

    @Override
    public void setKey(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    @Override
    public String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        byte[] encrypted = cipher(javax.crypto.Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }

    @Override
    public String decrypt(String text) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(text);
        byte[] decrypted = cipher(javax.crypto.Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private javax.crypto.Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }
}
