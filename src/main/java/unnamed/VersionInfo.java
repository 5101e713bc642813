/*
 * A plain record of six strings with a JSON round trip: toString writes each value under its field
 * name, and parse reads them back. equals and hashCode use the same six values, so records that
 * compare equal also hash equally.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One install's version record. {@link #toString()} is the stored form and {@link #parse(String)}
 * reads it back; two records are equal when all their values are.
 */
public class VersionInfo {
    /**
     * Any field may be null; toString leaves a null value out of the JSON, and parse turns a
     * missing key back into null.
     */
    public String appVersion;
    public String channel;
    public String deviceId;
    public String platform;
    public String firstInstall;
    public String lastUpdate;

    /**
     * @return the record, or null for an empty or unreadable string
     */
    public static VersionInfo parse(String raw) {
        // Null or "" returns null without logging; only malformed JSON is logged.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            VersionInfo v = new VersionInfo();
            // The null fallback keeps a missing key as null rather than ""; a number stored under
            // the key comes back as its text.
            v.appVersion = json.optString("appVersion", null);
            v.channel = json.optString("channel", null);
            v.deviceId = json.optString("deviceId", null);
            v.platform = json.optString("platform", null);
            v.firstInstall = json.optString("firstInstall", null);
            v.lastUpdate = json.optString("lastUpdate", null);
            return v;
        } catch (JSONException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("appVersion", appVersion);
            json.put("channel", channel);
            json.put("deviceId", deviceId);
            json.put("platform", platform);
            json.put("firstInstall", firstInstall);
            json.put("lastUpdate", lastUpdate);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so a subclass with the same values compares equal.
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo v = (VersionInfo) o;
        return Objects.equals(appVersion, v.appVersion) && Objects.equals(channel, v.channel)
                && Objects.equals(deviceId, v.deviceId) && Objects.equals(platform, v.platform)
                && Objects.equals(firstInstall, v.firstInstall) && Objects.equals(lastUpdate, v.lastUpdate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appVersion, channel, deviceId, platform, firstInstall, lastUpdate);
    }
}
