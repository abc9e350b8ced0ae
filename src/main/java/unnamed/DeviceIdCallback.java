/*
 * Callback receiving a device ID and whether getting it succeeded.
 */
package unnamed;

public interface DeviceIdCallback {

    void onDeviceId(boolean isSuccess, String deviceId);
}
