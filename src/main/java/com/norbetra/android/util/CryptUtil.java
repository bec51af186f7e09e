package com.norbetra.android.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a 128-bit key taken from the SHA-256 of the seed. The text is the
 * Base64 of a random IV followed by the cipher text. Null stays null.
 */
public class CryptUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String seed, String clear) {
	if (clear == null)
	    return null;
	try {
	    byte[] iv = new byte[IV_LENGTH];
	    new SecureRandom().nextBytes(iv);
	    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
	    cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
	    byte[] encrypted = cipher.doFinal(clear.getBytes("UTF-8"));
	    byte[] result = new byte[IV_LENGTH + encrypted.length];
	    System.arraycopy(iv, 0, result, 0, IV_LENGTH);
	    System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
	    return Base64.encodeToString(result, Base64.NO_WRAP);
	} catch (Exception e) {
	    throw Utils.getRuntimeException(e);
	}
    }

    /**
     * Throws for text this class did not write with the same seed.
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
	if (encrypted == null)
	    return null;
	byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
	if (data.length <= IV_LENGTH)
	    throw new GeneralSecurityException("Encrypted text too short");
	Cipher cipher = Cipher.getInstance(TRANSFORMATION);
	cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
	return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    private static SecretKeySpec getKey(String seed) throws Exception {
	byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
	return new SecretKeySpec(hash, 0, 16, "AES");
    }

}
