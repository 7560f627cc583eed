package service;

/**
 * 设备的 GATT 服务: 服务 UUID 前缀, 通知特征 UUID 前缀, 写服务, 写特征
 */
public class ServiceInfo<T> {
    public T serviceUuid;
    public T characteristicUuid;
    public T writeServiceUuid;
    public T writeCharacteristicUuid;

    public ServiceInfo(T serviceUuid, T characteristicUuid, T writeServiceUuid, T writeCharacteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.writeServiceUuid = writeServiceUuid;
        this.writeCharacteristicUuid = writeCharacteristicUuid;
    }
}
