/*
 * Holds one inflated row_item view and looks up its image, four text views and action button once,
 * so each adapter reuses these references on every bind instead of searching the view tree again.
 */
package Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybefen.tuktuk.tuktukuser.R;

/**
 * The views of a list row (layout row_item), shared by the adapters.
 */
class RowHolder extends RecyclerView.ViewHolder {
    final ImageView img_photo;
    final TextView tv_title, tv_subtitle, tv_detail, tv_extra;
    final Button btn_action;

    static RowHolder create(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, but
        // leaves adding the view to RecyclerView itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false));
    }

    RowHolder(View v) {
        super(v);
        img_photo = (ImageView) v.findViewById(R.id.img_photo);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
        tv_detail = (TextView) v.findViewById(R.id.tv_detail);
        tv_extra = (TextView) v.findViewById(R.id.tv_extra);
        btn_action = (Button) v.findViewById(R.id.btn_action);
    }
}
