/*
 * Lets the user edit a free-text value that arrives in the "other" intent extra. The field takes
 * focus, and a timer task runs 500 ms later. The back button hides the keyboard, stores the text
 * through UserSession.setOther and finishes.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.session.UserSession;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class PersonOtherActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private String other;

    private ImageButton backButton;
    EditText otherEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_other);
        context = this;
        other = getIntent().getStringExtra("other");
        initView();
        bindData();
    }

    private void bindData() {
        otherEdit.requestFocus();
        Timer timer = new Timer();
        // The task runs once after 500 ms on the Timer's background thread, after the layout has
        // been set up.
        timer.schedule(new PersonOtherTimerTask(this), 500);
        otherEdit.setText(other);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The text is stored in UserSession only along this click path, before the
                // activity closes.
                UserSession.getInstance().setOther(otherEdit.getText().toString());
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.back);
        otherEdit = (EditText) findViewById(R.id.person_other_txt);
    }

}
