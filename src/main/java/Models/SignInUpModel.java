package Models;

import org.json.JSONObject;

/**
 * Request body fields; unset fields stay null and are left out of toJson.
 */
public class SignInUpModel {
    // Data POST
    private String fullname = null;
    private String email = null;
    private String password = null;
    /**
     * Never written into toJson, and deviceid is not either.
     */
    private String password_comfirm = null;
    private String deviceid = null;
    private String signature = null;

    private String token = null;

    /**
     * Token-only form, used for access_token requests.
     */
    public SignInUpModel(String token) {
        this.token = token;
    }

    public SignInUpModel(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_comfirm() {
        return password_comfirm;
    }

    public void setPassword_comfirm(String password_comfirl) {
        this.password_comfirm = password_comfirl;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Adds nothing over Object.toString, so field values, including the password, are not printed.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Builds the JSON by hand from the fields that are set; for example, only email set gives
     * {"email":"a@b"}.
     */
    public String toJson()
    {
        String json = "";
        json += "{";
        // Values are quoted and escaped so quotes inside them cannot break the JSON
        if(fullname != null) json+="\"full_name\":" + JSONObject.quote(fullname) + ",";
        if (email != null) json +="\"email\":" + JSONObject.quote(email) + ",";
        if (password != null) json +=  "\"password\":" + JSONObject.quote(password) + ",";
        if (token != null) {
            json += "\"access_token\":" + JSONObject.quote(token) + ",";
        }
        // Last field, so no trailing comma is written.
        if (signature != null) json +=  "\"signature\":" + JSONObject.quote(signature);
        // Without a signature the last value still ends with a comma, which is dropped.
        if (json.endsWith(",")) json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }
}
