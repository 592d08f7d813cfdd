/*
 * Abstract fragment base that inflates a shared template layout and inserts the subclass view from
 * createViewAdded into mainBody. It hides the title bar unless isTemplate is true. The inner
 * LoadNetDataTask runs network loads through MyAsyncTask. Its loadData builds a LocalTask with
 * taskConfig and executes it. On success, after hides the reload view and renders the result. On
 * failure, exception tries the cache if enabled, otherwise it shows the reload view. Rendering
 * goes either to the subclass's setView or to reflection-based setViewSimple, depending on
 * config.isTemplateEngine. Tasks must be constructed after onCreateView, because their constructor
 * uses reLoadView.
 */
package com.evnotix.sellwineclient.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.BaseVo;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.task.MyAsyncTask;
import com.evnotix.sellwineclient.task.TaskConfig;
import com.evnotix.sellwineclient.util.ResUtiles;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
	protected ViewGroup mainBody;
	protected ImageButton templateButtonLeft;
	protected TextView titleView;
	protected Bitmap defaultPic;
	/**
	 * Read only in onCreateView, so a subclass must set it before the view is created.
	 */
	protected boolean isTemplate = false;
	private View reLoadView;
	private View titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Final, so subclasses supply content only through createViewAdded.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.template, null);
		mainBody = (ViewGroup) view.findViewById(R.id.view_mainBody);
		reLoadView = view.findViewById(R.id.reLoadView);
		reLoadView.setVisibility(View.GONE);
		titleBar = view.findViewById(R.id.titleBar);
		templateButtonLeft = (ImageButton) view.findViewById(R.id.title_but_left);
		templateButtonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes this fragment from its manager rather than popping the back stack.
				getFragmentManager().beginTransaction().remove(BaseFragment.this).commit();
			}
		});
		titleView = (TextView) view.findViewById(R.id.title_text);
		if (!isTemplate) {
			titleBar.setVisibility(View.GONE);
		}
		// Called after mainBody and titleView are assigned, so subclasses can use them inside
		// createViewAdded.
		mainBody.addView(createViewAdded(inflater, savedInstanceState));
		return view;
	}

	/**
	 * Unchecked cast: a wrong target type shows up as a ClassCastException at the caller's
	 * assignment.
	 */
	protected <T extends View> T getViewById(View v, int id) {
		return (T) v.findViewById(id);
	}

	public abstract View createViewAdded(LayoutInflater mInflater, Bundle savedInstanceState);

	public abstract class LoadNetDataTask<Result> {
		/**
		 * Replaced by setTaskConfig, and the replacement drops the progress dialog set up in the
		 * constructor.
		 */
		TaskConfig taskConfig = new TaskConfig();

		public LoadNetDataTask() {
			// Uses getActivity and reLoadView, so construct tasks only while attached and after
			// onCreateView.
			ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("加载中");
			taskConfig.setProgressDialog(progressDialog);
			// Tapping the reload view reruns loadData with the current taskConfig.
			reLoadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData();
				}
			});
		}

		public LoadNetDataTask<Result> setTaskConfig(TaskConfig taskConfig) {
			this.taskConfig = taskConfig;
			return this;
		}

		public TaskConfig getTaskConfig() {
			return taskConfig;
		}

		public abstract Result execInBackground() throws Exception;

		public abstract Result loadFromCache() throws Exception;

		public abstract void setView(Result result);

		/**
		 * Each call creates and executes a new LocalTask; earlier tasks are not cancelled here.
		 */
		public void loadData() {
			class LocalTask extends MyAsyncTask<Result> {
				public LocalTask(Context context) {
					super(context, null);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				public void setViewFromCache() throws Exception {
					Result result = loadFromCache();
					if (result instanceof BaseVo) {
						if ("0".equals(((BaseVo) result).getCode())) {
							if (config.isTemplateEngine()) {
								setViewSimple(result);
							} else {
								setView(result);
							}
						}
					} else {
						if (config.isTemplateEngine()) {
							setViewSimple(result);
						} else {
							setView(result);
						}
					}
				}

				@Override
				public void after(Result result) {
					// Hiding it here clears a failure shown by an earlier attempt once a retry
					// succeeds.
					reLoadView.setVisibility(View.GONE);
					if (config.isTemplateEngine()) {
						setViewSimple(result);
					} else {
						setView(result);
					}
				}

				@Override
				public void exception() {
					// With caching on, a cache load that throws falls back to the reload view.
					if (config.isCache()) {
						try {
							setViewFromCache();
						} catch (Exception e) {
							e.printStackTrace();
							showReloadViewIfNeeded();
						}
					}else{
						showReloadViewIfNeeded();
					}
					
				}
				
				private void showReloadViewIfNeeded(){
					if (config.isShowReloadView()) {
						reLoadView.setVisibility(View.VISIBLE);
					}				
				}

				// fills views whose id name matches a field name of the result
				private void setViewSimple(Result result) {
					// Only fields declared on the result's own class are bound; inherited fields
					// are ignored.
					Field[] fields = result.getClass().getDeclaredFields();
					if (fields == null || fields.length <= 0) {
						return;
					}
					for (Field field : fields) {
						try {
							field.setAccessible(true);
							// When no view in mainBody matches the field name, view is null,
							// neither branch runs and the field is skipped.
							View view = mainBody.findViewById(ResUtiles.getIdForName(SinoApplication.getInstance(), field.getName()));
							// A null field becomes the text "null".
							String value = String.valueOf(field.get(result));
							if (view instanceof TextView) {
								TextView tV = (TextView) view;
								tV.setText(value);
							} else if (view instanceof ImageView) {
								// TODO 这里应该使用imageLoad的工具将网址转换成图片
							}
						} catch (Exception e) {
							// Errors are caught per field, so one failing field does not stop the
							// others.
							e.printStackTrace();
						}
					}
				}

				@Override
				public Result execInBackground(Void... params) throws Exception {
					// Forwards MyAsyncTask's background hook to the outer abstract method and
					// ignores params.
					return LoadNetDataTask.this.execInBackground();
				}
			}
			// The task gets the activity as context and this loader's taskConfig.
			new LocalTask(getActivity()).setConfig(taskConfig).execute();
		}
	}
}
