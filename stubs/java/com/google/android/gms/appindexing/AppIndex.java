// Stand-in for Google App Indexing (play-services-appindexing): a device without Play services indexes nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public Object start(GoogleApiClient client, Action action) {
            return null;
        }

        public Object end(GoogleApiClient client, Action action) {
            return null;
        }
    }
}
