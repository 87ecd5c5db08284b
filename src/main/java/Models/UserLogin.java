package Models;

import Utils.PrefSingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user. getInstance().getUser() reads the stored user (null when none) and setUser
 * stores one (null signs out); it is kept in the preferences, so it lasts across restarts.
 */
public class UserLogin {
    private static final String KEY = "user_login";
    private static UserLogin instance = null;

    private String id;
    private String token;
    private String email;
    private String device_id;
    private String fullname;
    private String phone;
    private String dob;
    private String gender;
    private String nationality;
    private String smallUrl;
    private String thumbnailUrl;
    private String previewUrl;

    public static UserLogin getInstance() {
        if (instance == null) {
            instance = new UserLogin();
        }
        return instance;
    }

    public UserLogin getUser() {
        String json = PrefSingleton.getInstance().read(KEY, "");
        if (json.equals("")) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            UserLogin u = new UserLogin();
            u.id = o.optString("id", null);
            u.token = o.optString("token", null);
            u.email = o.optString("email", null);
            u.device_id = o.optString("device_id", null);
            u.fullname = o.optString("fullname", null);
            u.phone = o.optString("phone", null);
            u.dob = o.optString("dob", null);
            u.gender = o.optString("gender", null);
            u.nationality = o.optString("nationality", null);
            u.smallUrl = o.optString("smallUrl", null);
            u.thumbnailUrl = o.optString("thumbnailUrl", null);
            u.previewUrl = o.optString("previewUrl", null);
            return u;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUser(UserLogin u) {
        String json = "";
        if (u != null) {
            try {
                json = new JSONObject().put("id", u.id).put("token", u.token).put("email", u.email)
                        .put("device_id", u.device_id).put("fullname", u.fullname).put("phone", u.phone)
                        .put("dob", u.dob).put("gender", u.gender).put("nationality", u.nationality)
                        .put("smallUrl", u.smallUrl).put("thumbnailUrl", u.thumbnailUrl)
                        .put("previewUrl", u.previewUrl).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefSingleton.getInstance().write(KEY, json);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
