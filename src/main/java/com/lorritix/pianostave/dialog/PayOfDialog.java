/*
 * Centered dialog with a title and a tappable message line; tapping the message cancels the
 * dialog. The text views exist only after setContentView inflates the pay layout, so setText
 * called earlier does nothing.
 */
package com.lorritix.pianostave.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class PayOfDialog extends BaseDialog implements View.OnClickListener {

    public PayOfDialog(Context context) {
        super(context, R.style.baseDialogStyleTheme, true, Gravity.CENTER);
    }

    TextView title, message;

    /**
     * showText goes to the title and clickText to the tappable message line.
     */
    public void setText(String showText, String clickText) {
        if (null != title) {
            title.setText(showText);
        }
        if (null != message) {
            message.setText(clickText);
        }
    }

    @Override
    public void setContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(
                R.layout.dialog_pay, null);

        title = (TextView) view.findViewById(R.id.title);
        message = (TextView) view.findViewById(R.id.message);
        message.setOnClickListener(this);
        setContentView(view);

    }

    public void cancelDialog() {
        cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the message view is registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.message:
                cancelDialog();
                break;
        }
    }
}
