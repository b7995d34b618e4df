/*
 * Read-only view over a Bundle of install referrer data. Each getter reads one fixed key, and the
 * timestamps come in seconds in both client and server variants.
 */
package unnamed;

import android.os.Bundle;

public class InstallReferrerDetails {
    public final Bundle bundle;

    public InstallReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getInstallReferrer() {
        // Bundle.getString gives null, and getLong gives 0, when the key is absent.
        return this.bundle.getString("install_referrer");
    }

    public long getReferrerClickTimestampSeconds() {
        return this.bundle.getLong("referrer_click_timestamp_seconds");
    }

    public long getInstallBeginTimestampSeconds() {
        return this.bundle.getLong("install_begin_timestamp_seconds");
    }

    public long getReferrerClickTimestampServerSeconds() {
        return this.bundle.getLong("referrer_click_timestamp_server_seconds");
    }

    public long getInstallBeginTimestampServerSeconds() {
        return this.bundle.getLong("install_begin_timestamp_server_seconds");
    }

    public String getInstallVersion() {
        return this.bundle.getString("install_version");
    }
}
