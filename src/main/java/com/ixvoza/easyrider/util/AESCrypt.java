package com.ixvoza.easyrider.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with a key derived from a password (XMLRequestParser: the AccountId, with the
 * request's Timestamp string as the password). The scheme, which the receiving server mirrors:
 * <ul>
 * <li>key = SHA-256 of the UTF-8 bytes of the password (32 bytes, AES-256);</li>
 * <li>AES/CBC/PKCS5Padding over the UTF-8 bytes of the text, with a random 16-byte IV;</li>
 * <li>result = standard Base64 (with padding, no line breaks) of IV followed by the ciphertext.</li>
 * </ul>
 * To decrypt: Base64-decode, take the first 16 bytes as IV and decrypt the rest with the same key.
 */
public class AESCrypt {

    public enum SHAType {
        SHA256("SHA-256");

        private final String algorithm;

        SHAType(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;
    private String encryptedString;

    public AESCrypt(SHAType shaType, String password) {
        try {
            byte[] keyBytes = MessageDigest.getInstance(shaType.algorithm).digest(password.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts plainText as described above; the result is returned by getEncryptedString.
     */
    public void encryptAndSetEncryptedString(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(cipherText, 0, result, iv.length, cipherText.length);
            encryptedString = Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null until encryptAndSetEncryptedString has run.
     */
    public String getEncryptedString() {
        return encryptedString;
    }
}
