package com.alleren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.model.PostalAddress;

import java.util.ArrayList;

/**
 * The rows of the category list: one category name (getCode()) per row; getStreet() is its id.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PostalAddress> categories;

    public CategoryAdapter(Context context, ArrayList<PostalAddress> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public PostalAddress getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.category_row, parent, false);
        ((TextView) row.findViewById(R.id.category_row_name)).setText(categories.get(position).getCode());
        return row;
    }
}
