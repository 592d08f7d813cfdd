// Stand-in for the RongCloud IM lib SDK: the connect callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

	/** No chat server here, so connecting never fails with a code. */
	public enum ErrorCode {
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
