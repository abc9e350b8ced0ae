/*
 * Callback taking an integer type and a device ID string.
 */
package unnamed;

public interface DeviceIdErrorCallback {

    void onDeviceIdError(int type, String deviceId);
}
