package app.health.callback;

import com.alvatro.health.activity.MainActivity;
import com.loper7.date_time_picker.DateTimePicker;

/**
 * Holds only the activity reference and declares no methods itself.
 */
public class DatePickListener implements DateTimePicker.b_2 {

    public final MainActivity activity;

    public DatePickListener(MainActivity activity) {
        this.activity = activity;
    }
}
