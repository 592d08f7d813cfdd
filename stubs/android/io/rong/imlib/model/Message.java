// Stand-in for the RongCloud IM lib SDK: a chat message.
package io.rong.imlib.model;

public class Message {

	private final MessageContent content;

	public Message(MessageContent content) {
		this.content = content;
	}

	public MessageContent getContent() {
		return content;
	}
}
