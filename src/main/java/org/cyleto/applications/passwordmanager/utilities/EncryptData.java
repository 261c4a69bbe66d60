/*
 * Encrypts a password with DESede through Crypto, using a fixed key and IV, and returns the Base64
 * text that DecryptData reverses.
 */
package org.cyleto.applications.passwordmanager.utilities;

import javax.crypto.spec.SecretKeySpec;

public class EncryptData {

	public EncryptData() {

	}

	public String encrypt(String enteredPassword) {

		Crypto crypto = new Crypto();
		byte[] encryptionKey = "7f928a0f596bb3ea53f91ea5".getBytes();
		byte[] keyMaterial = crypto.generateDESedeKeyMaterial(encryptionKey);

		SecretKeySpec secretKey = crypto.generateSecretKey(keyMaterial,
				"DESede");

		// The DESede CBC IV needs exactly 8 bytes; DecryptData uses the same value.
		byte[] ivBytes = "11071987".getBytes();

		String encryptedPassword = crypto.encryptData(enteredPassword,
				"DESede", secretKey, ivBytes , "ASCII");
		encryptedPassword = encryptedPassword.trim(); 
		return encryptedPassword;

	}
}
