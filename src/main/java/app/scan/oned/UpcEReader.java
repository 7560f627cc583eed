/*
 * Decodes one row of a UPC-E barcode, producing eight digits. decodeMiddle reads six data digits
 * after the start guard and records which of them used the reversed (G) width patterns. That
 * parity bit pattern selects a number-system digit, which is put in front, and a check digit,
 * which is added at the end. decodeEnd then finds the end guard. checkChecksum expands the eight
 * digits to a twelve-digit UPC-A string before running the inherited checksum, and the base class
 * calls these steps in that order.
 */
package app.scan.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * <p>Implements decoding of the UPC-E form of UPC barcodes.</p>
 */
public final class UpcEReader extends UpcEanReader {
    
    public static final int[] upceMiddlePattern = {1, 1, 1, 1, 1, 1};
    /**
     * Row 0 holds the parity values for number system 0 and row 1 those for number system 1; the
     * column index is the check digit that a match yields.
     */
    public static final int[][] numSysAndCheckPatterns = {{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};

    //数字图形模块
    public final int[] decodeMiddleCounters;

    public UpcEReader() {
        super();
        // One buffer of four run widths serves every digit of every call on this instance, so
        // decodeMiddle reuses it rather than allocating.
        decodeMiddleCounters = new int[4];
    }

    @Override
    public int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws NotFoundException {
        final int[] counters = decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;

        int end = row.getSize();
        int rowOffset = startRange[1];

        //记录每位数字用的是 L 码还是 G 码
        int lgPattern = 0;

        // The loop stops early once the offset reaches the row end, leaving fewer than six digits;
        // that usually fails the parity lookup below.
        for (int i = 0; i < 6 && rowOffset < end; i++) {
            //具体识别
            int bestMatch = decodeDigit(row, counters, rowOffset, lAndGPatterns);

            // Indices 10-19 in lAndGPatterns are the G forms of digits 0-9, so modulo 10 gives the
            // digit in both cases.
            result.append((char) ('0' + bestMatch % 10));
            for (int c : counters) {
                rowOffset += c;
            }
            //位数据分配 5 4 3 2 1 0
            if (bestMatch >= 10) {
                // Digit i sets bit 5-i, so G on the first three digits gives 32+16+8 = 56, which
                // matches row 0, column 0: number system 0, check digit 0.
                lgPattern |= 1 << (5 - i);
            }
        }

        //由 L/G 组合确定数字系统和校验位
        determineNumSysAndCheckDigit:
        {
            for (int iNumSys = 0; iNumSys <= 1; iNumSys++) {
                for (int iCheck = 0; iCheck < 10; iCheck++) {
                    //枚举模板
                    if (lgPattern == numSysAndCheckPatterns[iNumSys][iCheck]) {
                        //数字系统
                        result.insert(0, (char) ('0' + iNumSys));
                        //校验位
                        result.append((char) ('0' + iCheck));
                        break determineNumSysAndCheckDigit;
                    }
                }
            }
            // Reached only when no entry in either row equals lgPattern.
            throw NotFoundException.getNotFoundInstance();
        }
        return rowOffset;
    }

    /**
     * 查找结束守护图案 (先白后黑)
     */
    @Override
    public int[] decodeEnd(BitArray row, int endStart) throws NotFoundException {
        return findGuardPattern(row, endStart, true, upceMiddlePattern, new int[upceMiddlePattern.length]);
    }

    @Override
    public boolean checkChecksum(String s) throws FormatException {
        //重写 : 先展开为 UPC-A 再校验
        char[] upceChars = new char[6];
        // Needs at least eight characters; the base class rejects shorter strings before calling
        // this.
        s.getChars(1, 7, upceChars, 0);

        StringBuilder sb = new StringBuilder(12);
        sb.append(s.charAt(0));
        char lastChar = upceChars[5];
        // The last data digit picks the zero-fill layout, e.g. "01234565" has last digit 6, giving
        // "0" + "12345" + "0000" + "6" + "5" = "012345000065".
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                sb.append(upceChars, 0, 2);
                sb.append(lastChar);
                sb.append("0000");
                sb.append(upceChars, 2, 3);
                break;
            case '3':
                sb.append(upceChars, 0, 3);
                sb.append("00000");
                sb.append(upceChars, 3, 2);
                break;
            case '4':
                sb.append(upceChars, 0, 4);
                sb.append("00000");
                sb.append(upceChars[4]);
                break;
            default:
                sb.append(upceChars, 0, 5);
                sb.append("0000");
                sb.append(lastChar);
                break;
        }
        sb.append(s.charAt(7));
        return super.checkChecksum(sb.toString());
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }
}
