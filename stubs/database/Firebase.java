// Stand-in for the realtime database's entry point, FirebaseDatabase (Firebase is served by no registry
// here): one instance per process, owning the in-memory repository its references share.
package database;

import paths.Repo;

public final class Firebase {
    private static Firebase instance;

    public final Repo repo = new Repo();

    private Firebase() {
    }

    public static synchronized Firebase getInstance() {
        if (instance == null) {
            instance = new Firebase();
        }
        return instance;
    }

    /** Starts the repository; calling it again does nothing more. */
    public void initialize() {
        repo.start();
    }
}
