// Stand-in for the realtime database's DatabaseReference (Firebase is served by no registry here): one
// location in the repository, written with setValue and read with get.
package database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import paths.DatabasePath;
import paths.Repo;
import validation.PathValidation;

public class DatabaseReference {
    private final Repo repo;
    private final DatabasePath path;

    public DatabaseReference(Repo repo, DatabasePath path) {
        this.repo = repo;
        this.path = path;
    }

    /** The location at pathString below this one. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        if (path.isEmpty()) {
            PathValidation.validateRootPath(pathString);
        } else {
            PathValidation.validatePath(pathString);
        }
        return new DatabaseReference(repo, path.child(new DatabasePath(pathString)));
    }

    /** Stores a map or a plain value here, replacing what was there; a bad value throws at once. */
    public Task<Void> setValue(Object value) {
        // Accepts only maps and leaves, and throws before the repository starts; Firebase's also
        // takes lists and objects, and its task completes once the server confirms.
        repo.setValue(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Reads what is stored here, with everything stored below it. */
    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        try {
            source.setResult(new DataSnapshot(repo.getValue(path)));
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
