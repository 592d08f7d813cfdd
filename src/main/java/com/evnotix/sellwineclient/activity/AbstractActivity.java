/*
 * Gives every screen a shared template: a title bar with left and right buttons and text, a hidden
 * search bar, a hidden reload view, a status-bar spacer and a body container into which subclass
 * content is placed. The setContentView overloads redirect subclass layouts into mainBody, so
 * onCreate must run before any of them except the template call. LoadNetDataTask runs a background
 * load through MyAsyncTask and binds the result through setView or the reflection-based
 * setViewSimple. On failure it falls back to the cache or shows the reload view. onCreate also
 * stores the display size in Constants, and onPause and onResume report to MobclickAgent.
 */
package com.evnotix.sellwineclient.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.beans.BaseVo;
import com.evnotix.sellwineclient.config.Constants;
import com.evnotix.sellwineclient.task.MyAsyncTask;
import com.evnotix.sellwineclient.task.TaskConfig;
import com.evnotix.sellwineclient.util.ResUtiles;
import com.evnotix.sellwineclient.util.SystemBarTintManager;

import java.lang.reflect.Field;

/**
 * 基本activity类，包含声明周期，统一头部样式
 *
 */
public abstract class AbstractActivity extends FragmentActivity {

    /**
     * 模板
     */
    protected TextView templateTextViewLeft;
    protected TextView templateTextViewRight;
    protected ImageButton templateButtonLeft;
    protected ImageButton templateButtonRight;
    protected RelativeLayout llSearch;
    protected EditText search_edit;
    protected ViewGroup mainBody;
    protected View titleBar;
    protected Bitmap defaultPic;
    private View reLoadView;
    /** set TitleView */
    protected TextView titleView;
    protected Context mContext;
    /** 是否使用模板 */
    protected boolean isTemplate = true;
    protected ImageView ivStatusBar;

