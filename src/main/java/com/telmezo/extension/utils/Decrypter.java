package com.telmezo.extension.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reverses Encrypter. Throws on any value that Encrypter did not write, a plain-text password
 * among them: GCM's tag check fails.
 */
public class Decrypter {

    public static String decryptString(String value) throws Exception {
        // Input shorter than IV_LENGTH bytes throws here or at init, before any decryption is
        // tried.
        byte[] in = Base64.getDecoder().decode(value);
        Cipher cipher = Cipher.getInstance(Encrypter.TRANSFORMATION);
        // The first IV_LENGTH bytes are the IV, matching the layout Encrypter writes.
        cipher.init(Cipher.DECRYPT_MODE, Encrypter.KEY, new GCMParameterSpec(Encrypter.TAG_BITS, in, 0, Encrypter.IV_LENGTH));
        // doFinal checks the tag before returning any text, so a wrong key or altered value throws
        // AEADBadTagException.
        return new String(cipher.doFinal(in, Encrypter.IV_LENGTH, in.length - Encrypter.IV_LENGTH), StandardCharsets.UTF_8);
    }
}
