/*
 * Shows a five-star rating dialog. Tapping "rate us" or the fifth star opens the app's store page,
 * tapping stars one to four closes the dialog with a "Thanks" toast, and "maybe later" ends the
 * whole process. The store link is built from the running package name, so it follows the
 * installed application id.
 */
package com.RenroRia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class RateUsDialog extends Dialog {
    private Context context;

    public RateUsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_us_dialog_layout);

        //click on rate
        TextView rateUs  = findViewById(R.id.rateUs);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUs();
            }
        });

        //click on may be later
        TextView mayBeLater = findViewById(R.id.mayBeLater);
        mayBeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit stops the entire app process, not only this dialog, and no dismiss
                // or activity finish runs before it.
                System.exit(0);
            }
        });

        //rate from 1 to 4 then toast thanks
        // click on star1
        ImageView star1 = findViewById(R.id.star1);
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stars one to four all do this: the dialog closes and a thanks toast shows, with
                // no store visit.
                dismiss();
                Toast.makeText(context,"Thanks",Toast.LENGTH_SHORT).show();
            }
        });

        // click on star2
        ImageView star2 = findViewById(R.id.star2);
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Toast.makeText(context,"Thanks",Toast.LENGTH_SHORT).show();
            }
        });

        // click on star3
        ImageView star3 = findViewById(R.id.star3);
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Toast.makeText(context,"Thanks",Toast.LENGTH_SHORT).show();
            }
        });

        // click on star4
        ImageView star4 = findViewById(R.id.star4);
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Toast.makeText(context,"Thanks",Toast.LENGTH_SHORT).show();
            }
        });

        // click on star5
        ImageView star5 = findViewById(R.id.star5);
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top rating is the only star that sends the user to the store, and the dialog
                // stays open behind the store page.
                rateUs();
            }
        });
    }

    private void rateUs(){
        String appPackageName = context.getPackageName();
        try {
            // Tries the store app's market scheme first; if no installed app handles it,
            // ActivityNotFoundException leads to the same details page opened over https instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
