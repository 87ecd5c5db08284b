/*
 * Binds each Location in the list to a shared RowHolder row: the title and address go into the
 * text views, and the thumbnail URL goes to the Universal Image Loader singleton, which fills the
 * image view. The list is held by reference, so rows and count follow whatever the caller puts in
 * it once the adapter is notified.
 */
package Adapters;

import Models.Location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybefen.tuktuk.tuktukuser.R;

import java.util.List;

/**
 * The places the user liked: picture, title and address.
 */
public class FavoritedPlacesAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<Location> lst_loc;
    private Context context;

    public FavoritedPlacesAdapter(List<Location> lst_loc, Context context) {
        this.lst_loc = lst_loc;
        this.context = context;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // RecyclerView passes only positions below getItemCount, which reads this same list.
        Location loc = lst_loc.get(position);
        holder.tv_title.setText(loc.getTitle());
        holder.tv_subtitle.setText(loc.getAddress());
        ImageLoader.getInstance().displayImage(loc.getThumbnailUrl(), holder.img_photo);
    }

    @Override
    public int getItemCount() {
        return lst_loc.size();
    }
}
