/*
 * Encrypts UTF-8 text with DES into Base64 text and reverses it. Each call builds a fresh cipher
 * from the given key, or from DEFAULT_KEY when the key is null, so decryption needs the same key
 * that encryption used, or null again.
 */
package com.ai.ipu.basic.cipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 * 类说明 DES加解密，密文为Base64文本；key为null时使用缺省密钥
 * 
 */
public class DES {

	private static final String DEFAULT_KEY = "ipu.dfs.s3";

	public static String encryptString(String text, String key) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decryptString(String text, String key) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// DESKeySpec takes the first 8 bytes of the key
		DESKeySpec spec = new DESKeySpec((key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8));
		// ECB with PKCS5 padding needs no IV, and the ciphertext is always padded to a multiple of
		// 8 bytes: 5 bytes of text give 8, and 8 bytes give 16.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
