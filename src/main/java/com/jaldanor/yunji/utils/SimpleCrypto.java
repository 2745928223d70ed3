/*
 * Encrypts and decrypts text with AES in CBC mode under a key hashed from a seed string, so one
 * seed always gives the same key. encrypt puts a fresh random IV in front of the ciphertext and
 * Base64-encodes the pair, and decrypt splits them apart again, so each only works with the
 * other's output under the same seed.
 */
package com.jaldanor.yunji.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密：AES/CBC，密钥是种子的 SHA-256；密文为 Base64(随机 IV + 密文)
 */
public class SimpleCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String CHARSET = "UTF-8";

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call makes equal texts encrypt differently.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(seed), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes(CHARSET));
        // The output is the IV, then the ciphertext. A 5-byte text pads to 16 bytes, which gives
        // 32 bytes and 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws when the text was not made by encrypt with the same seed.
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
        if (StringUtils.isEmpty(encrypted)) {
            return "";
        }
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        // Anything no longer than the IV cannot hold even one padded block.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(seed), new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] clear = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(clear, CHARSET);
    }

    private static SecretKeySpec key(String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(CHARSET));
        return new SecretKeySpec(digest, "AES");
    }
}
