package com.norbetra.android.elixir.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older form of stored passwords, read only as a fallback: hex text of AES with a 128-bit key
 * generated from a SHA1PRNG seeded with the seed. Where the platform's SHA1PRNG ignores the seed
 * the key differs and decrypt throws.
 */
public class SimpleCrypto {

	public static String decrypt(String seed, String encrypted) throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		random.setSeed(seed.getBytes());
		keyGenerator.init(128, random);
		byte[] key = keyGenerator.generateKey().getEncoded();

		byte[] data = new byte[encrypted.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(data));
	}

}
