/*
 * Holds one analytics row as plain strings, for both custom events and app launches.
 * AnalyticsUploader fills it, AnalyticsDatabase writes it and reads it back column by column, and
 * the upload turns it into JSON again. Event rows set the session, timestamp, device id, event id,
 * event data, channel, client version and type. Launch rows leave the event id and event data
 * unset and carry the os, device, bundle, network and terminal fields instead, so fields a row
 * type does not set stay null through storage.
 */
package analytics.model;

public class AnalyticsInfo {
    private String sessionid;
    /**
     * Kept as text because the uploader builds it by appending the clock value to an empty string,
     * and the table column is text too.
     */
    private String timestamp;
    private String eventid;
    /**
     * JSON object text built from the event's params; the upload parses it back so it is sent as a
     * nested object, and text that is not a JSON object fails that parse.
     */
    private String eventData;
    private String channel;
    private String clientVersion;
    /**
     * Set to "event" or "launch" by the uploader; the upload checks only for "event" and sends
     * every other value in the launch shape.
     */
    private String eventType;
    private String deviceId;
    private String os;
    private String osVersion;
    private String phoneVersion;
    private String deviceName;
    private String bundleId;
    private String network;
    /**
     * JSON object text holding the previous session's id and duration, set only on launch rows and
     * parsed back into a nested object on upload.
     */
    private String terminal;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        // Used in the uploader's log lines before each insert; the labels follow the table's
        // column names rather than the field names.
        return "AnalyticsInfo{" +
                ", sessionid='" + sessionid + '\'' +
                ", timestamp=" + timestamp +
                ", eventid='" + eventid + '\'' +
                ", event_data='" + eventData + '\'' +
                ", channel='" + channel + '\'' +
                ", client_version='" + clientVersion + '\'' +
                ", event_type='" + eventType + '\'' +
                ", device_id='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + osVersion + '\'' +
                ", phone_version='" + phoneVersion + '\'' +
                ", device_name='" + deviceName + '\'' +
                ", bundle_id='" + bundleId + '\'' +
                ", network='" + network + '\'' +
                ", terminal='" + terminal + '\'' +
                '}';
    }
}
