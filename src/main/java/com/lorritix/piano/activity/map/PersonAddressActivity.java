/*
 * Lets the user edit an address string that arrives in the "address" intent extra. On the back
 * button it hides the keyboard, writes the text to UserSession and finishes. The map button starts
 * ChooseMapPointActivity for a result. When that returns data, the text is replaced by the string
 * stored in PrefsUtil and the latitude and longitude are taken from the result extras. Timers run
 * tasks 500 ms after creation and after each resume.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.activity.ChooseMapPointActivity;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class PersonAddressActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String address;
    /**
     * Coordinates stay "0" until the map picker returns data.
     */
    private String latitude = "0";
    private String longitude = "0";
    /**
     * This request code links the map pick to onActivityResult. Its parameter has the same name,
     * so the field is read there as this.requestCode.
     */
    private final int requestCode = 101;

    private ImageButton backButton;
    EditText addressEdit;
    ImageView clearButton;
    private ImageButton gotoMapButton;
    private Timer resumeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_address);
        context = this;
        address = getIntent().getStringExtra("address");
        initView();
        bindData();
    }

    private void bindData() {
        addressEdit.requestFocus();
        Timer timer = new Timer();
        // The task runs once, 500 ms later, on the Timer's background thread.
        timer.schedule(new PersonAddressTimerTask(this), 500);
        addressEdit.setText(address);
        // The "address" extra must be present: a missing extra is null and throws here. An empty
        // string starts with the clear button hidden.
        if (!address.equals("")) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
        addressEdit.addTextChangedListener(new PersonAddressTextWatcher(this));
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        gotoMapButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh timer is made on every resume, and onPause cancels it so a pending task cannot
        // run after the screen is left.
        resumeTimer = new Timer();
        resumeTimer.schedule(new PersonAddressResumeTask(this), 500);
    }

    @Override
    protected void onPause() {
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The edited text is stored in UserSession on every back-button press, whether or
                // not it changed.
                UserSession.getInstance().setAddress(addressEdit.getText().toString());
                finish();
                break;
            case R.id.clear:
                addressEdit.setText("");
                break;
            case R.id.gotoMap:
                startActivityForResult(new Intent(context, ChooseMapPointActivity.class), requestCode);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted; non-null data for request 101 is the only condition.
        if (requestCode == this.requestCode && data != null) {
            // The address text comes from PrefsUtil's stored object cast to String, while the
            // coordinates come from the returned intent.
            String add = (String) PrefsUtil.getObject();
            addressEdit.setText(add);
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.back);
        addressEdit = (EditText) findViewById(R.id.address);
        clearButton = (ImageView) findViewById(R.id.clear);
        gotoMapButton = (ImageButton) findViewById(R.id.gotoMap);
    }

}
