/*
 * Process-wide static settings for the incoming ring screen, which reads them in onCreate, so a
 * change through a setter affects only screens created afterwards. Values are plain ints with no
 * range checks.
 */
package net.zennora.videosdk;

public class SDKConfiger {

    /**
     * -1 leaves the layout's font size; any other value is passed to TextView.setTextSize.
     */
    public static int incomingRingTitleFontSize = -1;//-1:缺省大小
    public static int incomingRingSubTitleFontSize = -1;
    /**
     * ARGB colour int passed to setBackgroundColor of the reject button; the answer colour below
     * is used the same way on the answer button.
     */
    public static int incomingRingBtnRejectBgColor = 0xFFFF0000;
    public static int incomingRingBtnAnswerBgColor = 0xFF02706F;
    public static int incomingRingBtnTextSize = -1;

    public static int getIncomingRingTitleFontSize() {
        return incomingRingTitleFontSize;
    }

    public static void setIncomingRingTitleFontSize(int incomingRingTitleFontSize) {
        SDKConfiger.incomingRingTitleFontSize = incomingRingTitleFontSize;
    }

    public static int getIncomingRingSubTitleFontSize() {
        return incomingRingSubTitleFontSize;
    }

    public static void setIncomingRingSubTitleFontSize(int incomingRingSubTitleFontSize) {
        SDKConfiger.incomingRingSubTitleFontSize = incomingRingSubTitleFontSize;
    }

    public static int getIncomingRingBtnRejectBgColor() {
        return incomingRingBtnRejectBgColor;
    }

    public static void setIncomingRingBtnRejectBgColor(int incomingRingBtnRejectBgColor) {
        SDKConfiger.incomingRingBtnRejectBgColor = incomingRingBtnRejectBgColor;
    }

    public static int getIncomingRingBtnAnswerBgColor() {
        return incomingRingBtnAnswerBgColor;
    }

    public static void setIncomingRingBtnAnswerBgColor(int incomingRingBtnAnswerBgColor) {
        SDKConfiger.incomingRingBtnAnswerBgColor = incomingRingBtnAnswerBgColor;
    }
}
