// Stand-in for the Coral ad SDK's engine settings (com.tz.sdk): the logging and test switches are taken and ignored.
package com.tz.sdk.core.engine;

import android.content.Context;

public class ADEngineConfig {
    final Context context;

    private ADEngineConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder log(boolean log) {
            return this;
        }

        public Builder verbose(boolean verbose) {
            return this;
        }

        public Builder forTest(boolean forTest) {
            return this;
        }

        public ADEngineConfig build() {
            return new ADEngineConfig(context);
        }
    }
}
