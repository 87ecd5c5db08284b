/*
 * Sends a Facebook sign-in with the user's details protected by hybrid encryption. The constructor
 * does all the crypto once: it serializes the SignInUpModel to JSON, encrypts that under a fresh
 * random AES key, and encrypts the key with the server's RSA public key. The headers then carry
 * the RSA result and device id, and the body carries the AES ciphertext.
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

public class LoginFacebookRequest extends JsonObjectRequest {

    public static LoginFacebookRequest with(Context context, SignInUpModel signInUpModel)
    {
        return new LoginFacebookRequest(context,signInUpModel) ;
    }

    private LoginFacebookRequest(Context context, SignInUpModel signInUpModel) {
        super(context);
        try {
            Device_ID = signInUpModel.getDeviceid();

            // Strips the PEM BEGIN and END lines so that only the base64 key body reaches
            // readPublicKey.
            String publicKeyPEM = Api.PUBLIC_KEY.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)", "");

            // A random AES key encrypts the payload; the key itself is sent RSA-encrypted
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[16];
            random.nextBytes(bytes);
            // 16 random bytes encode, without line breaks, to a 24-character base64 string; that
            // text is the key for both steps below.
            String AES_Key = Base64.encodeToString(bytes, Base64.NO_WRAP);

            OpenSSLEncryption openSSLEncryption = new OpenSSLEncryption(AES_Key);
            AES_Encrypted = openSSLEncryption.encrypt(signInUpModel.toJson());

            RSACrypto rsa = new RSACrypto() ;
            // RSA encrypts the bytes of the base64 key text, not the 16 raw random bytes.
            byte[] message1 = AES_Key.getBytes();
            RSA_Encrypted = Base64.encodeToString(rsa.encrypt(rsa.readPublicKey(publicKeyPEM),message1),Base64.NO_WRAP);

        }catch (Exception e)
        {
            // If any step throws, the trace is printed and whichever encrypted fields were not yet
            // assigned stay null.
            e.printStackTrace();
        }
    }

    private String RSA_Encrypted = null ;
    private String AES_Encrypted = null ;

    private String Device_ID = null ;

    private String FullName = null ;

    @Override
    public String getFunctionName() {
        return "/login/facebook" ;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        Log.d("tuktuk AES_Encrypted" , AES_Encrypted) ;
        HashMap<String,String> headers = new HashMap<String,String>() ;
        headers.put("Content-Type", "application/json");
        headers.put("X-GT-Sign-Key",RSA_Encrypted) ;
        headers.put("X-GT-Connect-ID",Device_ID) ;
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        return headers ;
    }

    @Override
    public String onGetBodyRequest()
    {
        Log.d("tuktuk RSA_Encrypted" , RSA_Encrypted) ;
        JSONObject data = new JSONObject() ;
        try {
            // The body is a single field: {"data": the AES ciphertext}.
            data.put("data",AES_Encrypted) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString() ;
    }
}
