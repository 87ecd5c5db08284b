/*
 * Fills one shared RowHolder row per Trip. The title is the driver's full name, the subtitle and
 * detail are the pickup and drop-off places prefixed "From" and "To", and the extra text is the
 * creation time in NaturalTime's short date format. No click handling is attached.
 */
package Adapters;

import Models.Trip;

import Utils.NaturalTime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sybefen.tuktuk.tuktukuser.R;

import java.util.List;

/**
 * Past trips: the driver, pickup and drop-off places and the date.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<Trip> lst_trip;
    private Context context;

    public HistoryAdapter(List<Trip> lst_trip, Context context) {
        this.lst_trip = lst_trip;
        this.context = context;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Trip trip = lst_trip.get(position);
        // Trip rows have no picture, so the image view is hidden; GONE also frees its space in the
        // row.
        holder.img_photo.setVisibility(View.GONE);
        holder.tv_title.setText(trip.getDriver().getFullname());
        // String concatenation prints null, so a missing pickup place shows as "From null".
        holder.tv_subtitle.setText("From " + trip.getPickup_place());
        holder.tv_detail.setText("To " + trip.getDropoff_place());
        holder.tv_extra.setText(NaturalTime.getConstant(context).formatShortDate(trip.getCreated_at()));
    }

    @Override
    public int getItemCount() {
        return lst_trip.size();
    }
}
