/*
 * Lists one Dropbox folder in a RecyclerView and lets the user walk into subfolders or pull a file
 * down for the script editor. onCreate reads the folder path from the launching intent, lists that
 * folder on a single background thread and posts the result to the main thread. There the result
 * replaces the entries list that the adapter reads. Tapping a row calls open, which either starts
 * another copy of this screen for the folder or downloads the file into app storage and hands its
 * path to CreateScriptActivity. Image files get a thumbnail through PicassoClient once it has been
 * initialised.
 */
package com.altavex.dropbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavex.Activity.CreateScriptActivity;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.peltator.videorecording.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Browses the signed-in user's Dropbox: a folder row opens its folder, a file row downloads the
 * file and opens it in CreateScriptActivity.
 */
public class FilesActivity extends AppCompatActivity {
    private static final String EXTRA_PATH = "FilesActivity_Path";
    /**
     * One worker thread, so the folder listing and any downloads run in the order they were queued
     * and never on the main thread, where Android refuses network calls.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every result and error is posted through this handler, so the entries list, the adapter and
     * toasts are only touched on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Backs the adapter; it is only changed inside main-thread posts followed by
     * notifyDataSetChanged, so the list and the item count stay in step.
     */
    private final List<Metadata> entries = new ArrayList<>();
    private RecyclerView.Adapter<RowHolder> adapter;

    /**
     * Use this to start the screen for a folder; a null path lists the Dropbox root, because
     * onCreate passes an empty string in that case.
     */
    public static Intent getIntent(Context context, String path) {
        Intent filesIntent = new Intent(context, FilesActivity.class);
        filesIntent.putExtra(EXTRA_PATH, path);
        return filesIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        RecyclerView list = findViewById(R.id.files_list);
        adapter = new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.files_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                Metadata entry = entries.get(position);
                holder.name.setText(entry.getName());
                // The listener captures this row's entry, so rebinding a reused holder replaces it
                // with the new entry.
                holder.itemView.setOnClickListener(v -> open(entry));
                String lower = entry.getName().toLowerCase();
                // Only files whose lowercased names end in .jpg, .jpeg or .png get a thumbnail, so
                // "Beach.JPG" qualifies. This also needs PicassoClient.init to have run; until
                // then getPicasso is null and the row falls back to an icon.
                if (entry instanceof FileMetadata && (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))
                        && PicassoClient.getPicasso() != null) {
                    PicassoClient.getPicasso().load(new Uri.Builder().scheme("dropbox").authority("dropbox")
                            .path(entry.getPathLower()).build()).placeholder(R.drawable.textfile_icon).into(holder.image);
                } else {
                    // Set on every bind because holders are reused and would otherwise keep the
                    // previous row's image.
                    holder.image.setImageResource(entry instanceof FolderMetadata ? R.drawable.ic_file : R.drawable.textfile_icon);
                }
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }
        };
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        executor.execute(() -> {
            try {
                ListFolderResult result = DropboxClientFactory.getClient().files().listFolder(path == null ? "" : path);
                main.post(() -> {
                    // Clears first so that a repeat listing replaces the rows rather than
                    // appending to them.
                    entries.clear();
                    entries.addAll(result.getEntries());
                    adapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                main.post(() -> Toast.makeText(this, "Failed to list folder: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * A folder opens a new screen on top of this one, so back returns to the parent folder. A file
     * is downloaded on the worker thread into the app's files directory under the entry's name,
     * overwriting any earlier file of that name.
     */
    private void open(Metadata entry) {
        if (entry instanceof FolderMetadata) {
            startActivity(getIntent(this, entry.getPathLower()));
            return;
        }
        executor.execute(() -> {
            File file = new File(getFilesDir(), entry.getName());
            try (OutputStream out = new FileOutputStream(file)) {
                DropboxClientFactory.getClient().files().download(entry.getPathLower()).download(out);
                main.post(() -> {
                    Intent intent = new Intent(this, CreateScriptActivity.class);
                    // CreateScriptActivity receives the local absolute path under the
                    // "FILEDROPBOX" key.
                    intent.putExtra("FILEDROPBOX", file.getAbsolutePath());
                    startActivity(intent);
                });
            } catch (Exception e) {
                // By this point try-with-resources has already closed the stream, so the partly
                // written file can be removed before the failure is shown as a toast.
                file.delete();
                main.post(() -> Toast.makeText(this, "Failed to download file: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Holds the row's name and icon views, looked up once when the row is inflated.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        RowHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
        }
    }
}
