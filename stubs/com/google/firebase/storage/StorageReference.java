/* Replacement for Firebase's StorageReference (see FirebaseStorage): a path in the stored files. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/");
        return new StorageReference(storage, joined.replaceAll("^/|/$", ""));
    }

    /**
     * The bytes are stored before this returns and the task always succeeds, whereas a real upload
     * runs in the background and can fail.
     */
    public UploadTask putBytes(byte[] bytes) {
        storage.put(path, bytes);
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    public Task<Uri> getDownloadUrl() {
        if (storage.get(path) == null) {
            return Tasks.forException(new Exception("Object does not exist at location: " + path));
        }
        try {
            return Tasks.forResult(Uri.parse(storage.baseUrl() + Uri.encode(path, "/")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        return storage.remove(path) ? Tasks.<Void>forResult(null)
                : Tasks.<Void>forException(new Exception("Object does not exist at location: " + path));
    }
}
