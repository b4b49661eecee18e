package com.jalbeza.app.nightvision.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalbeza.app.nightvision.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of the gallery: each photo in its own row layout, scaled down to the cell.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, List<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.image);
        // The cell is as high as the row layout says; the photo is cropped to that square.
        int size = row.getLayoutParams().height;
        Picasso.with(getContext()).load(getItem(position).getPath()).resize(size, size).centerCrop().into(image);
        return row;
    }
}
