package com.peldedex.adcode;

/**
 * 运动传感器监听器
 *
 * <p>
 *   该接口定义了传感器启动、事件处理和停止的回调方法。
 * </p>
 */
public interface MotionSensorListener {

    /**
     * 传感器事件回调
     *
     * @param sensorValues 传感器值
     * @param timestamp 时间戳
     */
    void onSensorData(float[] sensorValues, long timestamp);

    /**
     * 传感器启动回调
     */
    void start();

    /**
     * 传感器停止回调
     */
    void stop();
}
