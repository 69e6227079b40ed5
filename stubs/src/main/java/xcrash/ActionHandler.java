package xcrash;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the fork's ActionHandler (not served): keeps the last 50 user steps (CrashOuter
 * records the activity lifecycle) and hands them out, oldest first, for trace reports.
 */
public final class ActionHandler {

    private static final int MAX = 50;
    private static final ActionHandler INSTANCE = new ActionHandler();
    private final ArrayDeque<String> steps = new ArrayDeque<>();

    public static ActionHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String step) {
        if (steps.size() == MAX) {
            steps.removeFirst();
        }
        steps.addLast(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + step);
    }

    public synchronized JSONArray readData() {
        return new JSONArray(steps);
    }
}
