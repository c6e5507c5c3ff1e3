/*
 * Login screen with phone and password fields plus get-password, login and back controls, all of
 * which report to one click handler.
 */
package com.example.atom.bmobmode.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.R;

public class MobileLogin extends Activity implements View.OnClickListener{
    private EditText phoneEdit,passwordEdit;
    private Button getPasswordButton,loginButton;
    private SharedPreferences preferences;
    private String phoneText,passwordText;
    private ImageView backImage;
    private KTVApplication application;

    @Override
    public void onClick(View v) {
        // Both fields are read and the application is fetched on every click, before the switch
        // picks a case.
        phoneText = phoneEdit.getText().toString();
        passwordText = passwordEdit.getText().toString();
        application = (KTVApplication) this.getApplication();
       switch (v.getId()){
           // Only the back icon has a case; clicks on the other two buttons end after the fields
           // are read.
           case R.id.Mobile_back:
               this.finish();
               break;

       }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        phoneEdit  = findViewById(R.id.edit_phone);
        passwordEdit = findViewById(R.id.edit_pass);
        getPasswordButton = findViewById(R.id.btn_getpass);
        loginButton = findViewById(R.id.btn_login);
        backImage = findViewById(R.id.Mobile_back);

        backImage.setOnClickListener(this);
        getPasswordButton.setOnClickListener(this);
        getPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Opens the PhoneNumber preferences file in private mode and keeps it in preferences.
        preferences  = this.getSharedPreferences("PhoneNumber", Context.MODE_PRIVATE);

    }
}
