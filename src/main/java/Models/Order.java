/*
 * An immutable, serializable tour order: every field is set by the constructor and exposed through
 * a getter. id identifies the order itself, while tour_id names the tour it books.
 */
package Models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A tour order as BookingTourActivity sends it; id is the order's own id when it is edited.
 */
public class Order implements Serializable {
    private String id;
    private String tour_id;
    private String order_date;
    private String name;
    private String phone;
    private String email;
    private String pickup_place;
    private int passenger;
    private LatLng pickup_latlng;

    /**
     * The argument order differs from the fields: passenger comes right after order_date, and
     * pickup_latlng comes before pickup_place.
     */
    public Order(String id, String tour_id, String order_date, int passenger, String name, String phone,
                 String email, LatLng pickup_latlng, String pickup_place) {
        this.id = id;
        this.tour_id = tour_id;
        this.order_date = order_date;
        this.passenger = passenger;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.pickup_latlng = pickup_latlng;
        this.pickup_place = pickup_place;
    }

    public String getId() {
        return id;
    }

    public String getTour_id() {
        return tour_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public int getPassenger() {
        return passenger;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public LatLng getPickup_latlng() {
        return pickup_latlng;
    }

    public String getPickup_place() {
        return pickup_place;
    }
}
