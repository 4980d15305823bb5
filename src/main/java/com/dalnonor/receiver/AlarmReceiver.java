/*
 * Schedules reminder alarms with AlarmManager and handles them when they fire, each alarm being a
 * broadcast back to this receiver. onReceive drops a medication alarm whose end has passed;
 * otherwise it copies the extras into an AlarmService intent and starts that service under a brief
 * partial wake lock. Medication reminders repeat at an interval chosen from the frequency text,
 * keyed by reminder id; visit, pathology and radiology reminders fire once under random request
 * codes; the QOLIE, scale and WHOQ methods fire once and skip a date already stored in
 * SharedPreference. Dates use "dd-MM-yyyy hh:mm a", and a ParseException only prints a stack
 * trace.
 */
package com.dalnonor.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalnonor.R;
import com.dalnonor.model.MedicationReminderData;
import com.dalnonor.model.PathologyRemiderData;
import com.dalnonor.model.RadiologyRemiderData;
import com.dalnonor.model.VisitRemiderData;
import com.dalnonor.service.AlarmService;
import com.dalnonor.util.SharedPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Tag of the wake lock taken in onReceive.
     */
    public static final String REMINDER = "reminder";

    Notification myNotification;
    NotificationManager notificationManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A medication alarm carries its reminder's id and end date. Once the end has passed, the
        // alarm is cancelled and this firing shows nothing.
        MedicationReminderData medicationReminderData = new MedicationReminderData();
        medicationReminderData.setId(intent.getLongExtra("reminderId", 0));
        medicationReminderData.setEndDate(intent.getStringExtra("EndDate"));
        // Alarms from the one-shot setters carry neither extra, so the id reads 0 and the end date
        // null; cancelAlarm then returns false and those alarms go on to the service.
        if (cancelAlarm(context, medicationReminderData)) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the service is being started, and it
        // is released straight after starting it, not when the service finishes.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, REMINDER);
        wl.acquire();
        // Names AlarmService by class, so only that service receives the intent.
        Intent i = new Intent(context, AlarmService.class);
        Bundle arg = intent.getExtras();
        // Copies every extra, including reminderId and EndDate; the three puts below write the
        // same id, Title and Text values again.
        i.putExtras(arg);
        i.putExtra("id", intent.getStringExtra("id"));
        i.putExtra("Title", intent.getStringExtra("Title"));
        i.putExtra("Text", intent.getStringExtra("Text"));

        // From Android O on, a service started from the background must use
        // startForegroundService, which expects the service to call startForeground shortly
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
        wl.release();
    }

    /**
     * Needs a non-null id; intValue keeps only the low 32 bits, so ids that differ by a multiple
     * of 2^32 share one alarm.
     */
    public void setMedicationReminder(Context context, MedicationReminderData medicationReminderData) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Random rand = new Random();
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // The id extra is random. The request code is the reminder's row id, so setting the same
        // reminder again replaces its alarm, and a cancel with that id reaches it.
        alarmIntent.putExtra("id", String.valueOf(rand.nextInt()));
        alarmIntent.putExtra("Title", context.getString(R.string.noti_medi_reminder));
        alarmIntent.putExtra("openactivity", "ss");
        alarmIntent.putExtra("Text", context.getString(R.string.medi_reminder_set));
        alarmIntent.putExtra("reminderId", medicationReminderData.getId().longValue());
        alarmIntent.putExtra("EndDate", medicationReminderData.getEndDate());
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this request code and swaps in
        // the new extras; extras are ignored when intents are matched, so the extra-free intent
        // built in cancelAlarm reaches this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, medicationReminderData.getId().intValue(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!isEmpty(medicationReminderData.getFrequency())
                && !isEmpty(medicationReminderData.getStartDate())
                && !isEmpty(medicationReminderData.getStartTime())) {
            // hh is the 1-12 hour and a the AM/PM marker, read in the default locale: "08:30 PM"
            // becomes 20:30.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Calendar c = Calendar.getInstance();
            try {
                // Start date and time are joined by one space to fit the pattern; a start already
                // past makes the alarm fire at once and then repeat.
                c.setTime(sdf.parse(medicationReminderData.getStartDate().trim() + " " + medicationReminderData.getStartTime().trim()));
                long when = c.getTimeInMillis();
                // The frequency picks the period: 24, 12, 8 or 6 hours. "Twice a day" gives 12
                // hours = 43,200,000 ms. Any other text schedules nothing and cancels nothing.
                if (medicationReminderData.getFrequency().trim().equals("Once a day")) {
                    // setRepeating replaces any alarm on the same PendingIntent; from API 19
                    // repeating alarms are inexact, so firings may drift.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS), pendingIntent);
                    // Right after scheduling, cancels the alarm again when the end date is already
                    // past, so an expired reminder is not left repeating.
                    cancelAlarm(context, medicationReminderData);
                } else if (medicationReminderData.getFrequency().trim().equals("Twice a day")) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS), pendingIntent);
                    cancelAlarm(context, medicationReminderData);
                } else if (medicationReminderData.getFrequency().trim().equals("Thrice a day")) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS), pendingIntent);
                    cancelAlarm(context, medicationReminderData);
                } else if (medicationReminderData.getFrequency().trim().equals("Four times a day")) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS), pendingIntent);
                    cancelAlarm(context, medicationReminderData);
                }
            } catch (ParseException e) {
                // A start that fails to parse leaves any earlier alarm for this reminder in place,
                // because the cancel in the else branch is not reached.
                e.printStackTrace();
            }

        } else {
            // Reached when frequency, start date or start time is empty. It cancels this
            // reminder's alarm.
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * One-shot visit alarm, set only when the reminder date parses and is not earlier than now; an
     * empty date does nothing.
     */
    public void setVisitReminder(Context context, VisitRemiderData visitRemiderData) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Log.i("SimpleDateFormatsdf", "" + sdf);
        Calendar c = Calendar.getInstance();
        Log.i("VisitReminderC", "" + c);
        if (!TextUtils.isEmpty(visitRemiderData.getReminderDate())) {
            try {
                // parse(String) must match the whole pattern from the start but ignores trailing
                // text; a date with no time part throws ParseException.
                Date d = sdf.parse(visitRemiderData.getReminderDate().trim());
                Log.i("VisitReminderD", "" + d);
                c.setTime(d);
                // Calendar.compareTo returns -1, 0 or 1, so != -1 accepts the current instant and
                // anything later; a past date schedules nothing.
                if (c.compareTo(Calendar.getInstance()) != -1) {
                    long when = c.getTimeInMillis();
                    Log.i("VisitReminderWhen", "" + c.getTimeInMillis());
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Random rand = new Random();
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.putExtra("id", String.valueOf(rand.nextInt()));
                    alarmIntent.putExtra("Title", context.getString(R.string.noti_visit_reminder));
                    alarmIntent.putExtra("openactivity", "ss");
                    alarmIntent.putExtra("Text", context.getString(R.string.visit_reminder_set));
                    // A random request code makes each call a separate PendingIntent, so calling
                    // again adds another alarm rather than replacing the earlier one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // set fires once; from API 19 the platform may defer the delivery.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as setVisitReminder, with pathology title and text and pathReminderDate as the
     * single date-and-time string.
     */
    public void setPathologyReminder(Context context, PathologyRemiderData pathologyRemiderData) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(pathologyRemiderData.getPathReminderDate())) {
            try {
                c.setTime(sdf.parse(pathologyRemiderData.getPathReminderDate().trim()));
                if (c.compareTo(Calendar.getInstance()) != -1) {
                    long when = c.getTimeInMillis();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Random rand = new Random();
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.putExtra("id", String.valueOf(rand.nextInt()));
                    alarmIntent.putExtra("openactivity", "ss");
                    alarmIntent.putExtra("Title", context.getString(R.string.noti_path_reminder));
                    alarmIntent.putExtra("Text", context.getString(R.string.path_reminder_set));
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow again for radiology; radReminderDate alone must hold both the date and the time.
     */
    public void setRadiologyReminder(Context context, RadiologyRemiderData radiologyRemiderData) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(radiologyRemiderData.getRadReminderDate())) {
            try {
                c.setTime(sdf.parse(radiologyRemiderData.getRadReminderDate().trim()));
                if (c.compareTo(Calendar.getInstance()) != -1) {
                    long when = c.getTimeInMillis();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Random rand = new Random();
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.putExtra("id", String.valueOf(rand.nextInt()));
                    alarmIntent.putExtra("openactivity", "ss");
                    alarmIntent.putExtra("Title", context.getString(R.string.noti_radi_reminder));
                    alarmIntent.putExtra("Text", context.getString(R.string.rad_reminder_set));
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels only the alarm whose PendingIntent targets this receiver with request code 0, such
     * as a medication reminder with id 0; random-code alarms are reached only if their code
     * happens to be 0.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Acts only when the end date is present, parses with the full date-and-time pattern, and is
     * in the past. It then cancels the reminder's alarm, whose request code is the reminder's id,
     * and returns true.
     */
    public boolean cancelAlarm(Context context, MedicationReminderData medicationReminderData) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(medicationReminderData.getEndDate())) {
            try {
                c.setTime(sdf.parse(medicationReminderData.getEndDate().trim()));
                // Strictly before now: an end equal to the current millisecond counts as not past
                // and returns false.
                if (c.compareTo(Calendar.getInstance()) == -1) {
                    Intent intent = new Intent(context, AlarmReceiver.class);
                    // Flags 0 returns the existing PendingIntent or creates one; this intent has
                    // no extras, which matching ignores, so it equals the one set by
                    // setMedicationReminder for the same id.
                    PendingIntent sender = PendingIntent.getBroadcast(context, medicationReminderData.getId().intValue(), intent, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(sender);
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True for null or a zero-length string; whitespace counts as text, and trimming it later
     * yields a string that fails to parse.
     */
    protected boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * One-shot QOLIE alarm that carries the caller's id, openactivity and title text; currentDate
     * is only logged.
     */
    public void QOLIEReminder(Context context, String id, String currentDate, String title, String reminderDate, String openactivity) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Log.i("ckm=ID", id);
        Log.i("ckm=currentDate", currentDate);
        Log.i("ckm=afterSixDate", reminderDate);
        Log.i("SimpleDateFormatsdf", "" + sdf);
        Calendar c = Calendar.getInstance();
        Log.i("VisitReminderC", "" + c);
        if (!TextUtils.isEmpty(reminderDate)) {
            try {
                Date d = sdf.parse(reminderDate.trim());
                Log.i("VisitReminderD", "" + d);
                c.setTime(d);
                if (c.compareTo(Calendar.getInstance()) != -1) {
                    long when = c.getTimeInMillis();
                    Log.i("VisitReminderWhen", "" + c.getTimeInMillis());
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    Random rand = new Random();
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.putExtra("id", id);
                    alarmIntent.putExtra("openactivity", openactivity);
                    alarmIntent.putExtra("Title", "Qolie-10-P");
                    alarmIntent.putExtra("Text", title);
                    PendingIntent pendingIntent;
                    // Schedules only when "current_day_qolie" is empty or holds another date, then
                    // stores reminderDate, so repeated calls with the same date set one alarm. The
                    // key is saved only after scheduling, so a past or unparsable date leaves it
                    // unchanged.
                    if (isEmpty(SharedPreference.get("current_day_qolie"))
                            || !SharedPreference.get("current_day_qolie").equals(reminderDate)) {
                        // nextInt() + 1 wraps to Integer.MIN_VALUE when nextInt() returns
                        // Integer.MAX_VALUE; any int is a valid request code.
                        pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt() + 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Log.i("ckm=>QOLIE", "" + (rand.nextInt() + 1));
                        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
                        SharedPreference.save("current_day_qolie", reminderDate);
                        Log.i("ckm=>Qolie", "qolie");

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as QOLIEReminder but with its own key "current_day", so a stored QOLIE or WHOQ date
     * does not block this alarm.
     */
    public void ScaleReminder(Context context, String id, String currentDate, String title, String reminderDate, String openactivity) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Log.i("ckm=ID", id);
        Log.i("ckm=currentDate", currentDate);
        Log.i("ckm=afterSixDate", reminderDate);

        Log.i("SimpleDateFormatsdf", "" + sdf);
        Calendar c = Calendar.getInstance();
        Log.i("VisitReminderC", "" + c);
        if (!TextUtils.isEmpty(reminderDate)) {
            try {
                Date d = sdf.parse(reminderDate.trim());
                Log.i("VisitReminderD", "" + d);
                c.setTime(d);
                if (c.compareTo(Calendar.getInstance()) != -1) {
                    long when = c.getTimeInMillis();
                    Log.i("VisitReminderWhen", "" + c.getTimeInMillis());
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    Random rand = new Random();
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.putExtra("id", id);
                    alarmIntent.putExtra("openactivity", openactivity);
                    alarmIntent.putExtra("Title", "Epilepsy Stigma Scale");
                    alarmIntent.putExtra("Text", title);
                    PendingIntent pendingIntent;
                    if (isEmpty(SharedPreference.get("current_day"))
                            || !SharedPreference.get("current_day").equals(reminderDate)) {
                        pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt() + 2, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Log.i("ckm=>Scale_re", "" + (rand.nextInt() + 2));
                        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
                        SharedPreference.save("current_day", reminderDate);
                        Log.i("DataSaved", "DataSaved");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow once more, with key "WHO_day" and title "WHODAS 2.0 Scale".
     */
    public void    WHOQReminder(Context context, String id, String currentDate, String title, String reminderDate, String openactivity) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Log.i("ckm=ID", id);
        Log.i("ckm=currentDate", currentDate);
        Log.i("ckm=afterSixDate", reminderDate);
        Log.i("SimpleDateFormatsdf", "" + sdf);
        Calendar c = Calendar.getInstance();
        Log.i("VisitReminderC", "" + c);
        if (!TextUtils.isEmpty(reminderDate)) {
            try {
                Date d = sdf.parse(reminderDate.trim());
                Log.i("VisitReminderD", "" + d);
                c.setTime(d);
                if (c.compareTo(Calendar.getInstance()) != -1) {
                    long when = c.getTimeInMillis();
                    Log.i("VisitReminderWhen", "" + c.getTimeInMillis());
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Random rand = new Random();
                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    alarmIntent.putExtra("id", id);
                    alarmIntent.putExtra("openactivity", openactivity);
                    alarmIntent.putExtra("Title", "WHODAS 2.0 Scale");
                    alarmIntent.putExtra("Text", title);
                    PendingIntent pendingIntent;
                    if (isEmpty(SharedPreference.get("WHO_day"))
                            || !SharedPreference.get("WHO_day").equals(reminderDate)) {
                        pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt() + 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Log.i("ckm=>Scale_WHO", "" + (rand.nextInt() + 1));
                        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
                        SharedPreference.save("WHO_day", reminderDate);
                        Log.i("WHODAS", "Reminder_DataSaved");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Multiplies days by 86,400,000 and casts, truncating toward zero: 1.5 days gives 129,600,000
     * ms.
     */
    public long toMilliseconds(double days) {
        return (long) (days * 24 * 60 * 60 * 1000);
    }


}
