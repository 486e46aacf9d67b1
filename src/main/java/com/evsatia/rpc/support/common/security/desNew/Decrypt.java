package com.evsatia.rpc.support.common.security.desNew;

import com.evsatia.rpc.support.utils.LivePropsUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The request encryption of the other clients: DES (CBC, PKCS5 padding) under the settings
 * security.desNew.key and security.desNew.iv, as Base64 text.
 */
public class Decrypt {

	public static String desDecrypt(String text) throws Exception {
		byte[] key = LivePropsUtil.getString("security.desNew.key").getBytes(StandardCharsets.UTF_8);
		byte[] iv = LivePropsUtil.getString("security.desNew.iv").getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(iv));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}
}
