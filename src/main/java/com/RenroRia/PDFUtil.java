package com.RenroRia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes text to a single-page PDF in the RenroRia folder of external storage. The work
 * runs off the main thread, and the listener is called on the main thread.
 */
public class PDFUtil {

    private static final String TAG = PDFUtil.class.getName();
    private static PDFUtil sInstance;

    /**
     * Lazy singleton with no synchronisation, so call it from one thread. SaveDialog builds its
     * own instance instead.
     */
    public static PDFUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PDFUtil();
        }
        return sInstance;
    }

    public interface PDFUtilListener {
        void pdfGenerationSuccess();

        //This will hold the exception message for generating the pdf.
        void pdfGenerationFailure(Exception exception);
    }

    public final void generatePDF(Context context, String content, String fileName, PDFUtilListener listener) {
        // PdfDocument needs API 19. Below that, failure is reported at once on the caller's
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GeneratePDFAsync mAsyncTask = new GeneratePDFAsync(context, content, fileName, listener);
            // Every call starts a separate task. onPostExecute then runs on the main thread.
            mAsyncTask.execute();
        } else {
            String errorMessage = "Generate PDF is not available for your android version.";
            Log.e(TAG, errorMessage);
            listener.pdfGenerationFailure(new APINotSupportedException(errorMessage));
        }
    }

    private class GeneratePDFAsync extends AsyncTask<Void, Void, Boolean> {

        private String mContent; //Holds the content that has to be printed
        private PDFUtilListener mListener = null; //Callback that will be communicated when pdf is generated
        private Exception mException; //Holds the exception.
        private String fileName;
        Context context;

        public GeneratePDFAsync(Context context, final String content, String fileName, final PDFUtilListener listener) {
            this.mContent = content;
            this.fileName = fileName;
            this.mListener = listener;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final PdfDocument document = new PdfDocument();
            try {
                writePDFDocument(document);
                savePDFDocumentToStorage(document);
                return true;
            } catch (final Exception exception) {
                Log.d("myTag", "doInBackground: "+exception);
                mException = exception;
                document.close();
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success) {
                //Release the call back method when pdf generation is done
                mListener.pdfGenerationSuccess();
            } else {

                mListener.pdfGenerationFailure(mException);
            }
        }

        private void writePDFDocument(PdfDocument document) {
            //calculate height and with of page according to device display
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);
            // The page takes the display's pixel size as PDF points. A 1080x2340 display gives a
            // 1080x2340 point page.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(displayMetrics.widthPixels, displayMetrics.heightPixels, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            //set paint
            int myPageWidth = page.getCanvas().getWidth();
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(16);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
            //create StaticLayout instance
            // Text wraps at the page width. Everything goes on page 1, so lines past the page
            // height fall outside it.
            StaticLayout myStaticLayout = new StaticLayout(mContent, textPaint, myPageWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            myStaticLayout.draw(page.getCanvas());
            document.finishPage(page);
        }

        /*Save the pdf document to storage*/
        private void savePDFDocumentToStorage(PdfDocument document) throws IOException {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RenroRia");

            if (!file.exists()){
                file.mkdirs();
            }
            // ".pdf" is appended to the name. An existing file with that name is deleted first.
            final File newPDFFile = new File(file,fileName+".pdf");
            File parentFile = newPDFFile.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                throw new IllegalStateException("Couldn't create directory: " + parentFile);
            }
            //stays true only when an old file exists and could not be deleted
            boolean fileExists = newPDFFile.exists();
            if (fileExists) {
                fileExists = !newPDFFile.delete();
            }
            FileOutputStream fos = null;
            try {
                // If the old file could not be deleted, FileOutputStream truncates and overwrites
                // it in place.
                boolean canWrite = fileExists || newPDFFile.createNewFile();
                if (canWrite) {
                    fos = new FileOutputStream(newPDFFile);
                    document.writeTo(fos);
                    fos.close();
                    document.close();
                }
            } catch (final IOException ex) {
                // The stream is closed before rethrowing; doInBackground then turns the exception
                // into false.
                if (fos != null) {
                    fos.close();
                }
                throw ex;
            }
        }

    }

    /**
     * The message is held only for toString. getMessage returns null because no message is passed
     * to Exception.
     */
    private static class APINotSupportedException extends Exception {

        private String mErrorMessage;

        public APINotSupportedException(final String errorMessage) {
            mErrorMessage = errorMessage;
        }

        public String toString() {
            return "APINotSupportedException{" +
                    "mErrorMessage='" + mErrorMessage + '\'' +
                    '}';
        }
    }
}
