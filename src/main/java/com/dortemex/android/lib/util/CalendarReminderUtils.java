/*
 * Adds an event with one alert reminder to the device calendar through CalendarContract. It picks
 * a calendar id, inserts the event row, reads the new event's id from the returned Uri, then
 * inserts a reminder row pointing at that id. Each step's failure ends in false. An event whose
 * reminder insert fails stays in the calendar.
 */
package com.dortemex.android.lib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Writes an event with a reminder into the phone's calendar (needs the calendar permissions).
 */
public class CalendarReminderUtils {

    /**
     * @param previousMinutes how many minutes before the start the reminder fires
     * @return whether the event and its reminder were written
     */
    public static boolean addCalendarEvent(Context context, String title, String description,
                                           long startMillis, long endMillis, int previousMinutes) {
        // Takes the first calendar the provider returns, whichever account it belongs to; -1 means
        // no calendar was found or the query failed.
        long calendarId = getCalendarAccount(context);
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        // Flags the event as having reminders; the reminder row itself is inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for timed events. The device default is used, while
        // DTSTART and DTEND stay absolute epoch milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The inserted event's Uri ends in its row id, so ".../events/42" gives event id 42, which
        // links the reminder to the event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    /**
     * Returns the _ID from the first row of the calendars query. A missing calendar permission
     * throws inside the try, is caught, and also gives -1.
     */
    private static long getCalendarAccount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
