/*
 * Asks for a file name and a format, then writes the scanned text passed in at construction. The
 * radio group's checked-change listener only updates the extension label beside the name field. At
 * save time the checked button is looked up again, and its label, "Text" or "PDF", chooses between
 * a plain text write done here on the calling thread and a PDF built by PDFUtil in the background.
 * Both outputs go to the RenroRia folder of external storage, and each result is reported with a
 * toast.
 */
package com.RenroRia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Saves the scanned text to the RenroRia folder as .txt or .pdf, depending on the checked
 * radio button.
 */
public class SaveDialog extends Dialog implements View.OnClickListener {

    private EditText et_FileName;
    private TextView cancelBtn,saveBtn,fileExtension;
    public Context context;
    RadioGroup radioGroup;
    RadioButton radioButton;
    String imageText;

    public SaveDialog(@NonNull Context context,String imageText) {
        super(context);
        this.context = context;
        this.imageText = imageText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_dialog_layout);

        et_FileName = findViewById(R.id.fileName);
        cancelBtn = findViewById(R.id.cancelBtn);
        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        fileExtension = findViewById(R.id.fileExtension);
        radioGroup = findViewById(R.id.radioGroup);

        //radio group checked change listener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. Matching is on the button's visible
                // label, so renaming "Text" or "PDF" in the layout affects both this listener and
                // the save branch.
                radioButton = findViewById(i);
                if (radioButton.getText().equals("Text")){
                    fileExtension.setText(".txt");
                }
                else if (radioButton.getText().equals("PDF")){
                    fileExtension.setText(".pdf");
                }
            }
        });
        // A transparent window background lets only the layout's own drawing show around the
        // dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.saveBtn:

                // Surrounding spaces are trimmed, so "  notes " saves as notes.txt and an entry of
                // only spaces counts as empty.
                String fileName = et_FileName.getText().toString().trim();

                if (fileName.length()>0) {
                    radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                    if (radioButton.getText().equals("Text")){
                        writeTextFile(fileName,imageText);
                    }
                    else if (radioButton.getText().equals("PDF")){
                        generatePdf(fileName);
                    }

                    // This runs right after the PDF task starts, so the dialog closes before the
                    // PDF result toast appears.
                    dismiss();
                }
                else {
                    // The dialog stays open so the user can type a name.
                    Toast.makeText(context, R.string.enter_file_name, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    private  void generatePdf(final String fileName){


        PDFUtil.PDFUtilListener listener = new PDFUtil.PDFUtilListener() {
            @Override
            public void pdfGenerationSuccess() {

                Toast.makeText(context,R.string.saved,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void pdfGenerationFailure(Exception exception) {
                Toast.makeText(context,R.string.not_saved,Toast.LENGTH_SHORT).show();
            }
        };

        // generatePDF returns at once, and the listener runs later on the main thread for success
        // or failure; below KitKat, failure is reported immediately instead.
        PDFUtil pdfUtil = new PDFUtil();
        pdfUtil.generatePDF(context,imageText,fileName, listener);

    }

    private void writeTextFile(String fileName,String text){
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RenroRia");

        if (!file.exists()){
            file.mkdirs();
        }
        // FileOutputStream replaces any existing file with that name, and println adds a line
        // separator after the text.
        File newFile = new File(file,fileName+".txt");
        FileOutputStream fileoutputstream = null;
        try {
            fileoutputstream = new FileOutputStream(newFile);
            PrintWriter printWriter = new PrintWriter(fileoutputstream);
            printWriter.println(text);
            printWriter.flush();
            printWriter.close();
            fileoutputstream.close();
            Toast.makeText(context,R.string.saved,Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context,R.string.not_saved,Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context,R.string.not_saved,Toast.LENGTH_SHORT).show();
        }

    }
}
