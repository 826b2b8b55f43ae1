/*
 * Shows the language picker screen. On open it reads the "RenroRia" preferences: if a "language"
 * key is stored, the skip button is hidden and the saved "languageName" is shown, with "English"
 * as the default; otherwise skip stores "en" and goes to MainActivity. The hard-coded names from
 * languageList are passed to LanguageListAdapter for the RecyclerView. Back always opens
 * MainActivity with CLEAR_TOP and NEW_TASK, so if MainActivity is already in the task, the
 * activities above it are finished.
 */
package com.RenroRia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends AppCompatActivity {

    TextView skipBtn,selectedLanguage;
    ImageView backIv;
    List<String> languageList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        //selected language name
        selectedLanguage = findViewById(R.id.selectedLanguage);
        SharedPreferences preferences = getSharedPreferences("RenroRia",MODE_PRIVATE);
        skipBtn = findViewById(R.id.skipBtn);
        // Only the presence of the key is tested, not its value, and the shown name comes from the
        // separate "languageName" key, so the two are read independently.
        if (preferences.contains("language")){
            skipBtn.setVisibility(View.GONE);
            String languageName = preferences.getString("languageName","English");
            selectedLanguage.setText(languageName);
        }
        else {

            // The listener is attached only when no language is saved yet. Skip writes "language"
            // as "en" but no "languageName", so a later visit shows the "English" default.
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Use the same preferences file name, "RenroRia", wherever the
                    // language is read.
                    SharedPreferences.Editor editor = getSharedPreferences("RenroRia",MODE_PRIVATE).edit();
                    editor.putString("language","en");
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously, so the next screen can read the value right away.
                    editor.apply();
                    startActivity(new Intent(LanguageActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });

        }

        //back icon click
        backIv = findViewById(R.id.backBtn);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LanguageActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // Must run before the size check below, because it fills the field that the check reads.
        languageList();

        // languageList has just been filled with 67 names, so this branch runs on every open.
        if (languageList.size()>0) {
            final RecyclerView recyclerView = findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter gets this activity as its context and the list object itself, in the
            // order the names were added.
            LanguageListAdapter languageListAdapter = new LanguageListAdapter(LanguageActivity.this,languageList);
            recyclerView.setAdapter(languageListAdapter);
        }
    }

    //language list
    public void languageList(){

        // A fresh list is built on each call, so repeated calls do not duplicate entries, and the
        // display order follows the order of the add calls.
        languageList = new ArrayList<>();
        languageList.add("Afrikaans");
        languageList.add("Amharic");
        languageList.add("Arabic");
        languageList.add("Armenian");
        languageList.add("Azerbaijani");
        languageList.add("Bengali");
        languageList.add("Burmese");
        languageList.add("Belarusian");
        languageList.add("Bulgarian");
        languageList.add("Basque");
        languageList.add("Chinese");
        languageList.add("Catalan");
        languageList.add("Czech");
        languageList.add("Croatian");
        languageList.add("Danish");
        languageList.add("Dutch");
        languageList.add("English");
        languageList.add("Estonian");
        languageList.add("Finnish");
        languageList.add("French");
        languageList.add("Filipino");
        languageList.add("Galician");
        languageList.add("German");
        languageList.add("Greek");
        languageList.add("Georgian");
        languageList.add("Hebrew");
        languageList.add("Hindi");
        languageList.add("Hungarian");
        languageList.add("Indonesian");
        languageList.add("Italian");
        languageList.add("Icelandic");
        languageList.add("Japanese");
        languageList.add("Korean");
        languageList.add("Kazakh");
        languageList.add("Khmer");
        languageList.add("Kannada");
        languageList.add("Kyrgyz");
        languageList.add("Lao");
        languageList.add("Lithuanian");
        languageList.add("Latvian");
        languageList.add("Macedonian");
        languageList.add("Malayalam");
        languageList.add("Mongolian");
        languageList.add("Marathi");
        languageList.add("Malay");
        languageList.add("Norwegian");
        languageList.add("Nepali");
        languageList.add("Persian");
        languageList.add("Polish");
        languageList.add("Portuguese");
        languageList.add("Punjabi");
        languageList.add("Romanian");
        languageList.add("Russian");
        languageList.add("Slovenian");
        languageList.add("Spanish");
        languageList.add("Swedish");
        languageList.add("Sinhala");
        languageList.add("Slovak");
        languageList.add("Serbian");
        languageList.add("Swahili");
        languageList.add("Turkish");
        languageList.add("Tamil");
        languageList.add("Telugu");
        languageList.add("Thai");
        languageList.add("Ukrainian");
        languageList.add("Vietnamese");
        languageList.add("Zulu");
    }
}
