/*
 * Builds the dashboard in onCreate: it applies any saved language before inflating the layout,
 * fills the history list from DbHelper and the files list from the RenroRia folder on external
 * storage, wires the buttons and starts both ad loads. A picked image returns through
 * onActivityResult, where ImageToText turns it to text; the text is shown and inserted, and the
 * history is rebuilt. The history field mirrors the history list's rows, so a list position is
 * also an index into it.
 */
package com.RenroRia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The dashboard: scans a picked image to text, keeps the history of scans, saves the text and
 * lists the saved files, and shows the ads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code of the image pick; onActivityResult acts only on results carrying it.
     */
    private static final int PICK_IMAGE = 1;

    TextView scannedText;
    ListView historyList;
    RecyclerView filesList;
    DbHelper dbHelper;
    ArrayList<ScannedTextDBModel> history;
    FacebookAdsManager adsManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code LanguageActivity saves, in the same "RenroRia" preferences file.
        String language = getSharedPreferences("RenroRia", MODE_PRIVATE).getString("language", null);
        // Without a saved code the system locale stays. This must run before setContentView so
        // that the layout's strings come from the saved language's resources.
        if (language != null) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_main);

        scannedText = findViewById(R.id.scannedText);
        historyList = findViewById(R.id.historyList);
        filesList = findViewById(R.id.filesList);
        filesList.setLayoutManager(new LinearLayoutManager(this));
        dbHelper = new DbHelper(this);
        refreshHistory();
        refreshFiles();

        findViewById(R.id.scanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image's Uri comes back in onActivityResult under PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });

        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at the click, so the dialog saves what the screen showed at
                // that moment.
                SaveDialog saveDialog = new SaveDialog(MainActivity.this, scannedText.getText().toString());
                // Runs on every dismissal, whether the dialog saved or was cancelled, so the files
                // list rereads the folder each time.
                saveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        refreshFiles();
                    }
                });
                saveDialog.show();
            }
        });

        findViewById(R.id.languageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LanguageActivity.class));
            }
        });

        //long press deletes a kept text
        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes history directly because refreshHistory built the adapter's
                // items from it in the same order; rebuilding at once keeps positions matched to
                // ids. Returning true marks the long press as handled.
                dbHelper.deleteItem(history.get(position).getId());
                refreshHistory();
                return true;
            }
        });

        //ads
        adsManager = new FacebookAdsManager(this);
        final NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdLayout);
        adsManager.setNativeFbListener(new FacebookAdsManager.FacebookNativeAdListener() {
            @Override
            public void onFbNativeAdLoaded() {
            }

            //no ad: the dashboard keeps no empty space for it
            @Override
            public void onFbNativeAdError() {
                nativeAdLayout.setVisibility(View.GONE);
            }
        });
        adsManager.loadFacebookNativeAd(nativeAdLayout, R.layout.native_ad_layout, true, AdsIdsNativeType.DASHBOARD_TOP_NATIVE);
        adsManager.loadFbInterstitial(new FacebookAdsManager.FacebookInterstitialListner() {
            @Override
            public void onFbInterstitialAdLoaded() {
                // The interstitial shows as soon as it loads, so every creation of this activity
                // loads and shows one, including the restart after a language pick.
                adsManager.showFbInterstitialAd();
            }

            @Override
            public void onFbInterstitialAdFailed() {
            }

            @Override
            public void onFbInterstitialAdClose() {
            }

            @Override
            public void onFbInterstitialAdClick() {
            }

            @Override
            public void onFbInterstitialAdImpression() {
            }
        }, true, AdsIdsNativeType.SPLASH_INTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = null;
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String text = new ImageToText(this).getImageToText(bitmap);
            scannedText.setText(text);
            // Only the text is set; refreshHistory then reloads every row, ids included, from the
            // database.
            ScannedTextDBModel model = new ScannedTextDBModel();
            model.setText(text);
            dbHelper.insert(model);
            refreshHistory();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back shows the rating dialog instead of finishing the activity
        // here.
        new RateUsDialog(this).show();
    }

    @Override
    protected void onDestroy() {
        adsManager.destroyFbNativeAd();
        adsManager.destroyFbInterAd();
        super.onDestroy();
    }

    /**
     * Rereads all rows and sets a new adapter instead of updating the old one. history and the
     * adapter's items come from the same list, so their indices match.
     */
    private void refreshHistory() {
        history = dbHelper.getAll();
        ArrayList<String> texts = new ArrayList<>();
        for (ScannedTextDBModel model : history) {
            texts.add(model.getText());
        }
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
    }

    //names of the files in the RenroRia folder
    private void refreshFiles() {
        // File.list() gives null while the folder doesn't exist, as before the first save, and
        // otherwise gives names in no fixed order.
        String[] names = new File(Environment.getExternalStorageDirectory(), "RenroRia").list();
        ArrayList<String> files = new ArrayList<>();
        if (names != null) {
            files.addAll(Arrays.asList(names));
        }
        filesList.setAdapter(new FilesListAdapter(this, files));
    }
}
