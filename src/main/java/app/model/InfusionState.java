/*
 * Holds one infusion reading as public fields, set once by the constructor, each with a getter.
 */
package app.model;

/**
 * 输液器状态: status 0 关闭, 1 输液中, 2 报警; level 液位
 */
public class InfusionState {
    public int status;
    public int level;
    public long time;

    public InfusionState(int status, int level, long time) {
        this.status = status;
        this.level = level;
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }
}
