package com.ixvoza.easyrider.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixvoza.easyrider.activities.GlobalVariables;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for the values StateHandler stores. The AES-256 key is generated once per
 * install and kept in the app's private SharedPreferences file KEY_PREFS (not a StateHandler
 * section). An encrypted value is Base64(IV) + "<:::>" + Base64(AES/CBC/PKCS5Padding ciphertext of
 * the UTF-8 text); StateHandler treats stored values without the marker as plain text.
 */
public class EncryptionUtil {

    private static final String KEY_PREFS = "com.ixvoza.easyrider.key";
    private static final String KEY_NAME = "KEY";
    private static final String SEPARATOR = "<:::>";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key;

    /**
     * Loads the install key, creating and saving it on first use. Needs GlobalVariables.onCreate to
     * have run, because the key file is reached through the application context.
     */
    public static synchronized void init() {
        if (key != null) {
            return;
        }
        try {
            SharedPreferences keyPrefs = GlobalVariables.getAppContext().getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
            String encodedKey = keyPrefs.getString(KEY_NAME, null);
            if (encodedKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(256);
                encodedKey = Base64.encodeToString(keyGenerator.generateKey().getEncoded(), Base64.NO_WRAP);
                keyPrefs.edit().putString(KEY_NAME, encodedKey).commit();
            }
            key = new SecretKeySpec(Base64.decode(encodedKey, Base64.NO_WRAP), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptData(String data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(iv, Base64.NO_WRAP) + SEPARATOR + Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inverts encryptData. A text without the marker is not an encrypted value and is returned
     * unchanged.
     */
    public static String decryptData(String data) {
        int separator = data.indexOf(SEPARATOR);
        if (separator < 0) {
            return data;
        }
        try {
            byte[] iv = Base64.decode(data.substring(0, separator), Base64.NO_WRAP);
            byte[] cipherText = Base64.decode(data.substring(separator + SEPARATOR.length()), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
