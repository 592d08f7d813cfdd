/*
 * Binds items of any type to a row by reflection. Each field declared on the item's class is
 * matched to a view whose id resource has the same name, and TextViews receive the field's value
 * as text. Data storage and layout inflation belong to AbBaseAdapter, with setView as the per-row
 * hook.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotix.sellwineclient.util.ResUtiles;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 建议所有定义在data目录下的类，都可以继承这个，统一页面编写
 * 
 * @param <T>
 */
public class SimpleBaseAdapter<T> extends AbBaseAdapter<T> {

    private Field[] fields;

    private Bitmap defaultPic;

    public void setDefaultPic(Bitmap defaultPic) {
	this.defaultPic = defaultPic;
    }

    /**
     * 创建一个新的实例 SimpleBaseAdapter.
     * 
     * @param context
     * @param layoutId
     */
    public SimpleBaseAdapter(Context context, int layoutId) {
	super(context, layoutId);
    }

    /**
     * 创建一个新的实例 SimpleBaseAdapter.
     * 
     * @param context
     * @param layoutId
     * @param data
     */
    public SimpleBaseAdapter(Context context, int layoutId, List<T> data) {
	super(context, layoutId, data);
    }

    @Override
    void setView(int position, View convertView) {
	// Fields are read once, from the class of the first item bound, and reused for every later
	// row, so all items must share that class. getDeclaredFields skips inherited fields.
	if (fields == null) {
	    fields = getItem(position).getClass().getDeclaredFields();
	}
	if (fields == null || fields.length <= 0) {
	    return;
	}
	// 按字段名查找同名id的控件，并显示该字段的值
	for (Field f : fields) {
	    // Each field is handled in its own try block, so a field with no matching view or no
	    // readable value is printed and skipped while the others still bind. A null value shows as
	    // the text "null".
	    try {
		f.setAccessible(true);
		View view = ViewHolder.getViewById(convertView, ResUtiles.getIdForName(context, f.getName()));
		
		 T t = getItem(position); String value = String.valueOf(f.get(t));
		if (view instanceof TextView) {
		    TextView tV = (TextView) view;
		    tV.setText(value);
		} else if (view instanceof ImageView) {
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

}
