/*
 * Edits only the real name but saves the whole profile. The other fields arrive as intent extras
 * from the profile screen and are sent back unchanged with the new name through
 * AddressUpdateRequest.updateUserInfo. NameSaveCallback handles the server's reply, and a blank
 * name is refused with a toast before any request.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class RealNameEditActivity extends BaseActivity implements View.OnClickListener
{
  Context context;
  ImageView clearButton;
  EditText realNameInput;
  private TextView submitView;
  private ImageButton backButton;
  String realName;
  
  private String nickName;
  private String phoneNumber;
  private String gender;
  private String email;
  private String address;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_realnameedit);
    // The other extras are kept only so saveProfile can resend them with the new name.
    this.realName = getIntent().getStringExtra("RealName");
    
    this.nickName = getIntent().getStringExtra("nickname");
    this.phoneNumber = getIntent().getStringExtra("phoneno");
    this.gender = getIntent().getStringExtra("gender");
    this.email = getIntent().getStringExtra("email");
    this.address = getIntent().getStringExtra("address");
    initView();
    setupViews();
  }

  @Override
  public void initView()
  {
    this.context = this;
    this.backButton = ((ImageButton)findViewById(R.id.back));
    this.clearButton = ((ImageView)findViewById(R.id.clear));
    this.submitView = ((TextView)findViewById(R.id.submit));
    this.realNameInput = ((EditText)findViewById(R.id.realName));
  }

  private void setupViews()
  {
    this.realNameInput.setText(this.realName);
    // The clear button is visible only when the starting name is non-empty; NameTextWatcher
    // handles later edits.
    if (this.realName.equals(""))
      this.clearButton.setVisibility(View.INVISIBLE);
    else
      this.clearButton.setVisibility(View.VISIBLE);
    this.realNameInput.requestFocus();
    Timer timeTimer = new Timer();
    // ShowKeyboardTask runs once on a Timer background thread 500 ms later.
    timeTimer.schedule(new ShowKeyboardTask(this), 500L);
    this.realNameInput.addTextChangedListener(new NameTextWatcher(this));
    this.clearButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.submitView.setOnClickListener(this);
  }

  private void saveProfile()
  {
    // Reads the typed name at save time, so edits made after the screen opened are what get sent.
    this.realName = this.realNameInput.getText().toString();
    String loginSessionId = AppSession.getInstance(this.context).getSessionId();


    // Gender "0" is kept, and any other value, including an empty one, becomes "1".
    if(gender.equals("0"))
	    gender = "0";
	   else
	    gender = "1";
    
    AddressUpdateRequest userProfileApi = new AddressUpdateRequest();

    userProfileApi.setListener(new NameSaveCallback(this));
    try {
      userProfileApi.updateUserInfo(UserSession.getInstance().getToken(), this.nickName, this.realName, this.phoneNumber, 
    		  gender, this.email, this.address, UserSession.getInstance().getUserId(), loginSessionId);
    }
    catch (Exception localException)
    {
      // Shown only when the call itself throws. A reply from the server goes to NameSaveCallback
      // instead.
      Toast.makeText(this.context, "保存失败", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onClick(View v)
  {
    // The clear button empties the field. Back closes without saving, and submit saves only a
    // non-empty name.
    if (v == this.clearButton)
      this.realNameInput.setText("");
    else if (v == this.backButton)
      finish();
    else if (v == this.submitView)
      if (this.realNameInput.getText().toString().equals("")) {
        Toast.makeText(this.context, "真实姓名不能为空", 0).show();
        return;
      }
      else {
        saveProfile();
      }
  }
}
