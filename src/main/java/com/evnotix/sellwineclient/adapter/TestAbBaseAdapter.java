/*
 * Binds a BaseVo list to the main layout through AbBaseAdapter. Its setView leaves each row as
 * inflated, with no data written to it.
 */
package com.evnotix.sellwineclient.adapter;

import android.content.Context;
import android.view.View;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.BaseVo;

import java.util.List;

public class TestAbBaseAdapter extends AbBaseAdapter<BaseVo> {

   public TestAbBaseAdapter(Context context, List<BaseVo> data) {
      super(context, R.layout.main, data);
   }

   @Override
   void setView(int position, View convertView) {
   }
}
