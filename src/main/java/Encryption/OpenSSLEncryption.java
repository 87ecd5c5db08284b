package Encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC in OpenSSL's salted form, as "openssl enc -aes-256-cbc -md md5 -a" writes it:
 * Base64 of "Salted__", an 8-byte salt and the ciphertext, the key and IV derived from the
 * passphrase and salt with EVP_BytesToKey (MD5).
 */
public class OpenSSLEncryption {
    private static final byte[] SALTED = "Salted__".getBytes(StandardCharsets.US_ASCII);
    private final byte[] passphrase;

    public OpenSSLEncryption(String passphrase) {
        this.passphrase = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String encrypt(String text) throws Exception {
        // A new random salt on every call, so the same text encrypts differently each time.
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, salt).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: 8 bytes "Salted__", 8 bytes of salt, then the ciphertext. A 5-byte text pads to
        // 16, giving 32 bytes before Base64.
        byte[] out = new byte[16 + cipherText.length];
        System.arraycopy(SALTED, 0, out, 0, 8);
        System.arraycopy(salt, 0, out, 8, 8);
        System.arraycopy(cipherText, 0, out, 16, cipherText.length);
        // NO_WRAP gives a single line; openssl -a itself breaks lines at 64 characters.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private Cipher cipher(int mode, byte[] salt) throws Exception {
        // EVP_BytesToKey: D_i = MD5(D_(i-1) || passphrase || salt) until 32 key and 16 IV bytes.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] keyIv = new byte[48];
        byte[] block = new byte[0];
        // MD5 yields 16 bytes, so three rounds fill 48: bytes 0-31 become the key and 32-47 the
        // IV. The min only matters if the target is not a multiple of 16.
        for (int n = 0; n < 48; n += block.length) {
            md5.update(block);
            md5.update(passphrase);
            md5.update(salt);
            block = md5.digest();
            System.arraycopy(block, 0, keyIv, n, Math.min(block.length, 48 - n));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyIv, 0, 32, "AES"), new IvParameterSpec(keyIv, 32, 16));
        return cipher;
    }
}
