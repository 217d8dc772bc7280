package com.belsatra.weixiao.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What a person does on the screens of the approval, Me and camera tests: open, tap a row, pick, choose. */
public final class Screens {

    private Screens() {
    }

    /** The screen most recently started, from whichever screen started it. */
    public static Intent lastStarted() {
        Intent last = null;
        // Each getNextStartedActivity call removes one intent from the application-wide queue, so
        // this empties the queue and keeps the last one. It returns null if nothing was started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Starts the screen the intent names (checking it is that screen), as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent opener) {
        // Fails the test when the intent targets another class. An intent with no component throws
        // here.
        assertEquals(type.getName(), opener.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, opener).setup().get();
        settle();
        return activity;
    }

    /** Opens a home-grid module the way the home grid does: the class MainConfig registers for the key, with the module's title. */
    @SuppressWarnings("unchecked")
    public static Activity openModule(int key, String title) {
        // Takes whatever class MainConfig registers for the key. A key with no entry gives a null
        // type, and buildActivity then fails.
        Class<? extends Activity> type = (Class<? extends Activity>) MainConfig.classHashMap.get(key);
        // Every module opened this way gets status 1 and tab 1 along with the title.
        Intent opener = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("title", title).putExtra("status", 1)
                .putExtra("tab", 1);
        Activity activity = Robolectric.buildActivity(type, opener).setup().get();
        settle();
        return activity;
    }

    /**
     * Idles the main looper 41 times with 25 ms of real sleep between (about one second in all).
     * Replies that arrive on other threads then get posted back and their callbacks run.
     */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt only restores the flag; the remaining idle rounds still run.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts of every row the list's adapter gives, headers included. */
    public static String listTexts(ListView list) {
        StringBuilder sb = new StringBuilder();
        // The count includes header rows. Each row is built fresh, because no view is passed for
        // reuse.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(AppTestBase.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Taps the first row showing this text. */
    public static void tapRowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppTestBase.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // The position is the adapter position, headers included. The view is null, so
                // click listeners must not rely on it.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // The failure message lists every row, to show what was there instead.
        throw new AssertionError("no row " + text + " in\n" + listTexts(list));
    }

    /** Picks a date then a time in the pickers a tap on the row opens. */
    public static void pickDateTime(Activity activity, int row, int year, int month, int day, int hour, int minute) {
        activity.findViewById(row).performClick();
        // Relies on the row's click having opened a DatePickerDialog as the latest dialog;
        // anything else is a ClassCastException. The month is zero-based, as in DatePicker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling here lets the time picker, opened after the date is confirmed, become the
        // latest dialog.
        settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Lets the "done" note shown after a success run out (it closes the screen after a second). */
    public static void afterTheOkNote() {
        settle();
        // Moves the main looper clock one second on, so the delayed close runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** What the person picker (LeaveChooseLeaderActivity) hands back for the person chosen. */
    public static Intent chosen(String name, String sid, long id) {
        ContactsPersonEntity person = new ContactsPersonEntity();
        person.name = name;
        person.sid = sid;
        person.id = id;
        return new Intent().putExtra("entity", person);
    }
}
