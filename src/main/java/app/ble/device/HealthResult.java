/*
 * Holds one indicator judgement: level, status text and report, all set by the constructor. The
 * fields are public and not final, so they can also be written directly.
 */
package app.ble.device;

/**
 * 指标判断结果: level 等级(-1 未知, 0 正常), status 状态文字, report 建议
 */
public class HealthResult {
    public int level;
    public String status;
    public String report;

    public HealthResult(int level, String status, String report) {
        this.level = level;
        this.status = status;
        this.report = report;
    }

    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public String getReport() {
        return report;
    }
}
