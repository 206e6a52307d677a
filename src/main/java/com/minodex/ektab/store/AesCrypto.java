/*
 * Turns a string into an upper-case hex string of AES ciphertext and back, using one fixed key
 * string in both directions. encrypt runs the cipher and then toHex, and decrypt reverses this
 * with fromHex and then the cipher. Text therefore round-trips only when both sides use the same
 * key bytes and the same "AES" transformation.
 */
package com.minodex.ektab.store;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	
	/**
	 * Encrypt the data and return it as an upper-case hex string.
	 */

	public static String encrypt(String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		String encryptedText = null;
		String securekey = "YOUR_AES_KEY_16B";

		String clearText = data;

		// The key bytes come from the platform default charset. AES accepts only 16, 24 or 32 key
		// bytes; any other length makes init throw InvalidKeyException.
		SecretKeySpec skeySpec = new SecretKeySpec(securekey.getBytes(), "AES");
		
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, cipher.getParameters());
		byte[] encrypted = cipher.doFinal(clearText.getBytes());
		encryptedText = toHex(encrypted);
		return (encryptedText);
	}

	/**
	 * Masks each byte to 0–255 and pads values below 0x10 with a leading zero, so every byte
	 * yields exactly two digits. Byte -1 becomes 255, then "ff", then "FF"; byte 5 becomes "05".
	 */
	private static String toHex(byte[] buf) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			if (((int) buf[i] & 0xff) < 0x10) {
				strbuf.append("0");
			}
			strbuf.append(Integer.toHexString((int) buf[i] & 0xff));
		}

		return strbuf.toString().toUpperCase();
	}

	/**
	 * Decrypt hex-encoded data.
	 */
	public static String decrypt(String encryptedData) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String decrypted = null;
		String securedkey = "YOUR_AES_KEY_16B";
		SecretKeySpec skeySpec = new SecretKeySpec(securedkey.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted1 = cipher.doFinal(fromHex(encryptedData));
		// Decodes the plaintext bytes with the platform default charset, so the text matches
		// encrypt's getBytes() only when both run under the same default.
		decrypted = new String(decrypted1);
		return (decrypted);

	}

	/**
	 * Reads the string two characters at a time, so "0AFF" gives 10 and 255, and the byte cast
	 * stores 255 as -1. An odd trailing character is dropped, and non-hex characters throw
	 * NumberFormatException.
	 */
	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);

		}

		return bytes;
	}

}
