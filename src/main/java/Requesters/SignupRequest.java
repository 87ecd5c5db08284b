/*
 * Registers a user with a POST to "/register". The constructor turns the sign-up model into JSON,
 * encrypts it with a fresh random key and RSA-encrypts that key with the app's public key. The
 * wrapped key goes in a header, while the ciphertext and the plain full name go in the body. Both
 * are computed once in the constructor, so a request's header and body always use the same key.
 */
package Requesters;

import Configs.Api;

import Encryption.OpenSSLEncryption;
import Encryption.RSACrypto;

import Models.SignInUpModel;

import Volley.JsonObjectRequest;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupRequest extends JsonObjectRequest {

    private String RSA_Encrypted = null;
    private String AES_Encrypted = null;
    private String Device_ID = null;
    private String FullName = null;

    private SignupRequest(Context context, SignInUpModel signInUpModel) {
        super(context);
        try {
            Device_ID = signInUpModel.getDeviceid();
            FullName = signInUpModel.getFullname();
            // Strips the PEM header and footer lines: "-----BEGIN PUBLIC
            // KEY-----\nABC\nDEF\n-----END PUBLIC KEY-----" becomes "ABC\nDEF\n", and the inner
            // line breaks are left for readPublicKey.
            String publicKeyPEM = Api.PUBLIC_KEY.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)", "");

            SecureRandom random = new SecureRandom();

            // A random AES key encrypts the payload; the key itself is sent RSA-encrypted.
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            // 16 bytes encode to 24 Base64 characters; that text, not the raw bytes, is the key
            // given to the cipher and the bytes that RSA wraps.
            String AES_Key = Base64.encodeToString(salt, Base64.NO_WRAP);

            OpenSSLEncryption openSSLEncryption = new OpenSSLEncryption(AES_Key);
            AES_Encrypted = openSSLEncryption.encrypt(signInUpModel.toJson());

            RSACrypto rsa = new RSACrypto();
            byte[] message = AES_Key.getBytes();

            RSA_Encrypted = Base64.encodeToString(rsa.encrypt(rsa.readPublicKey(publicKeyPEM), message), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static SignupRequest with(Context context, SignInUpModel signInUpModel) {
        return new SignupRequest(context, signInUpModel);
    }

    @Override
    public String getFunctionName() {
        return "/register";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        Log.d("tuktuk AES_Encrypted", AES_Encrypted);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-GT-Sign-Key", RSA_Encrypted);
        // No Authorization header is sent, unlike the other requests here, and the connect id is
        // the one taken from the sign-up model.
        headers.put("X-GT-Connect-ID", Device_ID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers;
    }

    @Override
    public String onGetBodyRequest() {
        Log.d("tuktuk RSA_Encrypted", RSA_Encrypted);
        JSONObject data = new JSONObject();
        try {
            data.put("data", AES_Encrypted);
            data.put("full_name", FullName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
