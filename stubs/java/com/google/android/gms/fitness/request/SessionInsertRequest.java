/*
 * Stand-in for Google Fit's SessionInsertRequest (play-services-fitness, not served): a session
 * with the data sets recorded during it.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

public class SessionInsertRequest {
    private final Session session;
    private final List<DataSet> dataSets;

    private SessionInsertRequest(Session session, List<DataSet> dataSets) {
        this.session = session;
        this.dataSets = dataSets;
    }

    public static final class Builder {
        private Session session;
        private final List<DataSet> dataSets = new ArrayList<>();

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            dataSets.add(dataSet);
            return this;
        }

        /**
         * Builds even with no session set, where Google Fit's builder requires a session that has
         * an end time.
         */
        public SessionInsertRequest build() {
            return new SessionInsertRequest(session, dataSets);
        }
    }
}
