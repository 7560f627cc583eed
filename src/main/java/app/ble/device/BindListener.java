package app.ble.device;

/**
 * 绑定界面的宿主标记 (BindDeviceCallback)
 */
public interface BindListener {
}
