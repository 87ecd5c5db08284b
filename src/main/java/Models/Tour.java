/*
 * A mutable, serializable booking record built in two steps. The constructor sets the tour's
 * identity, its listing fields, the passenger count and the order date; setAdditionalData then
 * fills the order id, descriptions, duration, cost, pickup, contact and status. Until that second
 * call, those fields stay null or 0. order_date is written by the constructor, setAdditionalData,
 * setOrder_date and setBooking_date alike, so the last of these calls wins.
 */
package Models;

import java.io.Serializable;

/**
 * One of the user's tour bookings: the tour, and the order made for it. The booking date and the
 * order date are one value.
 */
public class Tour implements Serializable {
    private String id;
    private String title;
    private String url_logo;
    private String time;
    private int passenger;
    private int rate;
    private int duration;
    private double price;
    /**
     * Only setAdditionalData sets cost, so it is 0.0 until that call, unlike price, which the
     * constructor sets.
     */
    private double cost;
    private String order_date;
    private String order_id;
    private String short_description;
    private String description;
    private String pickup_place;
    private String contact_name;
    private String contact_phone;
    private String contact_email;
    /**
     * Written only by setAdditionalData; TourListAdapter shows it as the row's extra text.
     */
    private String status;

    public Tour(String id, String title, int passenger, String order_date, String url_logo,
                double price, String time, int rate) {
        this.id = id;
        this.title = title;
        this.passenger = passenger;
        this.order_date = order_date;
        this.url_logo = url_logo;
        this.price = price;
        this.time = time;
        this.rate = rate;
    }

    /**
     * Sets all the detail fields in one call and overwrites the constructor's order_date with the
     * value given here. id, title, url_logo, price, time, rate and passenger are left as they
     * were.
     */
    public void setAdditionalData(String order_id, String short_description, String description, int duration,
                                  double cost, String order_date, String pickup_place, String contact_name,
                                  String contact_phone, String contact_email, String status) {
        this.order_id = order_id;
        this.short_description = short_description;
        this.description = description;
        this.duration = duration;
        this.cost = cost;
        this.order_date = order_date;
        this.pickup_place = pickup_place;
        this.contact_name = contact_name;
        this.contact_phone = contact_phone;
        this.contact_email = contact_email;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl_logo() {
        return url_logo;
    }

    public String getTime() {
        return time;
    }

    public int getRate() {
        return rate;
    }

    public int getDuration() {
        return duration;
    }

    public double getPrice() {
        return price;
    }

    public double getCost() {
        return cost;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public int getPassenger() {
        return passenger;
    }

    /**
     * passenger can change after construction; TourListAdapter reads it to choose between "1
     * passenger" and "n passengers".
     */
    public void setPassenger(int passenger) {
        this.passenger = passenger;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    /**
     * Writes the same field as setOrder_date, so getOrder_date returns whichever of the two was
     * called last.
     */
    public void setBooking_date(String booking_date) {
        this.order_date = booking_date;
    }

    public String getPickup_place() {
        return pickup_place;
    }

    public void setPickup_place(String pickup_place) {
        this.pickup_place = pickup_place;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }
}
