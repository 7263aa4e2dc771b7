/*
 * ArrayAdapter that renders ShareItem entries into image-and-text cells, reusing recycled views
 * when the grid supplies them.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ShareListAdapter extends ArrayAdapter {
    public ShareListAdapter(Context context, int resource, ArrayList items) {
        super(context, resource, items);
    }

    /**
     * The adapter's context must be an Activity, because of the cast used to reach its layout
     * inflater. Any other Context throws ClassCastException on the first new cell.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root attributes that need a parent are
            // not applied. Recycled views skip this and are only rebound below.
            itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sendto_list_image_content, null);
        }
        ImageView imageView = (ImageView) itemView.findViewById(R.id.sendto_list_image);
        TextView textView = (TextView) itemView.findViewById(R.id.sendto_list_data);
        imageView.setImageDrawable(((ShareItem) getItem(position)).icon);
        textView.setText(((ShareItem) getItem(position)).label);
        return itemView;
    }
}
