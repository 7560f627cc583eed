/*
 * Converts between the three numberings by a linear scan of TABLE, where each row is {code,
 * deviceType}. NAMES runs parallel to TABLE row by row; both have 18 entries.
 */
package measure;

/**
 * 测量类型表. 三种编号: deviceType (偏好 mac_N / data_N), code (分类), index = code + 1
 * (reportData / 上传). 未知返回 0.
 */
public class MeasureTypes {
    // {code, deviceType}
    public static final int[][] TABLE = {
            {1, 1}, {2, 2}, {3, 3}, {4, 5}, {5, 6}, {6, 7}, {7, 8}, {8, 9}, {9, 10}, {10, 20},
            {11, 21}, {12, 30}, {14, 32}, {15, 33}, {16, 34}, {17, 35}, {18, 36}, {19, 37}};
    public static final String[] NAMES = {"体温", "血氧", "睡眠带", "血压", "体重", "血糖", "腰围", "尿酸",
            "胆固醇", "输液", "手环", "三合一血糖", "血压-bioland", "体温-bioland", "体温-AOJ-20A",
            "血压-AOJ-30B", "血氧-AOJ-70", "M31B-bioland"};

    /** deviceType -> index */
    public static int typeOf(int deviceType) {
        for (int[] row : TABLE) {
            // For example, deviceType 5 matches row {4, 5} and gives index 5. deviceType 4 matches
            // no row and gives 0.
            if (row[1] == deviceType) return row[0] + 1;
        }
        return 0;
    }

    /** index -> code */
    public static int codeOf(int index) {
        for (int[] row : TABLE) {
            // Code 13 is absent from the table, so index 14 gives 0 while index 15 gives code 14.
            if (row[0] + 1 == index) return row[0];
        }
        return 0;
    }

    /** index -> deviceType */
    public static int dataTypeOf(int index) {
        for (int[] row : TABLE) {
            if (row[0] + 1 == index) return row[1];
        }
        return 0;
    }

    /** index -> 名称 */
    public static String nameOf(int index) {
        for (int i = 0; i < TABLE.length; i++) {
            // Relies on NAMES[i] belonging to TABLE[i]; a row added to one array needs its partner
            // in the other.
            if (TABLE[i][0] + 1 == index) return NAMES[i];
        }
        return "";
    }
}
