package com.telmezo.extension.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored database password: AES/GCM under a fixed key, a random IV followed by the
 * cipher text, written as Base64 so that a .props file can hold it. Decrypter reverses it.
 */
public class Encrypter {

    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * AES needs a key of 16, 24 or 32 bytes, or init throws; changing it makes stored values
     * unreadable.
     */
    static final SecretKeySpec KEY = new SecretKeySpec("TelmezoApplicare".getBytes(StandardCharsets.UTF_8), "AES");
    /**
     * Decrypter reads the IV from this many leading bytes, so old stored values only decrypt while
     * it stays 12.
     */
    static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16-byte tag: "secret", 6 bytes, becomes 12 + 6 + 16 = 34 bytes, 48 Base64
     * characters.
     */
    static final int TAG_BITS = 128;

    public static String encryptString(String value) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // GCM must never reuse an IV under one key, so each call draws a fresh one and equal
        // passwords encrypt differently.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
        byte[] text = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + text.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(text, 0, out, IV_LENGTH, text.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
