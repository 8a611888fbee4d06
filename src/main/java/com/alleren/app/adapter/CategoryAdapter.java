/*
 * Binds a list of PostalAddress objects to category_row views, putting each one's getCode() text
 * in the row's name field. It reuses rows the ListView hands back and leaves counting and item
 * lookup to ArrayAdapter.
 */
package com.alleren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.model.PostalAddress;

import java.util.ArrayList;

/**
 * The rows of the category list: one category name (getCode()) per row; getStreet() is its id.
 */
public class CategoryAdapter extends ArrayAdapter<PostalAddress> {
    public CategoryAdapter(Context context, ArrayList<PostalAddress> categories) {
        // getView below never reads the 0 resource, because it inflates category_row itself.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given, so inflation happens only for the first visible
        // rows.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.category_row, parent, false);
        ((TextView) row.findViewById(R.id.category_row_name)).setText(getItem(position).getCode());
        return row;
    }
}
