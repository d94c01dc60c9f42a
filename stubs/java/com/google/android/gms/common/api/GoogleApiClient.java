// Stand-in for Play services' GoogleApiClient on a device without Google Play services: it never connects.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public boolean isConnected() {
        return false;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
