/*
 * Coder turns strings into an encoded form and back. Encoding converts the text to bytes with
 * StringBytes, Base64-encodes them, runs a KeyedCipher over that text with a key, and
 * Base64-encodes the cipher output. Decoding runs the same steps in reverse order. The key-less
 * encodeString and decodeString use getKey, which needs setKeyStorePreferences called first, while
 * the file methods always use DEFAULT_KEY.
 */
package com.jalbevio.commons.storage;

import com.jalbevio.commons.util.StringUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;

import qc.Cipher;
import qc.KeyedCipher;
import rf.StringBytes;

public class Coder {
    /**
     * Preference name under which the generated key is stored; code that walks all stored entries
     * skips this name.
     */
    public static final String KEY_NAME = "c2tza3Nrc2tza3Nrc2s=";

    public final static byte[] DEFAULT_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private Preferences keyStorePreferences;
    private byte[] key;

    /**
     * Returns null for null or empty input. On any exception it calls itself with count + 1, so
     * there are up to 21 attempts (counts 0 to 20). When the attempt at count 20 fails, 21 > 20,
     * so it logs and returns an empty string.
     */
    private String decodeTry(String str, byte[] key, int count) {
        if (str == null || str.equals(""))
            return null;
        try {
            String result = Base64Coder.decodeString(str);
            Cipher cipher = new KeyedCipher();
            cipher.setKey(key);
            result = cipher.decrypt(result);
            result = StringBytes.fromBytes(Base64Coder.decode(result));
            return result;
        } catch (Exception e) {
            if (count + 1 > 20) {
                e.printStackTrace();
                return "";
            } else {
                return decodeTry(str, key, count + 1);
            }
        }
    }

    /**
     * Same retry scheme as decodeTry, but with no null or empty check on the input.
     */
    private String encodeTry(String str, byte[] key, int count) {
        try {
            String result = String.valueOf(Base64Coder.encode(StringBytes.toBytes(str)));
            Cipher cipher = new KeyedCipher();
            cipher.setKey(key);
            result = cipher.encrypt(result);
            return String.valueOf(Base64Coder.encodeString(result));
        } catch (Exception e) {
            if (count + 1 > 20) {
                e.printStackTrace();
                return "";
            } else {
                return encodeTry(str, key, count + 1);
            }
        }
    }

    public String decodeFile(FileHandle file) {
        return decodeString(file.readString(), DEFAULT_KEY);
    }

    public String decodeString(String str) {
        return decodeString(str, getKey());
    }

    public String encodeFile(FileHandle file) {
        return encodeString(file.readString(), DEFAULT_KEY);
    }

    public String encodeString(String str) {
        return encodeString(str, getKey());
    }

    public byte[] getKey() {
        // This check comes before the cached key, so getKey throws even after setKey unless a
        // store has been set.
        if (keyStorePreferences == null) {
            throw new NullPointerException("Key store preferences have not been set!");
        }

        if (key == null) {
            String key = getKeyAsString();
            if (key == null || key.equals("")) {
                // On first use the key is 24 characters drawn from the 62 letters and digits. It
                // is saved and flushed at once so later runs find and reuse it.
                key = StringUtils.generateRandomString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 24);
                keyStorePreferences.putString(KEY_NAME, key);
                keyStorePreferences.flush();
            }
            this.key = key.getBytes();
        }

        return key;
    }

    public String getKeyAsString() {
        return keyStorePreferences.getString(KEY_NAME, null);
    }

    public String decodeString(String str, byte[] key) {
        return decodeTry(str, key, 0);
    }

    public String encodeString(String str, byte[] key) {
        return encodeTry(str, key, 0);
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setKeyStorePreferences(Preferences keyStorePreferences) {
        this.keyStorePreferences = keyStorePreferences;
    }
}
