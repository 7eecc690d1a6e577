/*
 * Saves a picture from an http(s) link or a content uri to a new file in the public Pictures
 * folder on a background thread. onPreExecute runs on the UI thread, shows the progress bar and
 * records the link in downloadTasks. doInBackground copies the stream, and onPostExecute deletes
 * that link's rows, hides the bar and reports success or failure in a toast.
 */
package com.brivovel.adnan.humanresource.Helper;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a chat picture into the public Pictures folder. While it runs, the row's progress bar
 * shows and the link has a downloadTasks row; the user is told the outcome in a toast.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, File> {
    /**
     * Every task opens the same database file, so the rows written by all downloads end up in one
     * table.
     */
    private static final String DATABASE = "humanResourceDownloadTasks7.db";

    private final Activity activity;
    private final ProgressBar progressBar;
    private final String link;

    public ImageDownloaderTask(Activity activity, ProgressBar progressBar, String link) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.link = link;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        ContentValues row = new ContentValues();
        row.put("link", link);
        // A row is inserted even when the same link is already downloading, and onPostExecute
        // later deletes every row for that link.
        SQLiteDatabase db = new DBOpenHelper(activity, DATABASE, null, 1).getWritableDatabase();
        db.insert("downloadTasks", null, row);
        db.close();
    }

    @Override
    protected File doInBackground(String... links) {
        Uri uri = Uri.parse(links[0]);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond time in the file name gives each download its own file instead of
        // overwriting an earlier one.
        File file = new File(folder, "HumanResource_" + System.currentTimeMillis() + ".jpg");
        // Any scheme starting with http, so http or https, is fetched by URL. Anything else, such
        // as the local uri an image message holds before its upload finishes, is opened through
        // the content resolver.
        try (InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http")
                ? new URL(links[0]).openStream() : activity.getContentResolver().openInputStream(uri)) {
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        SQLiteDatabase db = new DBOpenHelper(activity, DATABASE, null, 1).getWritableDatabase();
        db.delete("downloadTasks", "link=?", new String[]{link});
        db.close();
        progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, file != null ? "Picture saved to " + file.getParent() : "Download failed",
                Toast.LENGTH_SHORT).show();
    }
}
