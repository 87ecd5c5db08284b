/*
 * Sends a username sign-in with hybrid encryption, all prepared in the constructor. The
 * SignInUpModel JSON is encrypted under a new random AES key, and that key is encrypted with the
 * server's RSA public key. The headers carry the RSA-encrypted key and device id; onGetBodyRequest
 * wraps the AES ciphertext.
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

public class LoginRequest extends JsonObjectRequest {

    public static LoginRequest with(Context context,SignInUpModel signInUpModel)
    {
        return new LoginRequest(context,signInUpModel) ;
    }

    private LoginRequest(Context context, SignInUpModel signInUpModel) {
        super(context);
        try {
            Device_ID = signInUpModel.getDeviceid();

            // Removes the PEM header and footer lines, leaving only the base64 key body that
            // readPublicKey receives.
            String publicKeyPEM = Api.PUBLIC_KEY.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)", "");

            // A random AES key encrypts the payload; the key itself is sent RSA-encrypted
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[16];
            random.nextBytes(bytes);
            // Base64 of 16 bytes with NO_WRAP is 24 characters, and that string is the AES key
            // text.
            String AES_Key = Base64.encodeToString(bytes, Base64.NO_WRAP);

            OpenSSLEncryption openSSLEncryption = new OpenSSLEncryption(AES_Key);
            AES_Encrypted = openSSLEncryption.encrypt(signInUpModel.toJson());

            RSACrypto rsa = new RSACrypto() ;
            // The bytes of the 24-character key text are what RSA encrypts, so the server recovers
            // the same text that was given to OpenSSLEncryption.
            byte[] message1 = AES_Key.getBytes();
            RSA_Encrypted = Base64.encodeToString(rsa.encrypt(rsa.readPublicKey(publicKeyPEM),message1),Base64.NO_WRAP);

        }catch (Exception e)
        {
            // A failure prints the stack trace and leaves any encrypted field not yet set as null.
            e.printStackTrace();
        }
    }

    private String RSA_Encrypted = null ;
    private String AES_Encrypted = null ;

    private String Device_ID = null ;

    @Override
    public String getFunctionName() {
        return "/login" ;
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
            // Produces {"data": the AES ciphertext}.
            data.put("data",AES_Encrypted) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString() ;
    }
}
