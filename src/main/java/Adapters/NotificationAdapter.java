/*
 * Binds each Notification to a RowHolder row with its title and subtitle, its description parsed
 * as HTML, its creation time turned into relative text by NaturalTime, and a picture loaded with
 * Glide from its url. Tapping a row hands that Notification to onItemClickListener.
 */
package Adapters;

import Interfaces.OnItemClickListener;

import Models.Notification;

import Utils.NaturalTime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sybefen.tuktuk.tuktukuser.R;

import java.util.List;

/**
 * Notification rows: title, subtitle, the description's HTML, the time since it was made, and its
 * picture.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<Notification> lst_notification;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public NotificationAdapter(List<Notification> lst_notification, Context context,
                               OnItemClickListener onItemClickListener) {
        this.lst_notification = lst_notification;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final Notification notification = lst_notification.get(position);
        NaturalTime naturalTime = NaturalTime.getConstant(context);
        holder.tv_title.setText(notification.getTitle());
        holder.tv_subtitle.setText(notification.getSubtitle());
        // Html.fromHtml turns the description's markup into styled text, so the tags show as
        // formatting and not as literal characters.
        holder.tv_detail.setText(Html.fromHtml(notification.getDescription()));
        // created_at first passes through getCommonTime, and that result is what
        // getRelativeTimeDisplayString turns into the displayed text.
        holder.tv_extra.setText(naturalTime.getRelativeTimeDisplayString(
                naturalTime.getCommonTime(notification.getCreated_at())));
        // Glide is called only for a non-null, non-empty url; otherwise the image view is not
        // touched in this bind.
        if (notification.getUrl() != null && !notification.getUrl().equals("")) {
            Glide.with(context).load(notification.getUrl()).into(holder.img_photo);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(notification);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lst_notification.size();
    }
}
