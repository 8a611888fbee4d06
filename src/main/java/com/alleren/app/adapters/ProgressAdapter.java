/*
 * Binds CategoryProgress items to progress_row views, one per category, showing the name and the
 * percentage with a percent sign. Rows the ListView passes back are reused, and counting and item
 * lookup come from ArrayAdapter.
 */
package com.alleren.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alleren.app.R;
import com.alleren.app.model.CategoryProgress;

import java.util.ArrayList;

/**
 * The rows of MyProgress: each category's name and its score in percent.
 */
public class ProgressAdapter extends ArrayAdapter<CategoryProgress> {
    public ProgressAdapter(Context context, ArrayList<CategoryProgress> items) {
        // getView below never reads the 0 resource, because it inflates progress_row itself.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, so only the first visible rows are inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.progress_row, parent, false);
        CategoryProgress item = getItem(position);
        ((TextView) row.findViewById(R.id.category_name_progress_row)).setText(item.getCategoryName());
        ((TextView) row.findViewById(R.id.score_progress_row)).setText(item.getPercentage() + "%");
        return row;
    }
}
