/*
 * Holds the views of one alarm row and fills them from an Alarm in bind, which is called for each
 * alarm the row shows. Taps and switch changes go out through the two listener interfaces passed
 * to the constructor, so the holder itself never changes the alarm. formatTime and formatRepeat
 * are static so other views, such as the widget list, show alarms the same way.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alleren.app.core.listener.IndexListener;
import com.alleren.app.core.listener.ToggleListener;
import com.alleren.app.data.model.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One alarm row: label, time and repeat days, and a switch. A tap reports the row's position; the
 * switch reports the alarm's id.
 */
public class AlarmViewHolder extends RecyclerView.ViewHolder {

    /**
     * Indexed by Calendar day number minus Calendar.SUNDAY, so index 0 is Sunday.
     */
    private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    TextView alarmTitle;
    TextView alarmTime;
    TextView alarmRepeat;
    Switch swActive;

    private final ToggleListener switchListener;

    public AlarmViewHolder(View itemView, final IndexListener itemListener, ToggleListener switchListener) {
        super(itemView);
        this.switchListener = switchListener;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it is the row's current place. It can be
                // RecyclerView.NO_POSITION while the row is being removed.
                itemListener.onIndexSelected(getAdapterPosition());
            }
        });
    }

    void bind(final Alarm alarm) {
        alarmTitle.setText(alarm.getLabel());
        alarmTime.setText(formatTime(alarm.getHour(), alarm.getMinute()));
        alarmRepeat.setText(formatRepeat(alarm.getRepeat()));
        // The old listener is removed before setChecked; otherwise setting a recycled switch would
        // report a toggle for the alarm this row showed before.
        swActive.setOnCheckedChangeListener(null);
        swActive.setChecked(alarm.isActive());
        swActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alarm is captured at each bind, so the id reported is the one currently
                // shown.
                switchListener.onToggle(alarm.getId(), isChecked);
            }
        });
    }

    public static String formatTime(int hour, int minute) {
        // Two digits each in 24-hour form, so 7 and 5 give "07:05". Locale.US keeps ASCII digits
        // on every device.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** "Once" for a one-off, else the days in week order, e.g. "Mon, Wed, Fri". */
    public static String formatRepeat(ArrayList<Integer> repeat) {
        if (repeat == null || repeat.isEmpty()) {
            return "Once";
        }
        StringBuilder days = new StringBuilder();
        // Walking Sunday to Saturday rather than the list gives week order and drops duplicates
        // and numbers outside 1 to 7, so [6, 2] gives "Mon, Fri".
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            if (repeat.contains(day)) {
                if (days.length() > 0) {
                    days.append(", ");
                }
                days.append(DAY_NAMES[day - Calendar.SUNDAY]);
            }
        }
        return days.toString();
    }
}
