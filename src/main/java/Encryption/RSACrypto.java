package Encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding under the server's public key.
 */
public class RSACrypto {

    /**
     * Reads the Base64 body of a PEM "PUBLIC KEY" (X.509 SubjectPublicKeyInfo), line breaks
     * allowed.
     */
    public PublicKey readPublicKey(String pemBody) throws Exception {
        // Removes "-----BEGIN PUBLIC KEY-----"-style markers and all whitespace, so both the full
        // PEM and a bare body decode.
        byte[] der = Base64.decode(pemBody.replaceAll("-+[A-Z ]+-+|\\s", ""), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public byte[] encrypt(PublicKey key, byte[] message) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 limits the message to the key length in bytes minus 11, e.g. 245 bytes under
        // a 2048-bit key.
        return cipher.doFinal(message);
    }
}
