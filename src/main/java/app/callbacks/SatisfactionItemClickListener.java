/*
 * Selects a satisfaction entry when a list row is tapped, ignoring taps that ClickGuard reports as
 * too fast and taps on the row the adapter already marks as selected, so selectItem only runs for
 * a real change of selection.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.ctk.activity.SatisfactionActivity;

import app.util.ClickGuard;

public class SatisfactionItemClickListener implements AdapterView.OnItemClickListener {
    public final SatisfactionActivity activity;

    public SatisfactionItemClickListener(SatisfactionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(ClickGuard.isFastClick()){
            return;
        }
        if (position == this.activity.adapter.selectedPosition) {
            return;
        }
        SatisfactionActivity.selectItem(this.activity, position);
    }

}
