// Stand-in for the RongCloud IM kit SDK: keeps listeners, the user-info provider and cache, the private chats started
// and the messages of each; ConversationActivity is its conversation screen.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, android.view.View view, io.rong.imlib.model.Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, android.view.View view, io.rong.imlib.model.Message message);
	}

	private static final RongIM INSTANCE = new RongIM();
	static ConversationBehaviorListener behaviorListener;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	static String currentUserId;
	static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
			new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);

	private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/** No chat server here: any non-empty token is taken as valid and names the current user. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					currentUserId = token;
					callback.onSuccess(token);
				}
			}
		});
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userCache.put(userInfo.getUserId(), userInfo);
	}

	/** A user's info from the cache, else from the app's provider (cached when the app asked for it); null if neither knows. */
	UserInfo getUserInfo(String userId) {
		UserInfo info = userCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo) {
				userCache.put(userId, info);
			}
		}
		return info;
	}

	/** The messages of the private conversation with targetId, oldest first. */
	List<Message> getMessages(String targetId) {
		if (!messages.containsKey(targetId)) {
			messages.put(targetId, new ArrayList<Message>());
		}
		return messages.get(targetId);
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public void setMessageAttachedUserInfo(boolean state) {
		// The flag is only stored in this stub, so sent messages never carry the sender's info. In
		// the RongCloud kit, setting it to true makes each sent message carry the current user's
		// info.
		messageAttachedUserInfo = state;
	}

	/** The private conversations started so far, oldest first. */
	public List<Conversation> getConversationList() {
		return conversations;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		boolean known = false;
		for (Conversation c : conversations) {
			known |= c.getTargetId().equals(targetId);
		}
		if (!known) {
			conversations.add(new Conversation(targetId, title));
		}
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath("private").appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
