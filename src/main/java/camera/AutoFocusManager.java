package camera;

/**
 * 自动对焦管理 (CameraManager 只声明了这个字段, 没有调用任何成员)
 */
public class AutoFocusManager {
}
