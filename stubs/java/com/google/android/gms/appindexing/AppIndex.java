// Stand-in for Play services App Indexing: without Google Play services nothing is indexed.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
