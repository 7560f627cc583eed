package app.scan.oned;

import app.util.CountryLookup;

import java.util.Arrays;
import java.util.Map;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.FormatException;
import com.google.zxing.ChecksumException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.ReaderException;
import com.google.zxing.oned.OneDReader;

/**
 * UPC/EAN 条码解码基类
 */
public abstract class UpcEanReader extends OneDReader {
    
    /**
     * Start and end guard widths: bar, space, bar, each one module wide.
     */
    public static final int[] startEndPattern = {1, 1, 1};              //begin end
    public static final int[] middlePattern = {1, 1, 1, 1, 1};          //middle
    /**
     * Run widths per digit in modules. Each row sums to 7, e.g. digit 0 is 3+2+1+1.
     */
    public static final int[][] lPatterns = {
            {3, 2, 1, 1},    // 0
            {2, 2, 2, 1},    // 1
            {2, 1, 2, 2},    // 2
            {1, 4, 1, 1},    // 3
            {1, 1, 3, 2},    // 4
            {1, 2, 3, 1},    // 5
            {1, 1, 1, 4},    // 6
            {1, 3, 1, 2},    // 7
            {1, 2, 1, 3},    // 8
            {3, 1, 1, 2}     // 9
    };
    /**
     * Indices 0-9 are the L codes and 10-19 are the G codes. A match at index i stands for digit i
     * % 10, and i >= 10 means it was G-coded.
     */
    public static final int[][] lAndGPatterns;
    static {
        // 合并 : 前 10 个为 L 码, 后 10 个为其反转 (G 码)
        lAndGPatterns = new int[20][];
        System.arraycopy(lPatterns, 0, lAndGPatterns, 0, 10);
        for (int i = 10; i < 20; i++) {
            // A G code is its L code read backwards, e.g. L for 0 {3,2,1,1} becomes G {1,1,2,3}.
            int[] widths = lPatterns[i - 10];                //数据
            int[] reversedWidths = new int[widths.length];   //填充对象
            //数组反转
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            lAndGPatterns[i] = reversedWidths;
        }
    }

    /**
     * This builder is cleared and refilled on every decodeRowWithCallbacks call, so one instance
     * should run only one decode at a time.
     */
    public final StringBuilder resultBuilder;
    /**
     * Reads the extension that follows the end guard. Its failures are ignored in
     * decodeRowWithCallbacks.
     */
    public final UpcEanExtensionSupport extensionReader;
    public final CountryLookup countryCodes;

    public UpcEanReader() {
        resultBuilder = new StringBuilder(20);
        extensionReader = new UpcEanExtensionSupport();
        countryCodes = new CountryLookup(5);
    }

