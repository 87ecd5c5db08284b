/*
 * Binds each Tour booking to a RowHolder row. It sets the title, the order date in NaturalTime's
 * short date format, the passenger count and the status text, and hands the logo URL to the
 * Universal Image Loader singleton. Tapping a row passes that Tour to onItemClickListener.
 */
package Adapters;

import Interfaces.OnItemClickListener;

import Models.Tour;

import Utils.NaturalTime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybefen.tuktuk.tuktukuser.R;

import java.util.List;

/**
 * The user's tour bookings: tour, booking date, passengers, status and the tour's logo.
 */
public class TourListAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<Tour> lst_tour;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public TourListAdapter(List<Tour> lst_tour, Context context, OnItemClickListener onItemClickListener) {
        this.lst_tour = lst_tour;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final Tour tour = lst_tour.get(position);
        holder.tv_title.setText(tour.getTitle());
        holder.tv_subtitle.setText(NaturalTime.getConstant(context).formatShortDate(tour.getOrder_date()));
        // The singular is used only for exactly 1: 1 gives "1 passenger", while 0 and 3 give "0
        // passengers" and "3 passengers".
        holder.tv_detail.setText(tour.getPassenger() + (tour.getPassenger() == 1 ? " passenger" : " passengers"));
        // status is written only by Tour.setAdditionalData; for a Tour built by the constructor
        // alone it is null, which setText shows as empty text.
        holder.tv_extra.setText(tour.getStatus());
        ImageLoader.getInstance().displayImage(tour.getUrl_logo(), holder.img_photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(tour);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lst_tour.size();
    }
}
