/*
 * Lets the user edit a real name that arrives in the "name" intent extra. The field takes focus,
 * and a timer task runs 500 ms later. The clear button empties the field. The back button hides
 * the keyboard, stores the text through UserSession.setRealName and finishes.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.session.UserSession;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class PersonRealNameActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String realName;

    EditText realNameEdit;
    private ImageButton backButton;
    ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_real_name);
        context = this;
        realName = getIntent().getStringExtra("name");
        initView();
        bindData();
    }

    @Override
    public void initView() {
        realNameEdit = (EditText) findViewById(R.id.real_name_txt);
        backButton = (ImageButton) findViewById(R.id.back);
        clearButton = (ImageView) findViewById(R.id.clear);
    }

    private void bindData() {
        realNameEdit.requestFocus();
        Timer timer = new Timer();
        // The task runs once after 500 ms on the Timer's background thread.
        timer.schedule(new PersonRealNameTimerTask(this), 500);
        realNameEdit.setText(realName);
        // The "name" extra must be non-null. An empty name starts with the clear button hidden.
        if (!realName.equals("")) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        realNameEdit.addTextChangedListener(new PersonRealNameWatcher(this));
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, not by id, so only the two views registered in bindData
        // react; any other view does nothing.
        if (v == backButton) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // The name is written to UserSession only here, just before the activity finishes.
            UserSession.getInstance().setRealName(realNameEdit.getText().toString());
            finish();
        } else if (v == clearButton) {
            realNameEdit.setText("");
        }
    }
}
