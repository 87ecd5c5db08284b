/*
 * Implements CustomDialog by opening YoutubeActivity for a notification instead of drawing a
 * dialog itself.
 */
package Utils;

import Configs.PublicFunctions;

import Models.Notification;

import android.content.Context;

import com.sybefen.tuktuk.tuktukuser.YoutubeActivity;

public class VideoDialog extends CustomDialog {
    private Context context;
    private Notification notification;

    public VideoDialog(Context context, Notification notification) {
        this.context    = context;
        this.notification = notification;
    }

    @Override
    public void open() {
        // Hands the notification to PublicFunctions.changeSence along with the target activity,
        // the context and a false flag.
        PublicFunctions.changeSence(
                YoutubeActivity.class,
                context,
                false,
                notification);
    }

    /**
     * Does nothing, since opening starts a separate activity.
     */
    @Override
    public void close() {

    }

}
