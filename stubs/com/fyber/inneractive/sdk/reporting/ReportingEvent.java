/*
 * Stand-in for the exchange SDK's reporting, outside code that no registry here serves: only what
 * the reporters call.
 * Sending an event logs one line: its type, its base params and its params.
 */
package com.fyber.inneractive.sdk.reporting;

import android.util.Log;

import com.fyber.inneractive.sdk.response.ResponseData;

import java.util.TreeMap;

public final class ReportingEvent {
    public static final String TAG = "ReportingEvent";

    public static final class Params extends TreeMap<String, Object> {
    }

    public static final class Builder {
        private final ReportingEventType type;
        private final ResponseData baseParams;
        private Params params = new Params();

        public Builder(ReportingEventType type, Object request, ResponseData baseParams) {
            this.type = type;
            this.baseParams = baseParams;
        }

        public Builder withParams(Params params) {
            this.params = params;
            return this;
        }

        public void send() {
            Log.i(TAG, type + " " + baseParams + " " + params);
        }
    }
}
