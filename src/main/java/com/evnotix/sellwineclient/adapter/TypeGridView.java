/*
 * Builds a pop-up grid for choosing a wine type. It inflates popwindow_list_view, fills its
 * GridView from the WineListBean list and exposes the inflated root and its inner view through
 * getters. Selecting a cell stores the entry's sid in the shared Conta.SECOND_TYPE and sends a
 * message carrying the entry's name to the caller's Handler. The constructor stores its arguments
 * before calling init, because init and the grid adapter read them.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.IBase;
import com.evnotix.sellwineclient.beans.WineListBean;
import com.evnotix.sellwineclient.config.Conta;

import java.util.List;

/**
 * 类描述:筛选
 */
public class TypeGridView implements IBase {

	private View popView;
	private GridView listView;
	private View view;
	private Context context;
	private List<WineListBean> wineListBeans;
	private Handler handler;

	public TypeGridView(Context context, List<WineListBean> wineListBeans,Handler handler) {
		this.context = context;
		this.wineListBeans = wineListBeans;
		this.handler=handler;
		init();
		addListener();
	}

	public View getPopView() {
		return popView;
	}

	public void setPopView(View popView) {
		this.popView = popView;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public void init() {
		// popwindowView
		popView = LayoutInflater.from(context).inflate(R.layout.popwindow_list_view, null);
		listView = (GridView) popView.findViewById(R.id.listView1);
		view = popView.findViewById(R.id.view);
		listView.setAdapter(new PopListAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// SECOND_TYPE is static shared state and is set before the message is sent, so it
				// already holds the new sid when the Handler processes the message.
				Conta.SECOND_TYPE=wineListBeans.get(position).getSid();
				
				// The message carries what 2, arg1 23 and the chosen name as obj.
				Message msg=new Message();
				msg.what=2;
				msg.arg1=23;
				msg.obj=wineListBeans.get(position).getName();
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void addListener() {
	}

	public interface IOnAge {
		void getAge(int[] age);
	}

	/**
	 * Reads the outer wineListBeans on every call, so it shows the list as it stands at that
	 * moment. getItem returns the name String rather than the bean.
	 */
	class PopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return wineListBeans.size();
		}

		@Override
		public String getItem(int position) {
			return wineListBeans.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_typegrid, null);
			}
			// Looks up the text view on every bind, without a holder.
			TextView textView = (TextView) convertView.findViewById(R.id.item_typetext);
			textView.setText(wineListBeans.get(position).getName());
			return convertView;
		}
	}
}
