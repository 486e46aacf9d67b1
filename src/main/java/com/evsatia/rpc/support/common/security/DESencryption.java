/*
 * Encrypts and decrypts text with DES as Base64. Each call builds a new Cipher from
 * security.des.key, read through LivePropsUtil every time. Any failure surfaces as
 * IllegalStateException with the cause attached.
 */
package com.evsatia.rpc.support.common.security;

import com.evsatia.rpc.support.utils.LivePropsUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The request encryption of clients that send the "ios" header: DES (ECB, PKCS5 padding) under the
 * setting security.des.key, as Base64 text.
 */
public class DESencryption {

	public static String getEncString(String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("DES encryption failed", e);
		}
	}

	public static String getDesString(String text) {
		try {
			// Trims first, because the Base64 decoder rejects surrounding whitespace such as a
			// trailing newline.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("DES decryption failed", e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer.
		byte[] key = LivePropsUtil.getString("security.des.key").getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}
