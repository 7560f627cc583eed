package net.zennora.videosdk;

public enum Status {
	/**
	 * Declaration order fixes ordinal(); add new states at the end.
	 */
	normal,//通常状态
	callring,//护士输入呼叫用户id时
	calling,//正在已经发起通话请求
	onIncomingCall,//正处于远端的通话请求（本地有效）
	incomingCallRing//护士来电响起时页面
}
