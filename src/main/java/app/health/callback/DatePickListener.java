/*
 * Holds a reference to the main activity and declares no listener behaviour of its own.
 */
package app.health.callback;

import com.alvatro.health.activity.MainActivity;


public class DatePickListener {

    public final MainActivity activity;

    public DatePickListener(MainActivity activity) {
        this.activity = activity;
    }
}
