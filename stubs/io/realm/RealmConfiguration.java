// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import android.content.Context;

import java.io.File;

/**
 * Names the store a Realm opens: "default.realm" in the app's files directory. The store is in
 * memory, so the schema version and migration options have nothing to act on.
 */
public class RealmConfiguration {

    private final String mPath;

    private RealmConfiguration(String path) {
        mPath = path;
    }

    String getPath() {
        return mPath;
    }

    public static class Builder {
        private final File mDirectory;

        public Builder(Context context) {
            mDirectory = context.getFilesDir();
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(mDirectory, "default.realm").getAbsolutePath());
        }
    }
}
