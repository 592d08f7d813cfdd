// Stand-in for the SwipeMenuListView library: a ListView whose rows show their menu buttons when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX, downY;
	private int openPosition = -1;
	private MenuAdapter menuAdapter;

	/**
	 * Only the XML-inflation constructor exists here; the library also offers others.
	 */
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		openPosition = -1;
		menuAdapter = new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				int position = pointToPosition((int) downX, (int) downY);
				if (position != INVALID_POSITION) {
					// Unlike the library, where the row follows the finger and animates open, this
					// stub only shows or hides the buttons once the finger lifts. A right swipe
					// closes the open row.
					openPosition = dx < 0 ? position : -1;
					menuAdapter.notifyDataSetChanged();
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Puts each row of the caller's adapter beside its (hidden) menu buttons. */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		public int getCount() {
			return adapter.getCount();
		}

		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new LinearLayout(getContext());
				row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				row.addView(menuView());
			}
			row.getChildAt(1).setVisibility(position == openPosition ? VISIBLE : GONE);
			row.setTag(position);
			return row;
		}

		private View menuView() {
			final LinearLayout buttons = new LinearLayout(getContext());
			final SwipeMenu menu = new SwipeMenu(getContext());
			menuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(getContext());
				button.setBackground(item.getBackground());
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setGravity(Gravity.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) ((View) buttons.getParent()).getTag();
						if (!onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							openPosition = -1;
							notifyDataSetChanged();
						}
					}
				});
				buttons.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			return buttons;
		}
	}
}
