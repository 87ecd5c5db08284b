/*
 * Keeps one socket.io connection that sends the user's credentials when the server asks for them.
 * It turns incoming "receive" events into calls on an OnDriverStatus listener, plus vibration
 * feedback. Call getInstance(), then with(context) to get the vibrator, then init(listener) to
 * register handlers and connect. The listener and vibrator are stored on the shared instance, so a
 * later init replaces the listener for all events.
 */
package Utils;

import Configs.Api;

import Interfaces.OnDriverStatus;

import Models.UserLogin;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class MySocket {
    private Socket socket;
    /**
     * Created lazily on the first getInstance call and shared by all callers.
     */
    private static MySocket instance = null;
    private Vibrator vibrator;
    private OnDriverStatus onDriverStatus;

    public static MySocket getInstance() {
        if (instance == null) {
            instance = new MySocket();
        }
        return instance;
    }

    /**
     * Returns the shared instance rather than this, so it can be chained after getInstance().
     */
    public MySocket with(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        return instance;
    }

    /**
     * Each call builds a new socket from Api.SOCKET_ADDRESS and connects it. The socket is
     * returned so the caller can keep or close it.
     */
    public Socket init(final OnDriverStatus onDriverStatus) {
        this.onDriverStatus = onDriverStatus;

        try {
            socket = IO.socket(Api.SOCKET_ADDRESS);

            socket

                    .on(Socket.EVENT_CONNECT, new Emitter.Listener() {

                        @Override
                        public void call(Object... objects) {

                            // Sends a "foo" event with "hi" once the connection opens.
                            socket.emit("foo", "hi");
                            Log.e("tuktuk", "connect");
                        }

                    })
                    .on("ready", new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            Log.e("tuktuk", "ready");
                        }
                    })
                    .on("authorization", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            Log.e("tuktuk", "authorization");
                            // Runs when the server asks for authorization, so UserLogin must hold
                            // a user with a token and device id by then.
                            UserLogin user = UserLogin.getInstance().getUser();

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("token", user.getToken());
                                jsonObject.put("sessionId", user.getDevice_id());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // the acknowledgement callback is passed as the last argument
                            Ack ack = (Ack) args[args.length - 1];
                            Log.d("tuktuk", args.length + "");
                            // Answers through the acknowledgement with the token and session id
                            // object, followed by a fixed string and null.
                            ack.call(jsonObject, "192.168.1.105", null);
                        }
                    })
                    .on("receive", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // The first argument is parsed as JSON text. An event must contain
                                // action, data, data.message, data.payloads and
                                // data.created_by_user, or JSONException skips the whole event.
                                JSONObject event = new JSONObject(args[0].toString());
                                String action = event.getString("action");
                                JSONObject data = event.getJSONObject("data");
                                // The message is read but not used. A missing message still aborts
                                // handling.
                                data.getString("message");
                                JSONObject payloads = data.getJSONObject("payloads");
                                JSONObject create_by_user = data.getJSONObject("created_by_user");

                                // Vibration for trip stage changes: wait 0, on 300, off 200, on
                                // 300, off 500, played once.
                                long[] pattern = {0, 300, 200, 300, 500};

                                // Each action maps to one listener callback. Accept vibrates for
                                // 2000 ms, and unknown actions are ignored.
                                if (action.equals("accept-trip")) {
                                    onDriverStatus.OnAccept();
                                    vibrator.vibrate(2000);
                                } else if (action.equals("arrive-trip")) {

                                    onDriverStatus.OnArrive();
                                    // A repeat index of -1 plays the pattern one time without
                                    // looping.
                                    vibrator.vibrate(pattern, -1);

                                } else if (action.equals("start-trip")) {

                                    onDriverStatus.OnStart();
                                    vibrator.vibrate(pattern, -1);

                                } else if (action.equals("stop-trip")) {

                                    onDriverStatus.OnStop();
                                    vibrator.vibrate(pattern, -1);

                                } else if (action.equals("finish-trip")) {

                                    onDriverStatus.Onfinish();
                                    vibrator.vibrate(pattern, -1);

                                } else if (action.equals("trip-location")) {
                                    onDriverStatus.OnDriverTripLocationUpdate(payloads);

                                } else if (action.equals("user-location")) {
                                    // Passes the sending user's _id with the location payload so
                                    // the listener knows which driver moved.
                                    String _id = create_by_user.getString("_id");

                                    onDriverStatus.OnDriverLocationUpdate(payloads, _id);

                                } else if (action.equals("user-profile-pic-upload")) {
                                    String small_url_link = payloads.getString("small_url_link");
                                    String thumbnail_url_link = payloads.getString("thumbnail_url_link");
                                    String preview_url_link = payloads.getString("preview_url_link");

                                    UserLogin userLogin = UserLogin.getInstance().getUser();
                                    userLogin.setSmallUrl(small_url_link);
                                    userLogin.setThumbnailUrl(thumbnail_url_link);
                                    userLogin.setPreviewUrl(preview_url_link);
                                    // Writes the updated user back so that later readers of
                                    // UserLogin see the new picture links.
                                    UserLogin.getInstance().setUser(userLogin);

                                    Log.d("tuktuk", "preview_url_link " + preview_url_link);

                                } else if (action.equals("user-status")) {
                                    // reference_id is taken as the driver's id and passed with the
                                    // new status and the sender object.
                                    String driver_id = payloads.getString("reference_id");
                                    String status = payloads.getString("status");

                                    onDriverStatus.OnStatusUpdate(driver_id, status, create_by_user);
                                } else if (action.equals("assign-new-driver-trip")) {

                                    // Unlike other actions, this one reads the driver object from
                                    // data rather than payloads.
                                    JSONObject driver_user = data.getJSONObject("driver_user");
                                    onDriverStatus.OnNewDriverAssigned(driver_user);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

            // Connects only after every handler is registered, so no early event can be missed.
            socket.connect();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Null if the address could not be parsed, since socket is then never assigned.
        return socket;
    }


}
