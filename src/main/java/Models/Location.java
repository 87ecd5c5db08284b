/*
 * A serializable value for either a hotspot or a tour, told apart by type. Each constructor fills
 * only the fields its kind uses and leaves the others at null, 0 or 0.0. like, latitude,
 * longitude, mode, order_id and tour can change after construction; the rest are fixed. The Tour
 * it may hold is itself Serializable, so a Location can still travel as an extra once a Tour is
 * attached.
 */
package Models;

import java.io.Serializable;

/**
 * A hotspot or a tour as the lists show it; it travels as the "object" extra, with the mode that
 * tells BookingTourActivity where it was opened from.
 */
public class Location implements Serializable {
    private String id;
    private String thumbnailUrl;
    private String previewUrl;
    private String title;
    private String address;
    private String short_description;
    private String description;
    private int rate;
    private String type;
    private String like;
    private double latitude;
    private double longitude;
    private double price;
    private String time;
    private int duration;
    /**
     * mode starts as "" and not null, so a Location that never had setMode called still returns a
     * non-null value from getMode.
     */
    private String mode = "";
    private String order_id;
    /**
     * Set only through setTour; neither constructor fills it.
     */
    private Tour tour;

    /** A hotspot. */
    public Location(String id, String thumbnailUrl, String previewUrl, String title, String address,
                    String short_description, String description, int rate, String type,
                    double latitude, double longitude, String like) {
        // For a hotspot, price, time and duration stay at 0.0, null and 0.
        this.id = id;
        this.thumbnailUrl = thumbnailUrl;
        this.previewUrl = previewUrl;
        this.title = title;
        this.address = address;
        this.short_description = short_description;
        this.description = description;
        this.rate = rate;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.like = like;
    }

    /** A tour. */
    public Location(String id, String title, double price, String time, int duration,
                    String short_description, String description, int rate, String previewUrl,
                    String like, String type) {
        // Here address, latitude and longitude stay unset, so a tour's address is null and its
        // position is 0.0, 0.0 until setLatitude and setLongitude are called.
        this.id = id;
        this.title = title;
        this.price = price;
        this.time = time;
        this.duration = duration;
        this.short_description = short_description;
        this.description = description;
        this.rate = rate;
        this.previewUrl = previewUrl;
        // A tour has one picture; reusing previewUrl as the thumbnail lets lists that read
        // getThumbnailUrl, such as HotspotAdapter, show it.
        this.thumbnailUrl = previewUrl;
        this.like = like;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getDescription() {
        return description;
    }

    public int getRate() {
        return rate;
    }

    public String getType() {
        return type;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public Tour getTour() {
        return tour;
    }

    public void setTour(Tour tour) {
        this.tour = tour;
    }
}
