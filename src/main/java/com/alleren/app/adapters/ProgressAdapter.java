package com.alleren.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.model.CategoryProgress;

import java.util.ArrayList;

/**
 * The rows of MyProgress: each category's name and its score in percent.
 */
public class ProgressAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CategoryProgress> items;

    public ProgressAdapter(Context context, ArrayList<CategoryProgress> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryProgress getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.progress_row, parent, false);
        CategoryProgress item = items.get(position);
        ((TextView) row.findViewById(R.id.category_name_progress_row)).setText(item.getCategoryName());
        ((TextView) row.findViewById(R.id.score_progress_row)).setText(item.getScore() + "%");
        return row;
    }
}
