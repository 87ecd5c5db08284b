package Configs;

import java.util.regex.Pattern;

/**
 * Input checks shared by the screens.
 */
public class Validations {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    // A decimal pair "11.5564, 104.9282" or a degrees pair 11°33'23.0"N 104°55'41.5"E.
    private static final Pattern LAT_LONG = Pattern.compile(
            "\\(?\\s*-?\\d{1,3}(\\.\\d+)?\\s*,\\s*-?\\d{1,3}(\\.\\d+)?\\s*\\)?"
                    + "|\\d{1,3}°\\d{1,2}'[\\d.]+\"[NS],?\\s*\\d{1,3}°\\d{1,2}'[\\d.]+\"[EW]");

    public static boolean isValidEmail(CharSequence email) {
        return email != null && EMAIL.matcher(email.toString().trim()).matches();
    }

    /**
     * True when a picked place's name is only a coordinate pair, as for a point dropped on the map.
     */
    public static boolean isLatLong(String name) {
        // Checks shape only, not range: "123.4, 567.8" matches too.
        return name != null && LAT_LONG.matcher(name.trim()).matches();
    }
}
