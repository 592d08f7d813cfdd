/*
 * Shows the RongIM conversation list as plain title rows and opens a private chat when a row is
 * tapped. onCreateView wires the click listener, and onResume rebuilds both the conversation
 * snapshot and the adapter each time the screen returns. Because both come from the same snapshot,
 * a row's position indexes its conversation.
 */
package com.evnotix.sellwineclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnotix.sellwineclient.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：已开始的私聊会话列表
 */
public class MessageFragment extends Fragment {

	private ListView lv_message;
	private List<Conversation> conversations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_message, null);
		lv_message = (ListView) v.findViewById(R.id.lv_message);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the snapshot taken in the latest onResume, whose order matches the titles
				// in the current adapter.
				Conversation c = conversations.get(position);
				RongIM.getInstance().startPrivateChat(getActivity(), c.getTargetId(), c.getConversationTitle());
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次显示时刷新会话列表
		conversations = new ArrayList<Conversation>(RongIM.getInstance().getConversationList());
		List<String> titles = new ArrayList<String>();
		for (Conversation c : conversations) {
			titles.add(c.getConversationTitle());
		}
		// A fresh adapter replaces the previous one on every resume, so the rows always match the
		// snapshot above.
		lv_message.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}
}
