// Stand-in for the RongCloud IM lib SDK: a conversation with one target.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}

	private final String targetId;
	private final String conversationTitle;

	public Conversation(String targetId, String conversationTitle) {
		this.targetId = targetId;
		this.conversationTitle = conversationTitle;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}
}
