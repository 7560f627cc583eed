/*
 * Pairs each SDK error with a code string and a readable message, both kept in public fields;
 * VideoSDK passes CallStatusError's code to the listener whenever a call-status change is refused.
 */
package net.zennora.videosdk;

public enum  VideoError {
    CallStatusError("800001", "Call status error!"),//呼叫状态错误

    RecorderNullError("recorder.null", "Havn't init the recorder!"),


    ChannelNotExit("video.channelNotExist", "channelNotExist"),
    NOACCESSVIDEO("video.noAccessVideo","No access to video"),
    NOACCESSAUDIO("video.noAccessAudio","No access to audio");



    public String errorCode;
    public String errorMessage;

    VideoError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

}
