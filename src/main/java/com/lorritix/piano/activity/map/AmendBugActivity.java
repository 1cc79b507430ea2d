/*
 * A dialog-layout screen where the user writes a bug report about a TeacherInfo entry. The item
 * comes from the "piano" serializable extra and the report type from the "type" extra. The user id
 * and token come from UserSession. When the session id is "1", the id is replaced by
 * PianoApp.userId. initView hands the close and submit buttons to listener classes that get this
 * activity. The content and contact fields, item, type and credentials are package-private.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.model.TeacherInfo;
import com.lorritix.pianostave.R;

public class AmendBugActivity extends MyBaseActivity {

    Context context;
    Handler handler = new AmendBugHandler(this);

    private TextView titleText;
    private Button submitButton;
    private ImageButton closeButton;

    TeacherInfo pianoItem;
    String bugType;

    String userId, token, contentValue, contentDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_amend_bug);

        context = this;
        // The launching intent must carry extras; getExtras() returning null would make the next
        // line throw.
        Bundle bundle = getIntent().getExtras();
        pianoItem = (TeacherInfo) bundle.getSerializable("piano");
        bugType = bundle.getString("type");

        userId = UserSession.getInstance().getUserId();
        // A null session id would throw here; the id "1" is swapped for the app-wide
        // PianoApp.userId.
        if (userId.equals("1"))
            userId = PianoApp.userId;
        token = UserSession.getInstance().getToken();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    EditText contentEdit, contactEdit;

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.title);

        closeButton = (ImageButton) findViewById(R.id.close);
        contentEdit = (EditText) findViewById(R.id.content);
        contactEdit = (EditText) findViewById(R.id.contact);
        // Both listeners get the activity itself rather than a copy of its fields, so they can
        // read the field values as they are at click time.
        closeButton.setOnClickListener(new CloseClickListener(this));
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }
}
