package http;

import java.io.File;

/** How the identity module's requests end: a failure (HTTP code or -1, and why) or the result. */
public class HttpCallbacks {

    public abstract static class StringCallback {
        public abstract void onFailure(int code, String e);

        public abstract void onSuccess(String body);
    }

    /** A download kept as the file name in the folder dir. */
    public abstract static class FileCallback {
        public final String dir;
        public final String name;

        public FileCallback(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }

        public abstract void onFailure(int code, String e);

        public abstract void onSuccess(File file);
    }
}
