/*
 * Robolectric tests that drive MainActivity, LanguageActivity, the save and rating dialogs,
 * DbHelper and FacebookAdsManager through their views. They check the outcome in preferences, the
 * database, the RenroRia folder, toasts and started intents. Robolectric gives each test a fresh
 * application, so preferences, database and folder start empty. The main looper is paused: posted
 * work such as the ad loads, dialog dismiss listeners and RecyclerView layout runs only when
 * idle() is called, which is why start() and several steps idle after acting. The scan test
 * depends on the text recognizer reading the bundled image.
 */
package com.RenroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context shares the activities' preferences, databases and storage, so state
     * written or read here is the same state the activities use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The folder that MainActivity.refreshFiles lists and, by the assertions below, where the save
     * dialog writes.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "RenroRia");

    private SharedPreferences preferences() {
        return context.getSharedPreferences("RenroRia", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle that follows
     * delivers the ad loads posted during onCreate, so the native ad and the interstitial are in
     * place before the test looks.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private MainActivity startMain() {
        return start(MainActivity.class, new Intent(context, MainActivity.class));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A model with only its text, ready for DbHelper.insert.
     */
    private static ScannedTextDBModel scan(String text) {
        ScannedTextDBModel model = new ScannedTextDBModel();
        model.setText(text);
        return model;
    }

    /**
     * The dialog takes the screen's text at the click, so the text is set first; the dialog just
     * shown is then found through ShadowDialog.
     */
    private Dialog openSaveDialog(MainActivity activity, String fileName) {
        ((TextView) activity.findViewById(R.id.scannedText)).setText("HELLO WORLD");
        activity.findViewById(R.id.saveButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fileName)).setText(fileName);
        return dialog;
    }

    /**
     * Searches only the rows currently laid out, matching on their shown name, since the folder
     * listing has no fixed order. A missing name fails the test.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row.findViewById(R.id.fileName)).equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void startsFromLauncherWithSavedLanguage() {
        // commit() writes synchronously, so the code is in place before the activity starts.
        preferences().edit().putString("language", "fr").commit();
        // The manifest's launcher entry must resolve to MainActivity for this to pass.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.RenroRia");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = start(MainActivity.class, launcher);
        assertNotNull(activity.findViewById(R.id.scanButton));
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void scanShowsAndKeepsTheImageText() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.scanButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://images/words.png");
        // Makes openInputStream on this Uri return the bundled words.png.
        shadowOf(context.getContentResolver()).registerInputStream(image, getClass().getResourceAsStream("/words.png"));
        // receiveResult matches the pick intent to the request code it was started with, so
        // onActivityResult sees PICK_IMAGE and RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The expected text is what the recognizer reads in words.png. The same text must reach
        // the screen, the first database row and the single history item.
        assertEquals("HELLO WORLD", text(activity.findViewById(R.id.scannedText)));
        assertEquals("HELLO WORLD", new DbHelper(context).getAll().get(0).getText());
        assertEquals(1, ((ListView) activity.findViewById(R.id.historyList)).getAdapter().getCount());
    }

    @Test
    public void longPressDeletesAKeptText() {
        DbHelper dbHelper = new DbHelper(context);
        dbHelper.insert(scan("first"));
        dbHelper.insert(scan("second"));
        ListView history = startMain().findViewById(R.id.historyList);
        // Child 0 is the first row in getAll's id order, "first". After the long press, both the
        // list and the database hold only "second".
        history.getChildAt(0).performLongClick();
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("second", history.getAdapter().getItem(0));
        assertEquals("second", dbHelper.getAll().get(0).getText());
    }

    @Test
    public void dbHelperReadsInIdOrderAndDeletesOnlyKnownIds() {
        DbHelper dbHelper = new DbHelper(context);
        assertTrue(dbHelper.getAll().isEmpty());
        // insert returns the new row's id, and deleteItem returns the number of rows removed. With
        // ids 1 and 2, for example, deleting 3 removes 0 rows and deleting 1 removes one, which
        // leaves id 2 first.
        long first = dbHelper.insert(scan("a"));
        long second = dbHelper.insert(scan("b"));
        List<ScannedTextDBModel> all = dbHelper.getAll();
        assertEquals(first, all.get(0).getId());
        assertEquals("b", all.get(1).getText());
        assertEquals(0, dbHelper.deleteItem((int) second + 1));
        assertEquals(1, dbHelper.deleteItem((int) first));
        assertEquals(second, dbHelper.getAll().get(0).getId());
    }

    @Test
    public void saveWritesTextFileAndRejectsBlankName() throws Exception {
        MainActivity activity = startMain();
        // A name of one space counts as blank: a toast shows, the dialog stays open and the folder
        // is not even created.
        Dialog dialog = openSaveDialog(activity, " ");
        dialog.findViewById(R.id.saveBtn).performClick();
        assertEquals(context.getString(R.string.enter_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(folder.exists());

        ((EditText) dialog.findViewById(R.id.fileName)).setText("notes");
        dialog.findViewById(R.id.saveBtn).performClick();
        // The text file holds the screen text; trim() allows for a trailing line break.
        assertEquals("HELLO WORLD", Files.readString(new File(folder, "notes.txt").toPath()).trim());
        assertEquals(context.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The dismiss listener that refreshes the files list is delivered through the looper, so
        // the count is checked only after idle().
        idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.filesList)).getAdapter().getItemCount());

        // "no/notes" names a file inside a folder "no" that doesn't exist, so the write fails and
        // the not_saved toast shows.
        openSaveDialog(activity, "no/notes").findViewById(R.id.saveBtn).performClick();
        assertEquals(context.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());

        dialog = openSaveDialog(activity, "other");
        // Cancel closes the dialog and writes no file.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new File(folder, "other.txt").exists());
    }

    @Test
    public void saveAsPdfWritesThePdf() throws Exception {
        // Runs AsyncTask background work at once on the calling thread, so a PDF save done through
        // one has finished by the following idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = startMain();
        Dialog dialog = openSaveDialog(activity, "scan");
        dialog.findViewById(R.id.pdfRadio).performClick();
        assertEquals(".pdf", text(dialog.findViewById(R.id.fileExtension)));
        dialog.findViewById(R.id.saveBtn).performClick();
        idle();
        // PDFBox reads the file back: one page whose extracted text is the screen text.
        try (PDDocument pdf = Loader.loadPDF(new File(folder, "scan.pdf"))) {
            assertEquals(1, pdf.getNumberOfPages());
            assertEquals("HELLO WORLD", new PDFTextStripper().getText(pdf).trim());
        }
        assertEquals(context.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        // A name longer than the file system allows can't be created.
        dialog = openSaveDialog(activity, "scan".repeat(70));
        dialog.findViewById(R.id.pdfRadio).performClick();
        dialog.findViewById(R.id.saveBtn).performClick();
        idle();
        assertEquals(context.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedFilesOpenShareAndDelete() throws Exception {
        // The files exist before the activity starts, so refreshFiles in onCreate lists both.
        folder.mkdirs();
        Files.writeString(new File(folder, "notes.txt").toPath(), "text");
        Files.writeString(new File(folder, "scan.pdf").toPath(), "pdf");
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.filesList);
        assertEquals(2, list.getChildCount());
        View txt = row(list, "notes.txt");
        View pdf = row(list, "scan.pdf");
        // Each row's icon is chosen by its extension; the shadow reports which drawable resource
        // the icon was made from.
        assertEquals(R.drawable.ic_txt_icon, shadowOf(((ImageView) txt.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_pdf_icon, shadowOf(((ImageView) pdf.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        txt.performClick();
        // A row click starts ACTION_VIEW on a content Uri rather than a file path, with a type
        // that follows the extension.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.RenroRia.provider/RenroRia/notes.txt", view.getData().toString());
        assertEquals("text/plain", view.getType());

        pdf.findViewById(R.id.shareIcon).performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is found as the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        txt.findViewById(R.id.deleteIcon).performClick();
        // Delete removes the file from disk and its row from the adapter, leaving one row.
        assertFalse(new File(folder, "notes.txt").exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // The file is removed without the list knowing, so its row stays. A click on that row then
        // starts nothing and shows the file_not_exist toast.
        new File(folder, "scan.pdf").delete();
        idle();
        row(list, "scan.pdf").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(context.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedLanguageIsSavedShownAndApplied() {
        MainActivity main = startMain();
        main.findViewById(R.id.languageButton).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The same intent opens LanguageActivity each time, and each start is a new activity that
        // reads the current preferences.
        LanguageActivity language = start(LanguageActivity.class, open);
        language.findViewById(R.id.backBtn).performClick();
        assertFalse(preferences().contains("language"));
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        language = start(LanguageActivity.class, open);
        language.findViewById(R.id.skipBtn).performClick();
        // Skip saves English as the choice.
        assertEquals("en", preferences().getString("language", null));
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        language = start(LanguageActivity.class, open);
        RecyclerView names = language.findViewById(R.id.recyclerView);
        // Position 19 is French in the name list and "fr" in LANGUAGE_CODES. Scrolling and idling
        // lay that row out so that its view holder exists.
        names.scrollToPosition(19);
        idle();
        View french = names.findViewHolderForAdapterPosition(19).itemView;
        assertEquals("French", text(french));
        french.performClick();
        assertEquals("fr", preferences().getString("language", null));
        assertEquals("French", preferences().getString("languageName", null));
        Intent restart = shadowOf(language).getNextStartedActivity();
        // The flags must be exactly these two. The intent is kept to start MainActivity below, as
        // the restart would.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        language = start(LanguageActivity.class, open);
        // Once a language is saved, Skip is hidden and the saved name is shown.
        assertEquals(View.GONE, language.findViewById(R.id.skipBtn).getVisibility());
        assertEquals("French", text(language.findViewById(R.id.selectedLanguage)));
        main = start(MainActivity.class, restart);
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void backAsksForARating() {
        MainActivity activity = startMain();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog && dialog.isShowing());
        // Three stars close the dialog with a thanks toast; five stars open the store's market
        // Uri.
        dialog.findViewById(R.id.star3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.star5).performClick();
        assertEquals("market://details?id=com.RenroRia", shadowOf(activity).getNextStartedActivity().getDataString());

        // Where no app takes the market Uri, the store's web page opens.
        String web = "https://play.google.com/store/apps/details?id=com.RenroRia";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From here Robolectric throws ActivityNotFoundException for an intent that no activity
        // resolves, instead of recording it. Only the web Uri has a handler, the browser
        // registered above, so the web page is what gets started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.rateUs).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dashboardShowsNativeAdAndInterstitial() {
        NativeAdLayout nativeAdLayout = startMain().findViewById(R.id.nativeAdLayout);
        // After start(), the load has succeeded and the manager has inflated the native ad into
        // the layout, with the fixed advertiser name and one ad-choices view.
        assertEquals(1, nativeAdLayout.getChildCount());
        assertEquals("Advertiser", text(nativeAdLayout.findViewById(R.id.native_ad_title)));
        assertEquals(1, ((ViewGroup) nativeAdLayout.findViewById(R.id.ad_choices_container)).getChildCount());
        // This log line is checked as proof that the interstitial loaded and was shown during
        // start().
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream().anyMatch(log -> log.msg.equals("Interstitial ad displayed.")));
    }

    /** Records the manager's listener calls. */
    private static class AdCalls implements FacebookAdsManager.FacebookInterstitialListner, FacebookAdsManager.FacebookNativeAdListener {
        final List<String> calls = new ArrayList<>();

        public void onFbInterstitialAdLoaded() { calls.add("interstitial loaded"); }
        public void onFbInterstitialAdFailed() { calls.add("interstitial failed"); }
        public void onFbInterstitialAdClose() { calls.add("interstitial closed"); }
        public void onFbInterstitialAdClick() { }
        public void onFbInterstitialAdImpression() { }
        public void onFbNativeAdLoaded() { calls.add("native loaded"); }
        public void onFbNativeAdError() { calls.add("native error"); }
    }

    @Test
    public void adsManagerShowsNothingUnloadedAndReportsFailedLoads() {
        MainActivity activity = startMain();
        FacebookAdsManager manager = new FacebookAdsManager(activity);
        // A new manager has nothing loaded, so both calls report false.
        assertFalse(manager.loadFbNativeAd());
        assertFalse(manager.showFbInterstitialAd());

        // Each type's placement id is empty for the other kind of ad, so those loads fail.
        AdCalls listener = new AdCalls();
        manager.setNativeFbListener(listener);
        // Both loads are posted to the main looper and run at idle() in posting order, so the
        // native error comes before the interstitial failure.
        manager.loadFacebookNativeAd(new NativeAdLayout(activity, null), R.layout.native_ad_layout, true, AdsIdsNativeType.SPLASH_INTER);
        manager.loadFbInterstitial(listener, true, AdsIdsNativeType.DASHBOARD_TOP_NATIVE);
        idle();
        assertEquals(Arrays.asList("native error", "interstitial failed"), listener.calls);
        assertFalse(manager.loadFbNativeAd());
        assertFalse(manager.showFbInterstitialAd());

        // The native-ad dialog can't be cancelled and dims what is behind it by half.
        Dialog dialog = manager.initDialogNative(R.layout.native_ad_layout, android.R.style.Theme_Dialog);
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(dialog.findViewById(R.id.native_ad_title));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertEquals(0.5f, attributes.dimAmount, 0f);
    }
}
