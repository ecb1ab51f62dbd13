// Stand-in for the realtime database's path checks (Firebase is served by no registry here): a path
// may not hold '.', '#', '$', '[', ']' or control characters.
package validation;

public final class PathValidation {

    private PathValidation() {
    }

    /** Checks a path given at the database's root. */
    public static void validateRootPath(String path) {
        // Rejects a root path starting with .info too; Firebase allows that prefix at the root.
        check(path, "root path");
    }

    /** Checks a path given below another path. */
    public static void validatePath(String path) {
        check(path, "path");
    }

    private static void check(String path, String kind) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (".#$[]".indexOf(c) >= 0 || c < 0x20 || c == 0x7f) {
                throw new IllegalArgumentException("Invalid Firebase Database " + kind + ": " + path
                        + ". Paths can't contain '.', '#', '$', '[', ']' or control characters");
            }
        }
    }
}
