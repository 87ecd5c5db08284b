/*
 * Holds a driver's id and full name, plus an optional contact and position. The longer constructor
 * delegates to the short one for id and name and then sets the rest. Only id and name have
 * getters.
 */
package Models;

/**
 * A tuk-tuk driver: the chosen one is PublicVariables._Driver.
 */
public class Driver {
    private String _id;
    private String fullname;
    private String contact;
    private double latitude;
    private double longitude;

    public Driver(String _id, String fullname) {
        this._id = _id;
        this.fullname = fullname;
    }

    public Driver(String _id, String fullname, String contact, double latitude, double longitude) {
        this(_id, fullname);
        this.contact = contact;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String get_id() {
        return _id;
    }

    public String getFullname() {
        return fullname;
    }
}
