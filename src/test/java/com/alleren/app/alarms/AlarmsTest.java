/*
 * Robolectric tests for the study-schedule alarms. They cover the dashboard list and its switches,
 * the create/edit/delete screen, what happens when scheduled broadcasts fire, rescheduling after
 * boot, the quote screen, the widget factory, and the next-trigger and converter logic. Every test
 * gets a fresh database singleton, built in setUp and closed afterwards. Alarms are written
 * straight through the AlarmDao. Assertions then read Robolectric's ShadowAlarmManager, which
 * records what the app scheduled. The carried helper unmarshalls the alarm that each pending
 * broadcast holds, so a test can tell which alarm a scheduled entry belongs to.
 */
package com.alleren.app.alarms;

import static com.alleren.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alleren.app.R;
import com.alleren.app.activities.CategoryList;
import com.alleren.app.activities.Launcher;
import com.alleren.app.alarm.database.AlarmDao;
import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.alarm.database.Converters;
import com.alleren.app.alarm.ui.alarm.AlarmActivity;
import com.alleren.app.alarm.ui.create.CreateAlarmActivity;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.alarm.ui.dashboard.AlarmViewHolder;
import com.alleren.app.alarm.ui.widget.ListViewWidgetService;
import com.alleren.app.core.speech.ParcelHelper;
import com.alleren.app.data.model.Alarm;
import com.alleren.app.utilities.AppUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/**
 * Runs under Robolectric. Each test starts with an empty database because setUp clears the
 * singleton before any other access.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * The application instance for the current test. It is used to reach system services and
     * preferences, and to build intents.
     */
    private Application app;
    /**
     * The DAO of the fresh database created in setUp. Tests use it to insert alarms and to check
     * what the screens saved.
     */
    private AlarmDao dao;
    /**
     * The shadow of the alarm manager. It records scheduled alarms, so tests can count, inspect
     * and fire them.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // The database is a static singleton; each test's application gets a fresh one.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        // Setting the static field to null (the target is null because the field is static) makes
        // the getInstance call below build a new database for this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        dao = AppDatabase.getInstance(app).alarmDao();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void closeDatabase() {
        // Closing the database here means the next test's reset never leaves an open database
        // behind.
        AppDatabase.getInstance(app).close();
    }

    /**
     * Returns a mutable ArrayList, the list type that the Alarm constructor takes for its repeat
     * days. An empty argument list gives an empty list, not null.
     */
    private static ArrayList<Integer> days(Integer... days) {
        return new ArrayList<>(Arrays.asList(days));
    }

    private Alarm insert(int id, boolean active, String label, ArrayList<Integer> repeat) {
        // The hour is two hours ahead of now, wrapped at 24: at 23:00 it becomes (23 + 2) % 24 =
        // 1. The minute is always 30. The remaining arguments are no ringtone, no vibration, the
        // given repeat days and challenge not done.
        Alarm alarm = new Alarm(id, active, label, (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24,
                30, null, false, repeat, false);
        dao.insert(alarm);
        return alarm;
    }

    /** The alarm a scheduled broadcast carries. */
    private static Alarm carried(ShadowAlarmManager.ScheduledAlarm scheduled) {
        // The alarm travels as a marshalled Parcel byte array in the saved broadcast intent, so it
        // is rebuilt here through Alarm.CREATOR.
        byte[] bytes = shadowOf(scheduled.operation).getSavedIntent().getByteArrayExtra(Alarm.ALARM_INTENT_KEY);
        return ParcelHelper.unmarshall(bytes, Alarm.CREATOR);
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so results compare exactly with trigger
        // times built from hour and minute. The month is the 0-based Calendar constant, and the
        // time zone is the default one.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no child views until it has been measured and laid out. This
        // forces a 1080x1920 pass so that getChildAt can find the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void studyScheduleListsAlarmsTogglesThemAndOpensOneForEditing() {
        // Walks the whole dashboard: the empty-state hint, an alarm inserted while the screen is
        // open, the switch that cancels it, tapping the row to edit, the add button, and the
        // drawer's quiz entry.
        AlarmDashboardActivity activity = Robolectric.buildActivity(AlarmDashboardActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.dashboard_rv_alarms);
        View instructions = activity.findViewById(R.id.instruction_layout);
        // The adapter is attached asynchronously, so the test waits for it before checking the
        // instructions view.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, instructions.getVisibility());
        // A guest (no user_id) is offered the login, not the logout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Login_nav_dashboard).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logout_dashboard).getVisibility());

        Alarm alarm = insert(7, true, "Pharmacology", days(Calendar.FRIDAY, Calendar.MONDAY));
        // The alarm is inserted after the screen is open. The list showing it and one alarm being
        // scheduled shows that the screen follows the database and schedules active alarms.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && alarms.getScheduledAlarms().size() == 1);
        assertEquals(View.GONE, instructions.getVisibility());
        View row = row(list, 0);
        assertEquals("Pharmacology", ((TextView) row.findViewById(R.id.alarm_title)).getText().toString());
        assertEquals(String.format("%02d:30", alarm.getHour()),
                ((TextView) row.findViewById(R.id.alarm_time)).getText().toString());
        // The repeat days are stored as Friday then Monday but are shown in weekday order.
        assertEquals("Mon, Fri", ((TextView) row.findViewById(R.id.alarm_repeat)).getText().toString());
        assertEquals(7, carried(alarms.getScheduledAlarms().get(0)).getId());

        Switch active = row.findViewById(R.id.sw_active);
        assertTrue(active.isChecked());
        active.performClick();
        // Turning the switch off must both store the alarm as inactive and remove its scheduled
        // broadcast.
        waitUntil(() -> !dao.getAlarm(7).isActive() && alarms.getScheduledAlarms().isEmpty());

        // The row is looked up again after a fresh layout pass because the list may have rebound
        // its views since the toggle.
        row(list, 0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAlarmActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(7, ((Alarm) edit.getParcelableExtra(Alarm.ALARM_INTENT_KEY)).getId());

        activity.findViewById(R.id.fab).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAlarmActivity.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra(Alarm.ALARM_INTENT_KEY));

        DrawerLayout drawer = activity.findViewById(R.id.dashboard_drawer_layout);
        activity.findViewById(R.id.menuBtn_dashboard).performClick();
        // Forty 16 ms steps give about 640 ms of simulated time for the drawer's open animation to
        // finish.
        for (int frame = 0; frame < 40; frame++) {
            // Robolectric draws no frames; computeScroll is what each frame would run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Value 3 is Gravity.LEFT, the same edge that the other test checks by name.
        assertTrue(drawer.isDrawerOpen(3));
        activity.findViewById(R.id.quizz_nav_dashboard).performClick();
        assertEquals(CategoryList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutOpensLauncherInAFreshTask() {
        // A stored user_id makes the screen treat the user as logged in, so the logout entry is
        // active.
        AppUtilities.saveStringPref("user_id", "7", app);
        AlarmDashboardActivity activity = Robolectric.buildActivity(AlarmDashboardActivity.class).setup().get();
        activity.findViewById(R.id.logout_dashboard).performClick();
        // In this dialog, the button with id cancel_alert is the one that goes on with the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_alert).performClick();
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), launcher.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK together, so the launcher replaces the
        // whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createEditAndDeleteAnAlarm() {
        CreateAlarmActivity create = Robolectric.buildActivity(CreateAlarmActivity.class).setup().get();
        // A new alarm has nothing to delete, so the delete button starts out hidden.
        assertEquals(View.GONE, create.findViewById(R.id.delete).getVisibility());
        TimePicker time = create.findViewById(R.id.tp_time);
        time.setCurrentHour(6);
        time.setCurrentMinute(45);
        ((EditText) create.findViewById(R.id.txt_title)).setText("Anatomy");
        ((Switch) create.findViewById(R.id.sw_repeat)).setChecked(true);
        // Turning the repeat switch on reveals the row of weekday toggles.
        assertEquals(View.VISIBLE, create.findViewById(R.id.layDays).getVisibility());
        ((ToggleButton) create.findViewById(R.id.btn_tuesday)).setChecked(true);
        ((ToggleButton) create.findViewById(R.id.btn_saturday)).setChecked(true);
        create.findViewById(R.id.fab).performClick();
        assertTrue(create.isFinishing());

        // The DAO is read straight after the click with no waiting, so saving and scheduling must
        // finish within that click.
        List<Alarm> saved = dao.getActiveAlarms();
        assertEquals(1, saved.size());
        Alarm alarm = saved.get(0);
        assertEquals("Anatomy", alarm.getLabel());
        assertEquals(6, alarm.getHour());
        assertEquals(45, alarm.getMinute());
        // The days come back as Calendar constants, in the order Tuesday then Saturday.
        assertEquals(days(Calendar.TUESDAY, Calendar.SATURDAY), alarm.getRepeat());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getScheduledAlarms().get(0);
        // The scheduled trigger time must match the alarm's own getNextTriggerTime, and the alarm
        // must wake the device.
        assertEquals(alarm.getNextTriggerTime(System.currentTimeMillis()), scheduled.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);

        Intent intent = new Intent(app, CreateAlarmActivity.class).putExtra(Alarm.ALARM_INTENT_KEY, alarm);
        // Starting the screen with the alarm as an extra opens it in edit mode, with its fields
        // filled in.
        CreateAlarmActivity edit = Robolectric.buildActivity(CreateAlarmActivity.class, intent).setup().get();
        assertEquals("Edit alarm", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        assertEquals("Anatomy", ((EditText) edit.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((ToggleButton) edit.findViewById(R.id.btn_saturday)).isChecked());
        assertFalse(((ToggleButton) edit.findViewById(R.id.btn_monday)).isChecked());
        ((EditText) edit.findViewById(R.id.txt_title)).setText("Anatomy review");
        ((Switch) edit.findViewById(R.id.sw_repeat)).setChecked(false);
        edit.findViewById(R.id.fab).performClick();
        Alarm edited = dao.getAlarm(alarm.getId());
        assertEquals("Anatomy review", edited.getLabel());
        assertNull(edited.getRepeat());
        // Saving the edit still leaves a single scheduled entry, now carrying the new label, so
        // the old broadcast was replaced rather than kept.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Anatomy review", carried(alarms.getScheduledAlarms().get(0)).getLabel());

        // The same intent is reused with the edited alarm so the screen opens in edit mode, where
        // the delete button is visible.
        intent.putExtra(Alarm.ALARM_INTENT_KEY, edited);
        CreateAlarmActivity delete = Robolectric.buildActivity(CreateAlarmActivity.class, intent).setup().get();
        delete.findViewById(R.id.delete).performClick();
        assertTrue(delete.isFinishing());
        // Deleting removes both the database row and the scheduled broadcast.
        assertNull(dao.getAlarm(alarm.getId()));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void ringingRepeatingAlarmIsSetAgainAndPostsStudyNotificationOpeningLauncher() {
        // Days 1 to 7 cover every Calendar weekday, so this alarm repeats daily.
        insert(3, true, "Cardiology", days(1, 2, 3, 4, 5, 6, 7));
        Alarm.rescheduleAll(app);
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // fireAlarm delivers the alarm's pending broadcast. The notification is then awaited
        // because the receiver's work finishes asynchronously.
        alarms.fireAlarm(first);
        waitUntil(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());

        Notification notification = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Cardiology", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("It's time to study", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent of the tap action is the one checked for the Launcher.
        Intent tap = opened[opened.length - 1];
        assertEquals(Launcher.class.getName(), tap.getComponent().getClassName());
        assertEquals(3, ((Alarm) tap.getParcelableExtra(Alarm.ALARM_INTENT_KEY)).getId());

        // A repeating alarm stays active after it rings. It is scheduled again at its next trigger
        // time, and still only once.
        assertTrue(dao.getAlarm(3).isActive());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3, carried(alarms.getScheduledAlarms().get(0)).getId());
        assertEquals(dao.getAlarm(3).getNextTriggerTime(System.currentTimeMillis()),
                alarms.getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void ringingOneOffTurnsOffAndDisabledAlarmPostsNothing() {
        insert(4, true, "Renal", null);
        insert(5, true, "Neuro", null);
        Alarm.rescheduleAll(app);
        ShadowAlarmManager.ScheduledAlarm renal = alarms.getScheduledAlarms().get(0);
        ShadowAlarmManager.ScheduledAlarm neuro = alarms.getScheduledAlarms().get(1);
        // The order of scheduled entries is not fixed, so the two entries are matched to their
        // alarms by the id each one carries.
        if (carried(renal).getId() != 4) {
            ShadowAlarmManager.ScheduledAlarm swap = renal;
            renal = neuro;
            neuro = swap;
        }
        alarms.fireAlarm(renal);
        // A one-off alarm is stored as inactive after it rings. Only the other alarm's broadcast
        // remains.
        waitUntil(() -> !dao.getAlarm(4).isActive());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(5, carried(alarms.getScheduledAlarms().get(0)).getId());

        Alarm off = dao.getAlarm(5);
        // Only the stored row is turned off. The pending broadcast still carries an active copy,
        // so the test expects the stored state to decide whether the alarm rings.
        off.setActive(false);
        dao.update(off);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications from the first firing are cleared so that the later emptiness check only
        // sees this firing.
        notifications.cancelAll();
        alarms.fireAlarm(neuro);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void bootCompletedSetsEveryActiveAlarmAgain() {
        insert(1, true, "Morning review", null);
        insert(2, false, "Switched off", null);
        // Only the active alarm is rescheduled on boot. The inactive one must not appear.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitUntil(() -> !alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, carried(alarms.getScheduledAlarms().get(0)).getId());
    }

    @Test
    public void quoteScreenShowsSpeaksAndSharesShippedQuote() {
        Set<String> shipped = new HashSet<>();
        // Reads the quotes shipped in the database, formatted as "quote\n- author", which is how
        // the screen is expected to show them.
        try (Cursor rows = AppDatabase.getInstance(app).query("SELECT quote, author FROM quote", null)) {
            while (rows.moveToNext()) {
                assertNotNull(rows.getString(1));
                shipped.add(rows.getString(0) + "\n- " + rows.getString(1));
            }
        }
        // At least five shipped quotes are needed for the randomness check at the end.
        assertTrue(shipped.size() >= 5);

        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.tvQuote)).getText().toString();
        assertTrue(shown, shipped.contains(shown));
        // The alarm view's animation must use this interpolator, which is checked by class name.
        assertEquals("DampedOscillationInterpolator",
                activity.findViewById(R.id.alarm_view).animate().getInterpolator().getClass().getSimpleName());

        activity.findViewById(R.id.btn_speak).performClick();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speak button hands exactly the shown text to text-to-speech.
        assertEquals(shown, shadowOf(speech).getLastSpokenText());

        ((ImageButton) activity.findViewById(R.id.btn_share)).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing opens a chooser that wraps an ACTION_SEND intent whose text is the shown quote.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(shown, share.getStringExtra(Intent.EXTRA_TEXT));

        Set<String> seen = new HashSet<>();
        // Up to 30 fresh screens are opened until two different quotes have appeared. The test
        // expects the quote to be picked anew for each screen.
        for (int i = 0; i < 30 && seen.size() < 2; i++) {
            seen.add(((TextView) Robolectric.buildActivity(AlarmActivity.class).setup().get()
                    .findViewById(R.id.tvQuote)).getText().toString());
        }
        assertEquals(2, seen.size());
    }

    @Test
    public void widgetListsActiveAlarms() {
        insert(1, true, "Micro", days(Calendar.SUNDAY));
        insert(2, false, "Off", null);
        ListViewWidgetService service = Robolectric.setupService(ListViewWidgetService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // onCreate and then onDataSetChanged is the order the widget host uses. The data is loaded
        // in onDataSetChanged, before the count is read.
        factory.onCreate();
        factory.onDataSetChanged();
        // Only the active alarm is listed. The inactive one is filtered out.
        assertEquals(1, factory.getCount());
        RemoteViews views = factory.getViewAt(0);
        // apply inflates the RemoteViews into a real view so that its text can be read.
        View row = views.apply(app, new FrameLayout(app));
        assertEquals("Micro", ((TextView) row.findViewById(R.id.widget_alarm_label)).getText().toString());
        assertEquals("Sun", ((TextView) row.findViewById(R.id.widget_alarm_repeat)).getText().toString());
    }

    @Test
    public void nextTriggerTimeFallsAfterNowOnARepeatDay() {
        // 16 December 2026 is a Wednesday. Each case below uses a fixed "now", so the results do
        // not depend on the clock.
        long wednesday10 = at(2026, Calendar.DECEMBER, 16, 10, 0);
        assertEquals(at(2026, Calendar.DECEMBER, 16, 11, 0),
                new Alarm(1, true, "", 11, 0, null, false, null, false).getNextTriggerTime(wednesday10));
        // A 9:00 one-off alarm is already past at 10:00, so it moves to the next day.
        assertEquals(at(2026, Calendar.DECEMBER, 17, 9, 0),
                new Alarm(1, true, "", 9, 0, null, false, null, false).getNextTriggerTime(wednesday10));
        // A trigger equal to now is not in the future. An empty repeat list behaves like a
        // one-off, so this gives the next day at 10:00.
        assertEquals(at(2026, Calendar.DECEMBER, 17, 10, 0),
                new Alarm(1, true, "", 10, 0, null, false, days(), false).getNextTriggerTime(wednesday10));
        // A Monday/Friday alarm at 8:00, asked on Friday at 9:00, skips the weekend to Monday the
        // 21st.
        assertEquals(at(2026, Calendar.DECEMBER, 21, 8, 0), new Alarm(1, true, "", 8, 0, null, false,
                days(Calendar.MONDAY, Calendar.FRIDAY), false).getNextTriggerTime(at(2026, Calendar.DECEMBER, 18, 9, 0)));
        // A Wednesday-only alarm already past today lands seven days later, on the 23rd.
        assertEquals(at(2026, Calendar.DECEMBER, 23, 9, 0), new Alarm(1, true, "", 9, 0, null, false,
                days(Calendar.WEDNESDAY), false).getNextTriggerTime(wednesday10));
        // From Thursday the 31st at 23:00, the next Friday falls across the year boundary, on 1
        // January 2027.
        assertEquals(at(2027, Calendar.JANUARY, 1, 7, 15), new Alarm(1, true, "", 7, 15, null, false,
                days(Calendar.FRIDAY), false).getNextTriggerTime(at(2026, Calendar.DECEMBER, 31, 23, 0)));
        assertEquals("Once", AlarmViewHolder.formatRepeat(null));
        // Days are sorted by their Calendar number before formatting: 1 Sun, 4 Wed, 7 Sat.
        assertEquals("Sun, Wed, Sat", AlarmViewHolder.formatRepeat(days(7, 1, 4)));
    }

    @Test
    public void convertersAndTheTableKeepEveryColumn() {
        // Repeat lists are stored as comma-separated strings. Null is stored as "", and "" reads
        // back as null, so an empty list comes back as null.
        assertEquals("1,3,5", Converters.toRepeatString(days(1, 3, 5)));
        assertEquals("", Converters.toRepeatString(null));
        assertEquals(days(1, 3, 5), Converters.toRepeatList("1,3,5"));
        assertNull(Converters.toRepeatList(""));
        assertNull(Converters.toUri(""));
        assertEquals("", Converters.toUriString(null));
        // The value 2 reads as false, so intToBoolean does not treat every nonzero value as true.
        assertFalse(Converters.intToBoolean(2));

        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        dao.insert(new Alarm(9, true, "Labs", 21, 5, tone, true, days(2, 4), true));
        // An id of 0 is stored under a generated id, which the test reads as 10, one past the
        // highest existing id of 9. Its empty repeat list reads back as null.
        dao.insert(new Alarm(0, false, null, 0, 0, null, false, days(), false));
        Alarm labs = dao.getAlarm(9);
        // Every column of the full alarm survives the round trip through the table.
        assertEquals(Arrays.asList(true, "Labs", 21, 5, tone, true, days(2, 4), true), Arrays.asList(labs.isActive(),
                labs.getLabel(), labs.getHour(), labs.getMinute(), labs.getRingtone(), labs.isVibrate(),
                labs.getRepeat(), labs.isChallengeDone()));
        Alarm blank = dao.getAlarm(10);
        assertNull(blank.getLabel());
        assertNull(blank.getRingtone());
        assertNull(blank.getRepeat());
        assertFalse(blank.isActive());
    }
}