    /**
     * 识别步骤
     */
    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType,?> hints) throws ChecksumException, FormatException, NotFoundException {
        //查找开始守护图案
        int[] startGuardPattern = findStartGuard(row);
        return decodeRowWithCallbacks(rowNumber, row, startGuardPattern, hints);
    }


    public abstract BarcodeFormat getBarcodeFormat();

    //左右 group 开始
    public static int[] findStartGuard(BitArray row) throws NotFoundException {
        boolean isOverBlock = false;   //有结果
        int[] startRange = null;
        int nextStart = 0;

        // findGuardPattern expects zeroed counters, so they are cleared before every attempt.
        int[] counters = new int[startEndPattern.length];
        while (!isOverBlock) {
            //初始化
            Arrays.fill(counters, 0, startEndPattern.length, 0);

            //查找守护标识
            startRange = findGuardPattern(row, nextStart, false, startEndPattern, counters);
            int start = startRange[0];   // 开始位置
            // A rejected candidate is skipped by starting the next search at its end.
            nextStart = startRange[1];   // 结束位置

            //左划线前面的静区需与守护图案等宽且为空白
            int quietStart = start - (nextStart - start);
            if (quietStart >= 0) isOverBlock = row.isRange(quietStart, start, false);
        }
        return startRange;
    }

    /**
     * Slides a window of pattern.length runs along the row from rowOffset. Returns {start of first
     * run, first pixel after last run}. counters must hold at least pattern.length zeros on entry.
     */
    public static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern, int[] counters) throws NotFoundException {
        int patternLength = pattern.length;
        //end
        int width = row.getSize();
        //跳到第一个对应颜色的点
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        boolean isWhite = whiteFirst;
        int counterPosition = 0;    //当前记忆点
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            // XOR is true while the pixel still belongs to the run being counted.
            if (row.get(x) ^ isWhite) {
                //当前不是分割颜色
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    //达到最后一位
                    //边框对比
                    //0.7 block精度
                    if (OneDReader.patternMatchVariance(counters, pattern, 7.0F / 10) < 0.48F) {
                        return new int[]{patternStart, x};
                    }
                    // On a miss, drop one bar and one space so the window still starts on the same
                    // color, and move patternStart past them.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    // The slot freed at the end of the window is then set to 1 for the pixel that
                    // started the new run.
                    counterPosition--;
                } else counterPosition++;
                //下一个单位
                counters[counterPosition] = 1;

                //当前黑白
                isWhite = !isWhite;
            }
        }
        // A pattern whose last run ends at the row's right edge is never tested, because testing
        // only happens on a color change.
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Attempts to decode a single UPC/EAN-encoded digit.
     *
     * @param row row of black/white values to decode
     * @param counters the counts of runs of observed black/white/black/... values
     * @param rowOffset horizontal offset to start decoding from
     * @param patterns the set of patterns to use to decode -- sometimes different encodings
     *   for the digits 0-9 are used, and this indicates the encodings for 0 to 9 that should
     *   be used
     * @return index of the best matching pattern
     * @throws NotFoundException if digit cannot be decoded
     */
    //具体识别
    //最优匹配
    public static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws NotFoundException {
        // Fills counters with the widths of the next counters.length runs starting at rowOffset.
        OneDReader.recordPattern(row, rowOffset, counters);

        // Also acts as the acceptance ceiling: a digit whose best variance is not below 0.48 is
        // rejected.
        float bestVariance = 0.48F;      //best variance
        //匹配对象
        int bestMatch = -1;              //match index
        int max = patterns.length;

        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];

            //最优匹配
            float variance = OneDReader.patternMatchVariance(counters, pattern, 0.7F);
            // Strict comparison, so on a tie the lower index wins.
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }

        //结果 : match index
        if (bestMatch >= 0)  return bestMatch;
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Subclasses override this to decode the portion of a barcode between the start
     * and end guard patterns.
     *
     * @param row row of black/white values to search
     * @param startRange start/end offset of start guard pattern
     * @param resultString {@link StringBuilder} to append decoded chars to
     * @return horizontal offset of first pixel after the "middle" that was decoded
     * @throws NotFoundException if decoding could not complete successfully
     */
    public abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString) throws NotFoundException;

    public int[] decodeEnd(BitArray row, int endStart) throws NotFoundException {
        int[] startEndPattern = UpcEanReader.startEndPattern;
        // A fresh counter array is passed because findGuardPattern needs zeroed counters.
        return findGuardPattern(row, endStart, false, startEndPattern, new int[startEndPattern.length]);
    }

    /**
     * Computes the UPC/EAN checksum on a string of digits and reports
     * whether the checksum is correct or not.
     *
     * @param s string of digits to check
     * @return true iff string of digits passes the UPC/EAN checksum algorithm
     * @throws FormatException if the string does not contain only digits
     */
    public boolean checkChecksum(String s) throws FormatException {
        int length = s.length();
        // An empty string fails instead of throwing.
        if (length == 0) return false;

        int sum = 0;
        for (int i = length - 2; i >= 0; i -= 2) {
            //数字字符 -- [0,9]
            int digit = s.charAt(i) - '0';
            //数字判断
            if (digit < 0 || digit > 9) throw FormatException.getFormatInstance();
            sum += digit;
        }
        sum *= 3;
        // This pass includes the check digit itself at length-1.
        for (int i = length - 1; i >= 0; i -= 2) {
            //数字字符 -- [0,9]
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    //步骤解析
    public Result decodeRowWithCallbacks(int rowNumber, BitArray row, int[] startGuardRange, Map<DecodeHintType,?> hints) throws ChecksumException, FormatException, NotFoundException {

        //配置
        //callback
        ResultPointCallback resultPointCallback =
                hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

        //回调处理 : 左右识别标识
        if (resultPointCallback != null) {
            // Callback points are the centers of guards, and endStart for the middle.
            resultPointCallback.foundPossibleResultPoint(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
        }

        //识别
        //重置
        StringBuilder result = resultBuilder;
        result.setLength(0);

        // L AND G patterns
        int endStart = decodeMiddle(row, startGuardRange, result);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
        }

        int[] endRange = decodeEnd(row, endStart);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }

        //结果验证 : 结束守护图案后面的静区需为空白
        int end = endRange[1];
        // The quiet zone after the end guard must be as wide as the guard. quietEnd reaching
        // row.getSize() rejects a guard that touches the right edge.
        int quietEnd = end + (end - endRange[0]);

        if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) throw NotFoundException.getNotFoundInstance();

        //结果
        String resultString = result.toString();

        //取出长度
        if (resultString.length() < 8) throw FormatException.getFormatInstance();

        if (!checkChecksum(resultString)) throw ChecksumException.getChecksumInstance();

        //结果坐标 : 2点矩形坐标
        float left = (float) (startGuardRange[1] + startGuardRange[0]) / 2.0f;
        float right = (float) (endRange[1] + endRange[0]) / 2.0f;

        //解析结果
        BarcodeFormat format = getBarcodeFormat();
        //结果 : [left,right]
        Result decodeResult = new Result(resultString,
                null, // no natural byte representation for these barcodes
                new ResultPoint[]{
                        new ResultPoint(left, (float) rowNumber),
                        new ResultPoint(right, (float) rowNumber)},
                format);


        // Stays 0 when no extension is read.
        int extensionLength = 0;

        //扩展长度结果
        //2结果合并
        try {
            Result extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);

            //配套标识
            decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());

            //配套数据
            decodeResult.putAllMetadata(extensionResult.getResultMetadata());

            //坐标
            ResultPoint[] extensionPoints = extensionResult.getResultPoints();
            ResultPoint[] resultPoints = decodeResult.getResultPoints();
            if (resultPoints == null) {
                resultPoints = extensionPoints;
            } else if (extensionPoints != null && extensionPoints.length > 0) {
                ResultPoint[] combinedPoints = new ResultPoint[resultPoints.length + extensionPoints.length];
                System.arraycopy(resultPoints, 0, combinedPoints, 0, resultPoints.length);
                System.arraycopy(extensionPoints, 0, combinedPoints, resultPoints.length, extensionPoints.length);
                resultPoints = combinedPoints;
            }
            decodeResult.addResultPoints(extensionPoints);

            extensionLength = extensionResult.getText().length();
        } catch (ReaderException re) {
            // continue
        }

        //提示对象
        int[] allowedExtensions =
                hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);

        // With this hint, the extension length must be listed. List 0 to also accept codes without
        // an extension.
        if (allowedExtensions != null) {
            boolean valid = false;
            //变量对比
            for (int length : allowedExtensions) {
                if (extensionLength == length) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw NotFoundException.getNotFoundInstance();
            }
        }

        //显示国家数据
        //EAN 13 UPC A 判断
        if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
            //国家对象
            CountryLookup countryLookup = this.countryCodes;
            String countryID = null;

            //按需初始化
            countryLookup.initIfNeeded();

            //数字解析
            int lookupNumeric = Integer.parseInt(resultString.substring(0, 3));

            //数据数量
            int m = countryLookup.ranges.size();

            //循环数据匹配
            for (int q = 0; q < m; q++) {
                //匹配对象
                int[] irange = countryLookup.ranges.get(q);

                // The loop stops at the first range above the value, so ranges are expected in
                // ascending order.
                int lower = irange[0];  //如果识别数据小于开始 则判失败
                if (lookupNumeric < lower) {
                    break;
                } else {
                    // A one-element range matches just that single value.
                    int upper = irange.length == 1 ? lower : irange[1];
                    //结束比较
                    if (lookupNumeric <= upper) {
                        countryID = countryLookup.countryIdentifiers.get(q);
                        break;
                    }
                }
            }

            //国家结果
            if (countryID != null) {
                decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
            }
        }

        return decodeResult;
    }

}
