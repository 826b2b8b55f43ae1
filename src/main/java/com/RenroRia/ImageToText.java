/*
 * Runs on-device text recognition over a bitmap and returns all detected text blocks as one
 * string, or an empty string when the bitmap is null. A new recognizer is built for each call and
 * released before returning, on both paths.
 */
package com.RenroRia;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

public class ImageToText {

    Context context;

    public ImageToText(Context context) {
        this.context = context;
    }

    public String getImageToText(Bitmap bitmap) {

        String imageText = "";
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();

        if (bitmap != null) {

            Frame frame = new Frame.Builder().setBitmap(bitmap).build();

            StringBuilder sb = new StringBuilder();
            SparseArray<TextBlock> textBlockSparseArray = textRecognizer.detect(frame);
            for (int i = 0; i<textBlockSparseArray.size(); i++){
                TextBlock textBlock = textBlockSparseArray.get(textBlockSparseArray.keyAt(i));
                String s = textBlock.getValue();
                Log.d("imageText", "onCreate: "+ s);
                // Blocks are joined in the array's key order with one leading space each, so
                // blocks "Hello" and "World" build " Hello World", which the trim below turns into
                // "Hello World".
                sb.append(" "+s);
            }

            imageText = sb.toString().trim();
        }
        textRecognizer.release();
        return imageText;
    }
}
