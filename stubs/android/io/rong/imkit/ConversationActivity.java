// Stand-in for the RongCloud IM kit SDK: its plain conversation screen, opened by the
// rong://<package>/conversation/private link. It shows the title and the messages kept for the
// conversation (there is no chat server), and a location button when the app registered that extension.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.List;

public class ConversationActivity extends Activity {

	private List<Message> messages;
	private ArrayAdapter<Message> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		messages = RongIM.getInstance().getMessages(uri.getQueryParameter("targetId"));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(uri.getQueryParameter("title"));
		root.addView(title);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<Message>(this, 0, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return row(getItem(position));
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.behaviorListener.onMessageClick(ConversationActivity.this, view, messages.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		InputProvider.ExtendProvider[] providers = RongIM.extendProviders.get(Conversation.ConversationType.PRIVATE);
		for (int i = 0; providers != null && i < providers.length; i++) {
			if (providers[i] instanceof LocationInputProvider) {
				Button location = new Button(this);
				location.setText("位置");
				location.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendLocation();
					}
				});
				root.addView(location);
			}
		}
		setContentView(root);
	}

	/** A message row: the sender's name (tapping it hands the user to the app) over the message. */
	private View row(Message message) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.VERTICAL);
		final UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
		TextView name = new TextView(this);
		name.setText(sender == null ? message.getSenderUserId() : sender.getName());
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.behaviorListener.onUserPortraitClick(ConversationActivity.this,
						Conversation.ConversationType.PRIVATE, sender);
			}
		});
		row.addView(name);
		TextView text = new TextView(this);
		text.setText("[位置] " + ((LocationMessage) message.getContent()).getPoi());
		row.addView(text);
		return row;
	}

	/** Sends the location stand-in's current fix from the current user, its place named by its coordinates. */
	private void sendLocation() {
		BDLocation fix = new LocationClient(this).getLastKnownLocation();
		if (fix == null) {
			Toast.makeText(this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
			return;
		}
		String place = fix.getLatitude() + "," + fix.getLongitude();
		messages.add(new Message(RongIM.currentUserId,
				LocationMessage.obtain(fix.getLatitude(), fix.getLongitude(), place)));
		adapter.notifyDataSetChanged();
	}
}
