// Stand-in for Play services App Indexing Action.
package com.google.android.gms.appindexing;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction", STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    public static class Builder {
        public Builder(String type) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
