/*
 * Pairs each name of the given list with the code at the same index of LANGUAGE_CODES and binds it
 * to a row. The click handler does the real work: it stores the pair where MainActivity's onCreate
 * reads it, then relaunches MainActivity, where the choice takes effect.
 */
package com.RenroRia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists the language names of LanguageActivity. A tap saves the language's code and name in the
 * "RenroRia" preferences and restarts MainActivity, which applies the code.
 */
public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.ViewHolder> {

    // Codes in the order of the names in LanguageActivity.languageList.
    private static final String[] LANGUAGE_CODES = {"af", "am", "ar", "hy", "az", "bn", "my", "be",
            "bg", "eu", "zh", "ca", "cs", "hr", "da", "nl", "en", "et", "fi", "fr", "fil", "gl", "de",
            "el", "ka", "he", "hi", "hu", "id", "it", "is", "ja", "ko", "kk", "km", "kn", "ky", "lo",
            "lt", "lv", "mk", "ml", "mn", "mr", "ms", "no", "ne", "fa", "pl", "pt", "pa", "ro", "ru",
            "sl", "es", "sv", "si", "sk", "sr", "sw", "tr", "ta", "te", "th", "uk", "vi", "zu"};

    Context context;
    List<String> languages;

    public LanguageListAdapter(Context context, List<String> languages) {
        this.context = context;
        this.languages = languages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.language_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String languageName = languages.get(position);
        // The name list must be no longer than LANGUAGE_CODES, which has 67 entries, or this
        // lookup throws. Position 19 holds "fr", so the French row saves "fr".
        final String languageCode = LANGUAGE_CODES[position];
        holder.languageName.setText(languageName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = context.getSharedPreferences("RenroRia", Context.MODE_PRIVATE).edit();
                editor.putString("language", languageCode);
                editor.putString("languageName", languageName);
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the activity started next already reads the new code.
                editor.apply();
                // With a standard launch mode, CLEAR_TOP finishes a MainActivity already in the
                // task, along with anything above it, and creates a fresh one, so onCreate applies
                // the locale again. NEW_TASK lets a non-Activity context start it.
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView languageName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.languageName);
        }
    }
}
