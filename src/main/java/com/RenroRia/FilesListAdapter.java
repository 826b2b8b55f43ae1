/*
 * Backs a RecyclerView whose rows each show one file name from the list. Binding a row picks an
 * icon from the name's extension and wires three taps: the row opens the file in another app, the
 * share icon sends it through a chooser, and the delete icon removes it from disk and from the
 * list. Open and share pass on a FileProvider content URI under the "com.RenroRia.provider"
 * authority, which must match a provider configured for the app. The list object passed in is
 * shared, so removals here also change the caller's list.
 */
package com.RenroRia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists names of files saved in the RenroRia folder of external storage. Open, share and
 * delete all rebuild the full path from the bare name.
 */
public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.ViewHolder> {

    ArrayList<String> files;
    Context context;

    public FilesListAdapter(Context context, ArrayList<String> files){
        this.context = context;
        this.files = files;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String fileName = files.get(position);
        holder.fileName.setText(fileName);
        final int p = position;

        // Each name must contain a dot, and the extension runs from the last one, so "scan.v2.pdf"
        // gives ".pdf". The comparisons below are case-sensitive, so ".PDF" matches neither
        // branch.
        final String extension = fileName.substring(fileName.lastIndexOf("."));

        // Names with any other extension keep the icon set by the layout or by an earlier bind,
        // and their open and share taps do nothing.
        if (extension.equals(".txt")){
            holder.fileImage.setImageResource(R.drawable.ic_txt_icon);
        }
        else if (extension.equals(".pdf")){
            holder.fileImage.setImageResource(R.drawable.ic_pdf_icon);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (extension.equals(".txt")){
                    openFile(fileName,"text/plain");
                }
                else if (extension.equals(".pdf")){
                    openFile(fileName,"application/pdf");
                }
            }
        });

        //delete file
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file goes first, then the list entry at the position captured when this row
                // was bound; notifyDataSetChanged then redraws every row.
                deleteFileFromExternalStorage(fileName);
                files.remove(p);
                notifyDataSetChanged();
            }
        });

        //share file
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extension.equals(".txt")){
                    shareFile(fileName,"text/plain");
                }
                else if (extension.equals(".pdf")){
                    shareFile(fileName,"application/pdf");
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        ImageView fileImage;
        LinearLayout deleteIcon,shareIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.fileName);
            fileImage = itemView.findViewById(R.id.imageView);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
            shareIcon = itemView.findViewById(R.id.shareIcon);
        }
    }

    //share file
    private void shareFile(String fileName, String type){
        // The leading slash in the child path still resolves under the storage root, giving
        // <storage>/RenroRia/<name>. A missing file is skipped with no message.
        File file = new File(Environment.getExternalStorageDirectory(), "/RenroRia/"+fileName);
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "com.RenroRia.provider", file);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(type);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(sendIntent, "share file with"));
        }
    }

    //open file from local storage
    private void openFile(String file,String type){

        Uri uri;
        File f=new File(Environment.getExternalStorageDirectory(),"/RenroRia/"+file);

        if (f.exists())
        {
            uri = FileProvider.getUriForFile(context, "com.RenroRia.provider", f);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(uri, type);

            // NEW_TASK lets startActivity run from a context that is not an activity, and the read
            // grant lets the viewing app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
        else
        Toast.makeText(context,R.string.file_not_exist,Toast.LENGTH_SHORT).show();
    }

    //delete file
    public void deleteFileFromExternalStorage(String fileName) {
        File root = new File(Environment.getExternalStorageDirectory(), "/RenroRia/");
        // Any exception from building the path or deleting is logged and not rethrown, so the
        // delete tap goes on to remove the row either way.
        try {
            File file = new File(root, fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }
}
