/*
 * Mutable holder for one measurement's code, start time and raw frame; only code and startTime
 * have getters.
 */
package model;

/**
 * 一次测量(M31B): 测量码, 开始时间, 原始帧
 */
public class MeasureSession {
    public String code;
    public long startTime;
    public String raw;

    public MeasureSession(String code, long startTime, String raw) {
        this.code = code;
        this.startTime = startTime;
        this.raw = raw;
    }

    public String getCode() {
        return code;
    }

    public long getStartTime() {
        return startTime;
    }
}
