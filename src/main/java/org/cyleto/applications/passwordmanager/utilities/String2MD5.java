/*
 * Hashes a string with MD5 and returns it as lowercase hex, two digits per byte, 32 characters in
 * all.
 */
package org.cyleto.applications.passwordmanager.utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class String2MD5 {

    private MessageDigest md = null;

    public String getMD5(String input) {
        try {
            md = MessageDigest.getInstance("MD5");

            // getBytes() uses the platform's default charset, so non-ASCII input hashes according
            // to that charset.
            md.update(input.getBytes());
            byte[] b = md.digest();

            StringBuffer sb = new StringBuffer();
            for (byte aB : b) {
                // %02x zero-pads each byte, so 0x0a becomes "0a", not "a".
                sb.append(String.format("%02x", aB & 0xff));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null if the MD5 algorithm is unavailable.
            return null;
        }

    }

}
