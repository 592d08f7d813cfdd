/*
 * Option set for an asynchronous task. By default it needs the network, shows a dialog, shows a
 * reload view on failure, and uses neither the cache nor the template engine.
 */
package com.evnotix.sellwineclient.task;

import android.app.ProgressDialog;

/**
 * 异步任务配置
 */
public class TaskConfig {
	private ProgressDialog progressDialog;
	/** 是否需要网络 */
	private boolean netRequired = true;
	/** 是否显示进度框 */
	private boolean showDialog = true;
	/** 是否使用缓存 */
	private boolean cache = false;
	/** 是否使用模板引擎 */
	private boolean templateEngine = false;
	/** 失败时是否显示重新加载 */
	private boolean showReloadView = true;

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Setters return this, so options can be chained, e.g. new
	 * TaskConfig().setCache(true).setShowDialog(false).
	 */
	public TaskConfig setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
		return this;
	}

	/**
	 * This field has no setter, so it stays true for every instance, and so does showReloadView.
	 */
	public boolean isNetRequired() {
		return netRequired;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public TaskConfig setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
		return this;
	}

	public boolean isCache() {
		return cache;
	}

	public TaskConfig setCache(boolean cache) {
		this.cache = cache;
		return this;
	}

	public boolean isTemplateEngine() {
		return templateEngine;
	}

	public TaskConfig setTemplateEngine(boolean templateEngine) {
		this.templateEngine = templateEngine;
		return this;
	}

	public boolean isShowReloadView() {
		return showReloadView;
	}
}
