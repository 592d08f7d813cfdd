// Stand-in for the RongCloud IM lib SDK: a chat message and the id of the user who sent it.
package io.rong.imlib.model;

public class Message {

	private final String senderUserId;
	private final MessageContent content;

	public Message(String senderUserId, MessageContent content) {
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
