// Stand-in for Google Play services location, used because no Play services app exists on the
// host. It only carries the settings to FusedLocationProviderClient.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private final long intervalMillis;
    private final long minUpdateIntervalMillis;
    private final int priority;

    private LocationRequest(Builder builder) {
        intervalMillis = builder.intervalMillis;
        minUpdateIntervalMillis = builder.minUpdateIntervalMillis;
        priority = builder.priority;
    }

    public long getIntervalMillis() { return intervalMillis; }
    public long getMinUpdateIntervalMillis() { return minUpdateIntervalMillis; }
    public int getPriority() { return priority; }

    public static final class Builder {
        private final long intervalMillis;
        private long minUpdateIntervalMillis;
        /** The real builder starts with balanced power accuracy (102). */
        private int priority = 102;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
