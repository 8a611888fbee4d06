/*
 * Feeds the home-screen widget's list. onDataSetChanged loads the active alarms from the database,
 * and the RemoteViews calls then read that in-memory list by position. getViewAt uses
 * AlarmViewHolder's static formatters so the widget text matches the in-app rows.
 */
package com.alleren.app.alarm.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alleren.app.R;
import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.alarm.ui.dashboard.AlarmViewHolder;
import com.alleren.app.data.model.Alarm;

import java.util.ArrayList;
import java.util.List;

/** The widget's list: one row (label, time, repeat days) per active alarm. */
public class ListViewWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * Starts empty so getCount is 0 before the first onDataSetChanged has loaded anything.
     */
    private List<Alarm> alarms = new ArrayList<>();

    public ListViewWidgetFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Replaces the whole list with a fresh query. The widget framework calls this off the main
        // thread, so the database read does not block the UI.
        alarms = AppDatabase.getInstance(context).alarmDao().getActiveAlarms();
    }

    @Override
    public void onDestroy() {
        // Leaves the list empty, so any later getCount reports 0.
        alarms.clear();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Alarm alarm = alarms.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_alarm_row);
        row.setTextViewText(R.id.widget_alarm_label, alarm.getLabel());
        row.setTextViewText(R.id.widget_alarm_time, AlarmViewHolder.formatTime(alarm.getHour(), alarm.getMinute()));
        row.setTextViewText(R.id.widget_alarm_repeat, AlarmViewHolder.formatRepeat(alarm.getRepeat()));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The alarm's table id serves as the item id, which hasStableIds promises stays tied to
        // the same alarm across reloads.
        return alarms.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
