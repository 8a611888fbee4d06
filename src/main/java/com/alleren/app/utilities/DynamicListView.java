/*
 * Extends ListView with drag reordering. onTouchEvent follows the finger, and each row crossed
 * calls moveItem, which rotates the shared list in place and tells the adapter to redraw. setItems
 * must be given the adapter's own list before dragging does anything.
 */
package com.alleren.app.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list whose rows the user reorders by dragging: a press on a row picks it up, moving over
 * another row moves the picked text there, and lifting the finger drops it. The texts are the list
 * given to setItems, the same list the adapter shows. A disabled list can't be reordered.
 */
public class DynamicListView extends ListView {
    private ArrayList<String> items;
    /**
     * INVALID_POSITION when no drag is under way.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The list sits in the question's scrolling page, which measures it without a height limit: it
     * then takes the height of all its rows, so every row is on screen to be dragged and coloured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
            // bits carry the mode; AT_MOST with it lets ListView add up all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items == null) {
            return super.onTouchEvent(event);
        }
        // pointToPosition returns INVALID_POSITION for a point between or below the rows, and the
        // move check below ignores it.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition) {
                    moveItem(dragPosition, position);
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                break;
        }
        // Every event is consumed while reordering is possible, so ListView's own scrolling and
        // row clicks don't run then.
        return true;
    }

    /** Takes the text at row from out of the list and puts it in at row to. */
    private void moveItem(int from, int to) {
        if (from < to) {
            // subList is a view, so rotating it moves the items in place: [A,B,C,D] from 0 to 2
            // rotates [A,B,C] by -1 into [B,C,A,D], and from 3 to 1 rotates [B,C,D] by 1 into
            // [A,D,B,C].
            Collections.rotate(items.subList(from, to + 1), -1);
        } else {
            Collections.rotate(items.subList(to, from + 1), 1);
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
