/*
 * Shows a notification's image in a modal dialog. open builds and shows a new Dialog, loads the
 * image from the notification URL into the background view with Glide, and wires the close icon. A
 * tap outside cannot cancel the dialog. onClick depends on open having set dialog, and that holds
 * because the listener is attached only in open.
 */
package Utils.Components;

import Models.Notification;

import Utils.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybefen.tuktuk.tuktukuser.R;

public class ImageDialog extends CustomDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private Notification notification;
    private ImageView img_close;
    private ImageView img_background;

    public ImageDialog(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public void open() {
        dialog = new Dialog(context, R.style.mydialogstyle);
        dialog.setContentView(R.layout.dialog_image);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        img_close = (ImageView) dialog.findViewById(R.id.img_close);
        img_background = (ImageView) dialog.findViewById(R.id.img_background);

        try {
            // A thumbnail at half the full size shows first and then cross-fades to the full
            // image; DiskCacheStrategy.ALL keeps both the source and resized copies on disk.
            Glide.with(context).load(notification.getUrl()).thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_background);
        } catch (Exception e) {
            e.printStackTrace();
        }

        img_close.setOnClickListener(this);
    }

    @Override
    public void close() {

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
