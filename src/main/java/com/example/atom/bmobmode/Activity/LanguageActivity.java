/*
 * Hosts a LanguageFragment in the language_frame container, with the screen's locale taken from
 * the saved language preference.
 */
package com.example.atom.bmobmode.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;

public class LanguageActivity extends AppCompatActivity{
    @Override
    public void attachBaseContext(Context newBase) {
        // Reading the preference before super means the wrapped context, in zh unless another
        // language is stored, backs both the layout and the fragment.
        SharedPreferences sp = newBase.getSharedPreferences("Change_Language", Context.MODE_PRIVATE);
        String language = sp.getString("language","zh");
        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase,language));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LanguageFragment fragment = new LanguageFragment();
        transaction.replace(R.id.language_frame,fragment);
        // commit only schedules the replace; the fragment is attached later on the main thread,
        // not during this call.
        transaction.commit();

    }
}
