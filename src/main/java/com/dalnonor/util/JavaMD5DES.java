package com.dalnonor.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JavaMD5DES {

	/**
	 * DES-encrypts the text under a key made from its MD5 digest and returns it as Base64.
	 */
	public static String encrypt(String text) {
		try {
			byte[] bytes = text.getBytes("UTF-8");
			byte[] key = MessageDigest.getInstance("MD5").digest(bytes);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
			return Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
