package Models;

/**
 * A past trip as the history list shows it.
 */
public class Trip {
    private Driver driver;
    private String pickup_place;
    private String dropoff_place;
    private String created_at;
    private double price;

    public Trip(Driver driver, String pickup_place, String dropoff_place, double price, String created_at) {
        this.driver = driver;
        this.pickup_place = pickup_place;
        this.dropoff_place = dropoff_place;
        this.price = price;
        this.created_at = created_at;
    }

    public Driver getDriver() {
        return driver;
    }

    public String getPickup_place() {
        return pickup_place;
    }

    public String getDropoff_place() {
        return dropoff_place;
    }

    public String getCreated_at() {
        return created_at;
    }
}
