/*
 * Callbacks for room events: entering a room, remote users joining or leaving, and local or remote
 * media becoming available.
 */
package app.localstream;

import java.util.ArrayList;

import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public interface RoomListener {
	/**
	 * RoomTask passes its user id list and its self id here.
	 */
	void onEnterRoom(ArrayList<String> arrayList, String meetingId);

	void onRemoteJoinToRoom(String userId, String meetingId);

	/**
	 * 添加本地媒流到stream
	 */
	void onSetLocalStream(MediaStream mediaStream, String me);

	/**
	 * 添加其他端的流到stream
	 */
	void onAddRemoteStream(MediaStream mediaStream, String userId);

	/**
	 * 添加其他端视频流,设置画面
	 */
	void onAddTrack(VideoTrack videoTrack, String userid);

	void onCloseWithId(String userId);

}