    /*
     * 初始化布局
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This resolves to the overridden setContentView, whose template branch is required here
        // because mainBody is still null until the next lines run.
        setContentView(R.layout.template);
        mContext = this;
        mainBody = (ViewGroup) findViewById(R.id.view_mainBody);
        reLoadView = findViewById(R.id.reLoadView);
        // The reload view starts hidden; only a failed LoadNetDataTask load with isShowReloadView
        // set makes it visible.
        reLoadView.setVisibility(View.GONE);
        titleBar = findViewById(R.id.titleBar);
        templateButtonLeft = (ImageButton) findViewById(R.id.title_but_left);
        templateTextViewLeft = (TextView) findViewById(R.id.title_tv_left);
        templateTextViewRight = (TextView) findViewById(R.id.title_tv_right);
        templateButtonRight = (ImageButton) findViewById(R.id.title_but_right);


        llSearch = (RelativeLayout) findViewById(R.id.llSearch);
        llSearch.setVisibility(View.GONE);
        search_edit = (EditText) findViewById(R.id.search_edit);

        ivStatusBar = (ImageView) findViewById(R.id.ivStatusBar);
        templateButtonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        titleView = ((TextView) findViewById(R.id.title_text));

        if (!isTemplate) {
            titleBar.setVisibility(View.GONE);
        } else {
            // Sizes the spacer to the status bar height so that, with a translucent status bar,
            // the title bar is not drawn under the system icons.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getStatusBarHeight());
            ivStatusBar.setLayoutParams(params);

            // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the spacer hidden
            // and the normal opaque status bar.
            if ((Build.VERSION.SDK_INT >= 19)) {
                ivStatusBar.setVisibility(View.VISIBLE);
                setTranslucentStatus(true);
                SystemBarTintManager mTintManager = new SystemBarTintManager(this);
                mTintManager.setStatusBarDarkMode(true, this);
                // 启用状态栏着色
                mTintManager.setStatusBarTintEnabled(true);
                // 设置状态栏颜色
                mTintManager.setStatusBarTintResource(android.R.color.transparent);
            }
        }
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // These are shared statics, so the most recently created activity overwrites the values
        // for all code that reads them.
        Constants.WINDOW_WIDTH = mDisplay.getWidth();
        Constants.WINDOW_HEIGHT = mDisplay.getHeight();

    }

    protected void goneTitleBar() {
        titleBar.setVisibility(View.GONE);
        ivStatusBar.setVisibility(View.GONE);
    }

    protected void visibleTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        // Mirrors onCreate: the spacer is only shown on API 19 and above, where the status bar is
        // translucent.
        if ((Build.VERSION.SDK_INT >= 19)) {
            ivStatusBar.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 重写setContentView方法，使其parentView为指定的
     * (non-Javadoc)
     * @see android.app.Activity#setContentView(int)
     */
    @Override
    public void setContentView(final int layoutResID) {
        // Only the template itself goes to the window; any other layout replaces the body's
        // children, keeping the title bar in place.
        if (layoutResID == R.layout.template) {
            super.setContentView(layoutResID);
        } else {
            mainBody.removeAllViews();
            mainBody.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    public void showShortToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * 获得状态栏状态高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system dimension is absent, so the method then returns
        // 0 and the spacer collapses.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /** 使状态栏透明 */

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit, and AND with its complement clears only that bit,
            // so other window flags keep their values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * param 重写获取对象方法
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the result is
        // assigned, not here.
        return (T) findViewById(id);
    }

    /**
     * 获取view中的child
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    public abstract class LoadNetDataTask<Result> {
        TaskConfig taskConfig = new TaskConfig();

        public LoadNetDataTask() {
            // Each new task attaches a fresh "loading" dialog to its default config, and also
            // rebinds the reload view's click to itself, so the most recently constructed task is
            // the one retried.
            ProgressDialog progressDialog = new ProgressDialog(AbstractActivity.this);
            progressDialog.setMessage("加载中");
            taskConfig.setProgressDialog(progressDialog);
            // 重新加载数据链接
            reLoadView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadData();
                }
            });
        }

        public LoadNetDataTask<Result> setTaskConfig(TaskConfig config) {
            // Replaces the whole config, including the dialog created in the constructor; the new
            // config must carry its own dialog if one is wanted.
            this.taskConfig = config;
            return this;
        }

        public TaskConfig getTaskConfig() {
            return taskConfig;
        }

        public void loadData() {
            class LocalTask extends MyAsyncTask<Result> {

                public LocalTask(Context context) {
                    super(context, null);
                }

                protected void onPreExecute() {
                    super.onPreExecute();
                }

                public void setViewFromCache() throws Exception {
                    Result result = loadFromCache();
                    if (result instanceof BaseVo) {
                        // A cached BaseVo is only bound when its code is "0"; any other result
                        // type is bound unconditionally.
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

                public void after(Result result) {
                    reLoadView.setVisibility(View.GONE);
                    // config is the task configuration from MyAsyncTask; its template-engine
                    // switch chooses reflection binding over the subclass's setView.
                    if (config.isTemplateEngine()) {
                        setViewSimple(result);
                    } else {
                        setView(result);
                    }
                }

                public void exception() {
                    // With caching on, the reload view is shown only when reading the cache fails.
                    if (config.isCache()) {
                        try {
                            // Exceptions from loadFromCache or from binding propagate here, so any
                            // cache failure falls through to the reload view.
                            setViewFromCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showReloadViewIfNeeded();
                        }
                    } else {
                        showReloadViewIfNeeded();
                    }

                }

                private void showReloadViewIfNeeded() {
                    if (config.isShowReloadView()) {
                        reLoadView.setVisibility(View.VISIBLE);
                    }
                }

                /* 模板引擎 */
                @SuppressWarnings("unused")
				private void setViewSimple(Result result) {
                    // getDeclaredFields returns only fields the result class itself declares, so
                    // inherited fields such as those from a superclass are not bound.
                    Field[] fields = result.getClass().getDeclaredFields();
                    if (fields != null && fields.length > 0) {
                        for (Field field : fields
                                ) {
                            try {
                                field.setAccessible(true);
                                View view =
                                        findViewById(ResUtiles.getIdForName(AbstractActivity.this,
                                                field.getName()));
                                // A null field becomes the text "null". For example, a field price
                                // holding 12 sets "12" on the TextView whose id ResUtiles resolves
                                // from the name price.
                                String value = String.valueOf(field.get(result));
                                if (view instanceof TextView) {
                                    TextView tV = (TextView) view;
                                    tV.setText(value);
                                } else if (view instanceof ImageView) {
                                }
                            } catch (Exception e) {
                                // Failures are caught per field, so one unmatched name or
                                // unreadable field does not stop the remaining fields from
                                // binding.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        return;
                    }
                }


                public Result execInBackground(Void... params) throws Exception {
                    // Forwards to the subclass's implementation, which MyAsyncTask presumably runs
                    // off the main thread; its result then reaches after.
                    return LoadNetDataTask.this.execInBackground(params);
                }
            }
            // Every call builds a new task with the current taskConfig, so loadData can be called
            // repeatedly, for example from the reload view.
            new LocalTask(AbstractActivity.this).setConfig(taskConfig).execute();
        }

        /**
         * Used only when config.isCache() is set and the network load fails.
         */
        public abstract Result loadFromCache() throws Exception;

        public abstract Result execInBackground(Void... params) throws Exception;

        /**
         * Receives results only when the template engine is off; with it on, setViewSimple binds
         * instead.
         */
        public abstract void setView(Result result);
    }

    @Override
    public void setContentView(View view) {
        // Requires onCreate to have assigned mainBody first; the view replaces whatever the body
        // held before.
        mainBody.removeAllViews();
        mainBody.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mainBody.removeAllViews();
        mainBody.addView(view, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics library can measure the time spent on each screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
