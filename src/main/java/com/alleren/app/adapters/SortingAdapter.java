/*
 * A plain ArrayAdapter of strings with no override, so each row is the given layout showing the
 * item's text.
 */
package com.alleren.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of a sorting question: one text per row, laid out by the given row layout (a TextView).
 * The list it shows is the one DynamicListView rearranges, so a drag shows as soon as the data
 * changes.
 */
public class SortingAdapter extends ArrayAdapter<String> {

    public SortingAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
