package app.util;

/**
 * 设备信息数据源接口。
 *
 */
public interface DeviceInfoSource {

    /**
     * 获取型号.
     *
     * @return 获取型号.
     */
    String getModel();

    /**
     * 获取制造商.
     *
     * @return 获取制造商.
     */
    String getManufacturer();

    /**
     * 获取序列号.
     *
     * @return 获取序列号.
     */
    String getSerial();

    /**
     * 获取版本.
     *
     * @return 获取版本.
     */
    String getVersion();

    /**
     * 是否支持某特性.
     *
     * @param feature feature.
     *
     * @return 是否支持某特性.
     */
    boolean hasFeature(String feature);
}
