package net.zennora.videosdk;

//一次通话结束的原因
public enum CallEndReason {
	/**
	 * Declaration order fixes ordinal(); add new reasons at the end.
	 */
	rejected,//拒绝呼叫
	hangupByPeer, //对方挂断
	callCancelled, //取消呼叫
	hangup,//自己挂断
	exception, //异常
	hangupByNurse,//对方护士挂断
	hangupByManager//对方视频客服挂断
}
