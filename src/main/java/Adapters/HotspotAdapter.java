/*
 * Shows hotspots and tours in one list, where a null entry stands for a loading footer.
 * getItemViewType maps null to _LOADING and the rest to _ROW. onCreateViewHolder inflates
 * row_loading for the first type and a RowHolder for the second. onBindViewHolder leaves the
 * loading row as is, fills the others and sends row taps to onItemClickListener and action-button
 * taps to onClickListener, each with that row's Location.
 */
package Adapters;

import Interfaces.OnClickListener;
import Interfaces.OnItemClickListener;

import Models.Location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybefen.tuktuk.tuktukuser.R;

import java.util.List;
import java.util.Locale;

/**
 * Hotspot and tour rows; a null item is the loading row shown while the next page loads.
 */
public class HotspotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types; getItemViewType and onCreateViewHolder must agree on these values.
     */
    private static final int _ROW = 0;
    private static final int _LOADING = 1;

    private List<Location> lst_loc;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnClickListener onClickListener;

    public HotspotAdapter(List<Location> lst_loc, Context context, OnItemClickListener onItemClickListener,
                          OnClickListener onClickListener) {
        this.lst_loc = lst_loc;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return lst_loc.get(position) == null ? _LOADING : _ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == _LOADING) {
            // The loading row needs no fields, but ViewHolder is abstract, so an empty anonymous
            // subclass wraps the inflated view.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.row_loading, parent, false)) { };
        }
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Location loc = lst_loc.get(position);
        if (loc == null) {
            return;
        }
        RowHolder holder = (RowHolder) viewHolder;
        // Calling equals on the constant means a null type counts as a hotspot instead of
        // throwing.
        boolean isTour = "tour".equals(loc.getType());
        holder.tv_title.setText(loc.getTitle());
        if (isTour) {
            // Example: price 12.5, time "8:00 AM" and duration 1 give "$12.50 · 8:00 AM · 1 hour",
            // while duration 3 gives "3 hours". Locale.US keeps the decimal point a dot.
            holder.tv_subtitle.setText(String.format(Locale.US, "$%.2f · %s · %d hour%s", loc.getPrice(),
                    loc.getTime(), loc.getDuration(), loc.getDuration() == 1 ? "" : "s"));
        } else {
            // Example: address "Riverside" and rate 4 give "Riverside · Rate 4/5", and a null
            // address drops both the address and its separator, giving "Rate 4/5".
            holder.tv_subtitle.setText((loc.getAddress() == null ? "" : loc.getAddress() + " · ")
                    + "Rate " + loc.getRate() + "/5");
        }
        holder.btn_action.setVisibility(View.VISIBLE);
        holder.btn_action.setText(isTour ? R.string.book : R.string.go);
        ImageLoader.getInstance().displayImage(loc.getThumbnailUrl(), holder.img_photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(loc);
            }
        });
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.OnClick(loc);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lst_loc.size();
    }
}
