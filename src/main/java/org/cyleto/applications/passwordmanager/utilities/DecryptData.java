/*
 * Reverses EncryptData: builds the same DESede key and IV, decrypts a Base64 string through
 * Crypto, and trims the result.
 */
package org.cyleto.applications.passwordmanager.utilities;

import java.io.UnsupportedEncodingException;

import javax.crypto.spec.SecretKeySpec;

public class DecryptData {

	public DecryptData() {

	}

	public String decrypt(String encryptedPassword)
			throws UnsupportedEncodingException {

		Crypto crypto = new Crypto();
		// Must stay identical to the key text in EncryptData, or stored values can no longer be
		// decrypted.
		byte[] encryptionKey = "7f928a0f596bb3ea53f91ea5".getBytes();
		byte[] keyMaterial = crypto.generateDESedeKeyMaterial(encryptionKey);

		SecretKeySpec secretKey = crypto.generateSecretKey(keyMaterial,
				"DESede");

		byte[] ivBytes = "11071987".getBytes();

		String decryptedString = crypto.decryptData(
				encryptedPassword, "DESede", secretKey, ivBytes , "ASCII");
		// Drops any leading or trailing whitespace the original text had.
		decryptedString = decryptedString.trim(); 
		return decryptedString;
	}
}
