package Configs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * Helpers the screens share: moving between screens, the loading bar, toasts and input checks.
 */
public class PublicFunctions {

    /**
     * Opens cls with no extra, in the current task.
     */
    public static void changeSence(Class<?> cls, Context context) {
        changeSence(cls, context, false, null);
    }

    /**
     * Opens cls with object as the "object" extra; clearTask starts it on a new, cleared task.
     */
    public static void changeSence(Class<?> cls, Context context, boolean clearTask, Object object) {
        Intent intent = new Intent(context, cls);
        // Only a Serializable object is attached; anything else, null included, is dropped without
        // notice.
        if (object instanceof Serializable) {
            intent.putExtra("object", (Serializable) object);
        }
        if (clearTask) {
            // CLEAR_TASK works only together with NEW_TASK: the task is emptied and cls becomes
            // its root, so Back leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, throws
            // unless NEW_TASK is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setLoading(Activity activity, ProgressBar progressBar, boolean isLoading) {
        // A null progressBar is ignored.
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    public static void ToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The server's {"result": message} of a refused request, or the general message when there is
     * none.
     */
    public static void ToastError(Context context, VolleyError error) {
        try {
            // A missing response (timeout, no connection), a non-JSON body or a missing "result"
            // key all end in the general message.
            ToastShort(context, new JSONObject(new String(error.networkResponse.data)).getString("result"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastShort(context, "Oops! Something went wrong while trying to save your transaction!...");
        }
    }

    public static boolean isEmpty(EditText editText) {
        // Whitespace-only input counts as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    public static boolean isValidEmail(CharSequence email) {
        return Validations.isValidEmail(email);
    }

    /**
     * A distance in kilometres as the map shows it: metres under 1 km ("350 m"), else "2.4 km".
     */
    public static String formatDistance(double km) {
        // 0.35 gives "350 m"; 0.9996 rounds to "1000 m"; 2.43 gives "2.4 km", with a point on any
        // device locale.
        if (km < 1) {
            return Math.round(km * 1000) + " m";
        }
        return String.format(Locale.US, "%.1f km", km);
    }
}
