// Stand-in for the Coral ad SDK's engine settings (com.tz.sdk): kept, not acted on.
package com.tz.sdk.core.engine;

import android.content.Context;

public class ADEngineConfig {
    final Context context;
    final boolean log, verbose, forTest;

    private ADEngineConfig(Builder b) {
        context = b.context;
        log = b.log;
        verbose = b.verbose;
        forTest = b.forTest;
    }

    public static class Builder {
        private final Context context;
        private boolean log, verbose, forTest;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder log(boolean log) {
            this.log = log;
            return this;
        }

        public Builder verbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder forTest(boolean forTest) {
            this.forTest = forTest;
            return this;
        }

        public ADEngineConfig build() {
            return new ADEngineConfig(this);
        }
    }
}
