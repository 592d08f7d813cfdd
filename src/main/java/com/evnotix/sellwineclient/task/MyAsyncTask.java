/*
 * Base class for background jobs. It wraps AsyncTask with a progress dialog, an optional network
 * check and an optional cache step, while the work itself comes from the ITask methods a subclass
 * provides. onPreExecute cancels the task with a toast when the config requires a network and none
 * is available. Otherwise it shows the dialog and runs setViewFromCache. doInBackground calls
 * execInBackground and cancels the task if it throws. AsyncTask then calls onCancelled instead of
 * onPostExecute, so either after or exception follows dismissing the dialog.
 */
package com.evnotix.sellwineclient.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.util.NetWorkUtil;
import com.evnotix.sellwineclient.util.TextUtil;

public abstract class MyAsyncTask<Result> extends AsyncTask<Void, Void, Result>
		implements ITask<Void, Void, Result> {

	/**
	 * The constructor stores its dialog in this default config. setConfig replaces the whole
	 * object, so a new config keeps no dialog unless it carries its own.
	 */
	protected TaskConfig config = new TaskConfig();

	/**
	 * 
	 * 
	 * 构造函数，loadStr为空时进度弹出框显示"加载中"。
	 * 
	 * 
	 */
	public MyAsyncTask(Context context, String loadStr) {

		ProgressDialog progressDialog = new ProgressDialog(context);

		if (TextUtil.IsEmpty(loadStr)) {
			progressDialog.setMessage("加载中");
		} else {
			progressDialog.setMessage(loadStr);
		}

		config.setProgressDialog(progressDialog);
	}

	/**
	 * 
	 * 
	 * 设置配置参数
	 * 
	 * 
	 * @param config
	 *            配置参数对象
	 * 
	 * @return 返回异步类对象
	 */
	public MyAsyncTask<Result> setConfig(TaskConfig config) {

		this.config = config;

		// Returning this lets setConfig be chained before execute.
		return this;
	}

	/**
	 * 
	 * 
	 * 获取配置参数对象
	 * 
	 * 
	 * @return 配置参数对象
	 */
	public TaskConfig getConfig() {
		return config;
	}

	/**
	 * 
	 * 
	 * 
	 * 异步任务执行前，在ui线程执行， 弹出进度条框
	 * 
	 * 
	 */
	@Override
	protected void onPreExecute() {

		if (config.isNetRequired()
				&& !(NetWorkUtil.isNetAvailable(SinoApplication.getInstance()))) {

			noNetWorkCall();

			// Cancelling here means AsyncTask ends the task through onCancelled, which dismisses
			// the dialog and calls exception.
			cancel(true);

		} else {

			if (config.isShowDialog()) {
				showDialog();
			}
			if (config.isCache()) {

				try {
					// A failing cache step is only printed; the background work still runs.
					setViewFromCache();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}
	}

	public void noNetWorkCall() {

		Context context = SinoApplication.getInstance();

		Toast.makeText(context, context.getString(R.string.no_connections),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 先从缓存设置视图等操作，默认为空方法，根据需求覆盖
	 * 
	 * 
	 */
	protected void setViewFromCache() throws Exception {

	}

	/**
	 * 
	 * 
	 * 异步任务执行的后台操作，在非ui线程执行
	 * 
	 * @return 返回执行结果
	 * 
	 * @see ITask#execInBackground()
	 */
	@Override
	protected Result doInBackground(Void... params) {

		Result result = null;

		try {
			result = execInBackground(params);
		} catch (Exception e) {
			e.printStackTrace();
			// The result passed on stays null, and because the task is cancelled it reaches
			// onCancelled rather than after.
			cancel(false);
		}

		return result;
	}

	/**
	 * 
	 * 后台数据处理完毕后执行，此内存释放操作和UI绑定操作
	 * 
	 * @param result
	 *            执行结果
	 * 
	 * @see ITask#after()
	 */
	@Override
	protected void onPostExecute(Result result) {

		super.onPostExecute(result);

		dismissDialog();// 取消进度条框 

		after(result);
	}

	/**
	 * 
	 * 任务被取消后，在ui线程执行，取消进度条
	 * 
	 * @param o
	 *            执行异常结果
	 * 
	 */
	@Override
	protected void onCancelled(Result o) {

		dismissDialog();

		exception();
	}

	/**
	 * 
	 * 显示进度条框，在ui线程执行
	 * 
	 * 
	 */
	public void showDialog() {

		// Both null checks are needed because setConfig can install a config without a progress
		// dialog.
		if (config != null && config.getProgressDialog() != null) {
			if (!config.getProgressDialog().isShowing()) {
				config.getProgressDialog().show();
			}
		}
	}

	/**
	 * 
	 * 取消进度条框，在ui线程执行
	 * 
	 * 
	 */
	public void dismissDialog() {

		if (config != null && config.getProgressDialog() != null) {
			if (config.getProgressDialog().isShowing()) {
				config.getProgressDialog().dismiss();
			}
		}
	}
}
