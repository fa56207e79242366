/*
 * Stand-in for the Google App Indexing service: the indexed content, which nothing reads.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    private Thing() {
    }

    public static class Builder {
        /**
         * Name and URL are dropped here; the SDK's Thing carries them.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
