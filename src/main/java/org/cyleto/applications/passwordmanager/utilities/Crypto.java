/*
 * Encrypts strings with Triple DES in CBC mode with PKCS5 padding and Base64 output, and decrypts
 * them back. Callers derive key bytes with generateDESedeKeyMaterial, wrap them with
 * generateSecretKey, then pass that key and an IV to encryptData or decryptData; both directions
 * need the same key and IV. Results pass through instance fields, so one object should not serve
 * concurrent calls.
 */
package org.cyleto.applications.passwordmanager.utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

public class Crypto {

	private String decryptedString = "";
	private String encryptedBase64 = "";
	byte[] decrypted = null;

	/**
	 * Returns the first 8 bytes of the input as DES key material, or null when fewer than 8 bytes
	 * are given, since DESKeySpec then throws InvalidKeyException.
	 */
	public byte[] generateDESKeyMaterial(byte[] arrayBytes) {
		byte[] keyBytes = null;
		try {
			DESKeySpec dks = new DESKeySpec(arrayBytes);
			keyBytes = dks.getKey();
		} catch (InvalidKeyException ex) {

		}
		return keyBytes;
	}

	/**
	 * Works like the DES variant but takes the first 24 bytes; a shorter input yields null.
	 */
	public byte[] generateDESedeKeyMaterial(byte[] arrayBytes) {
		byte[] keyBytes = null;
		try {
			DESedeKeySpec dks = new DESedeKeySpec(arrayBytes);
			keyBytes = dks.getKey();
		} catch (InvalidKeyException ex) {

		}
		return keyBytes;
	}
	

	/**
	 * SecretKeySpec rejects null or empty material with IllegalArgumentException, so a null from
	 * the key-material methods fails here.
	 */
	public SecretKeySpec generateSecretKey(byte[] keyMaterial, String algName) {
		SecretKeySpec secretKey = new SecretKeySpec(keyMaterial, algName);
		return secretKey;
	}

	public String encryptData(String inString, String algName,
			SecretKeySpec key, byte[] iv, String charset) {

		try {
			encryptedBase64 = null;
			IvParameterSpec ivps = new IvParameterSpec(iv);
			AlgorithmParameters aps = AlgorithmParameters.getInstance(algName);
			aps.init(ivps);
			// The transformation is fixed, so algName only selects the AlgorithmParameters that
			// carry the IV, which must be 8 bytes for DESede in CBC mode.
			Cipher encryptCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, aps);
			// Padding rounds up to whole 8-byte blocks: 5 input bytes give 8 cipher bytes and 12
			// Base64 characters, while 8 input bytes gain a full padding block, giving 16 bytes
			// and 24 characters.
			byte[] crypted = encryptCipher.doFinal(inString.getBytes());
			encryptedBase64 = Base64.encodeBytes(crypted, 0, crypted.length);

		} catch (InvalidParameterSpecException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NoSuchAlgorithmException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NoSuchPaddingException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvalidKeyException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvalidAlgorithmParameterException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalBlockSizeException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (BadPaddingException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		}
		return encryptedBase64.trim();
	}

	public String decryptData(String base64Content, String algName,
			SecretKeySpec key, byte[] iv, String charset) throws UnsupportedEncodingException {
		try {
			decryptedString = null;
			// Clearing the field matters because it outlives each call; without it a failed
			// decryption would pass the null check below and return the previous result.
			decrypted = null;
			byte[] encbytes;
			encbytes = Base64.decode(base64Content);
			IvParameterSpec ivps = new IvParameterSpec(iv);
			AlgorithmParameters aps = AlgorithmParameters.getInstance(algName);
			aps.init(ivps);
			Cipher encryptCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.DECRYPT_MODE, key, aps);
			decrypted = encryptCipher.doFinal(encbytes);
		} catch (InvalidParameterSpecException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NoSuchAlgorithmException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NoSuchPaddingException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvalidKeyException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvalidAlgorithmParameterException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalBlockSizeException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (BadPaddingException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(Crypto.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Any caught failure leaves decrypted null, so every logged error above reaches the caller
		// as this one exception.
		if (decrypted == null) {
			throw new UnsupportedEncodingException("Could not decrypt the data");
		}
		return new String(decrypted , "UTF-8");
	}
}
