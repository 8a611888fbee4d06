/*
 * One screen serves both creating and editing a study alarm, chosen by whether an Alarm parcel
 * arrives in the intent. onCreate either copies the alarm's fields into the picker, label, repeat
 * switch and day toggles, or sets defaults for a new alarm, and then wires the controls. The
 * ringtone field is kept in step through the system ringtone picker and onActivityResult. save
 * reads the controls back into an Alarm, writes it through AlarmDao and schedules it, while delete
 * removes the row and cancels its AlarmManager entry; both then close the screen.
 */
package com.alleren.app.alarm.ui.create;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alleren.app.R;
import com.alleren.app.alarm.database.AlarmDao;
import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.data.model.Alarm;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Creates an alarm (no extra) or edits the one passed under ALARM_INTENT_KEY: time, label, repeat
 * days and ringtone. Saving stores and schedules it; delete removes and cancels it.
 */
public class CreateAlarmActivity extends AppCompatActivity {

    /**
     * Request codes that tell the ringtone picker result in onActivityResult apart from the
     * notification permission request.
     */
    static final int RINGTONE_REQUEST = 1;
    static final int NOTIFICATION_REQUEST = 2;

    TimePicker timePicker;
    EditText tvTitle;
    Switch swRepeat;
    LinearLayout layDays;
    ToggleButton btnSunday;
    ToggleButton btnMonday;
    ToggleButton btnTuesday;
    ToggleButton btnWednesday;
    ToggleButton btnThursday;
    ToggleButton btnFriday;
    ToggleButton btnSaturday;
    TextView tvRingtone;
    Button delete;
    Button fab;
    TextView title;

    private Alarm alarm;
    private Uri ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_alarm);
        ButterKnife.bind(this);
        // From API 33 on the alarm's "time to study" notification needs this runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST);
        }

        // Null means a new alarm; the field stays null, which is how save tells an insert from an
        // update.
        alarm = getIntent().getParcelableExtra(Alarm.ALARM_INTENT_KEY);
        if (alarm != null) {
            title.setText("Edit alarm");
            timePicker.setCurrentHour(alarm.getHour());
            timePicker.setCurrentMinute(alarm.getMinute());
            tvTitle.setText(alarm.getLabel());
            // The stored ringtone may be null, which showRingtone shows as silent and save passes
            // on unchanged.
            ringtone = alarm.getRingtone();
            ArrayList<Integer> repeat = alarm.getRepeat();
            swRepeat.setChecked(alarm.isRepeating());
            // Toggle i stands for day Calendar.SUNDAY + i, so index 0 is Sunday (1) and index 6 is
            // Saturday (7). A null repeat list leaves every toggle off.
            ToggleButton[] days = dayButtons();
            for (int i = 0; i < days.length; i++) {
                days[i].setChecked(repeat != null && repeat.contains(Calendar.SUNDAY + i));
            }
            delete.setVisibility(View.VISIBLE);
        } else {
            title.setText("New alarm");
            // A new alarm starts with the system's default alarm sound.
            ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            delete.setVisibility(View.GONE);
        }
        // The day row is shown only while repeat is on; the listener below keeps it in step after
        // that.
        layDays.setVisibility(swRepeat.isChecked() ? View.VISIBLE : View.GONE);
        showRingtone();

        swRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layDays.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        tvRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                // Passing the current choice lets the picker open with it marked; the pick comes
                // back in onActivityResult under RINGTONE_REQUEST.
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone);
                startActivityForResult(picker, RINGTONE_REQUEST);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is only visible when editing, so alarm is set here. The row is removed
                // first, then its AlarmManager entry is cancelled by id.
                AppDatabase.getInstance(CreateAlarmActivity.this).alarmDao().delete(alarm);
                alarm.cancel(CreateAlarmActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data keeps the previous ringtone. A picked silent option
        // gives a null URI, which shows as silent.
        if (requestCode == RINGTONE_REQUEST && resultCode == RESULT_OK && data != null) {
            ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            showRingtone();
        }
    }

    private ToggleButton[] dayButtons() {
        // The order must follow Calendar day numbers from SUNDAY, since both the loading loop and
        // checkedDays use Calendar.SUNDAY + index.
        return new ToggleButton[]{btnSunday, btnMonday, btnTuesday, btnWednesday, btnThursday,
                btnFriday, btnSaturday};
    }

    private void showRingtone() {
        tvRingtone.setText(ringtone == null ? "Ringtone: silent" : "Ringtone: " + ringtone.getLastPathSegment());
    }

    /** The checked days as Calendar day numbers, or null for a one-off. */
    private ArrayList<Integer> checkedDays() {
        if (!swRepeat.isChecked()) {
            return null;
        }
        ArrayList<Integer> repeat = new ArrayList<>();
        ToggleButton[] days = dayButtons();
        for (int i = 0; i < days.length; i++) {
            if (days[i].isChecked()) {
                repeat.add(Calendar.SUNDAY + i);
            }
        }
        // Repeat on with no day checked also gives null, so such an alarm is saved as a one-off.
        // With Mon and Wed checked, the result is [2, 4].
        return repeat.isEmpty() ? null : repeat;
    }

    private void save() {
        AlarmDao dao = AppDatabase.getInstance(this).alarmDao();
        // The hour comes as 0 to 23 whatever the picker's 12- or 24-hour display.
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        String label = tvTitle.getText().toString();
        if (alarm == null) {
            // A new alarm is stored active, without vibrate and with challengeDone false.
            dao.insert(new Alarm(0, true, label, hour, minute, ringtone, false, checkedDays(), false));
            // The new row's id comes from the table, so every active alarm is set again.
            Alarm.refreshAlarms(this);
        } else {
            // Editing turns the alarm back on even if it was switched off. It is stored before
            // scheduling, and scheduling under the same id replaces its earlier AlarmManager
            // entry.
            alarm.setHour(hour);
            alarm.setMinute(minute);
            alarm.setLabel(label);
            alarm.setRingtone(ringtone);
            alarm.setRepeat(checkedDays());
            alarm.setActive(true);
            dao.update(alarm);
            alarm.schedule(this);
        }
        finish();
    }
}
