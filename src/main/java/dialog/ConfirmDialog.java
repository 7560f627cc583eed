/*
 * Dialog whose texts live in public fields and are pushed into the views only in show(), so fields
 * changed while it is open take effect at the next show. The buttons look up their listeners at
 * click time. Confirm passes the trimmed input and does not close the dialog itself. Cancel runs
 * its listener or, when none is set, dismisses.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatro.ctk.R;

/**
 * A dialog with an input box (the admin code) and two buttons. title, message, subtitle and
 * inputText are read each time it is shown; an empty text hides its line.
 */
public class ConfirmDialog extends Dialog {
    public String inputText = "";
    public String title = "";
    public String message = "";
    public String subtitle = "";
    public String positiveText = "";
    public String negativeText = "";
    public OnConfirmListener confirmListener;
    public CancelListener cancelListener;
    public TextView titleView;
    public TextView messageView;
    public TextView subtitleView;
    public EditText inputView;
    public Button positiveButton;
    public Button negativeButton;

    public interface OnConfirmListener {
        void onConfirm(String input);
    }

    public interface CancelListener {
        void onCancel();
    }

    public ConfirmDialog(Activity activity) {
        super(activity);
        // The layout and views are bound in the constructor, so the view fields exist before the
        // first show.
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        subtitleView = findViewById(R.id.confirm_subtitle);
        inputView = findViewById(R.id.confirm_input);
        positiveButton = findViewById(R.id.confirm_ok);
        negativeButton = findViewById(R.id.confirm_cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Closing is left to the listener; with no listener set, the click does
                    // nothing.
                    confirmListener.onConfirm(inputView.getText().toString().trim());
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    // A set cancel listener replaces the default dismiss, so it must close the
                    // dialog itself if it should close.
                    cancelListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * This only records the text and listener; the button label changes at the next show.
     */
    public void setPositiveButton(String text, OnConfirmListener listener) {
        positiveText = text;
        confirmListener = listener;
    }

    public void setNegativeButton(String text, CancelListener listener) {
        negativeText = text;
        cancelListener = listener;
    }

    @Override
    public void show() {
        setText(titleView, title);
        setText(messageView, message);
        setText(subtitleView, subtitle);
        // The box is reset to inputText on each show, so text typed earlier is lost unless it is
        // copied back into inputText.
        inputView.setText(inputText);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        super.show();
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null like empty text. GONE hides the line without leaving
        // space, and any text makes it visible again.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
