/*
 * An immutable record of what one map marker represents. The id, name, phone, type, coordinates
 * and distance are all fixed by the constructor and read through getters only.
 */
package Models;

/**
 * What a map marker stands for: a driver, hotspot or tour, with its distance from the user.
 */
public class MarkerObj {
    private String id;
    private String fullname;
    private String phone;
    private String type;
    private double latitude;
    private double longitude;
    private double distance;

    /**
     * The argument order differs from the field order: distance comes before type, and callers
     * must pass them that way.
     */
    public MarkerObj(String id, String fullname, String phone, double latitude, double longitude,
                     double distance, String type) {
        this.id = id;
        this.fullname = fullname;
        this.phone = phone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public String getType() {
        return type;
    }
}
