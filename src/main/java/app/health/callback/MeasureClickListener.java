/*
 * Starts a measurement for the tab currently shown. It maps the tab to a measurement type and
 * builds a map with an empty value for each field that type records. It then shows the result
 * layout and asks the activity to load data for that type. Clicks are ignored while the result
 * layout is already visible, and a type code with no case does nothing.
 */
package app.health.callback;

import android.view.View;

import com.alvatro.health.activity.MainActivity;

import measure.MeasureTypes;

import java.util.HashMap;
import java.util.Map;

public class MeasureClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MeasureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int tabIndex = activity.currentTab;
        int type = MeasureTypes.typeOf(tabIndex);

        // This check comes before the values are built, so repeated taps cannot start a second
        // load while a result is shown.
        if (activity.resultLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Empty entries for each value the current measurement type needs.
        Map<String, String> values = new HashMap<>();
        int kind = MeasureTypes.codeOf(type);
        switch (kind) {
            case 1:
                values.put("temp", "");
                break;
            case 2:
                values.put("oxy", "");
                values.put("heart", "");
                break;
            case 4:
                values.put("heightPressure", "");
                values.put("lowPressure", "");
                values.put("heart", "");
                break;
            case 5:
                values.put("weight", "");
                break;
            case 6:
                values.put("gluc", "");
                break;
            case 7:
                values.put("waist", "");
                break;
            case 8:
                values.put("ua", "");
                break;
            case 9:
                values.put("cho", "");
                break;
            default:
                return;
        }

        activity.resultLayout.setVisibility(View.VISIBLE);
        activity.loadData(type, values);
    }
}
