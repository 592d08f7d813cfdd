package com.evnotix.sellwineclient.task;

/**
 * 
 * <b>异步任务接口<b>
 * 
 * <ul>
 * <li>无论是网络请求还是使用数据库，都需要异步操作</li>
 * <li>所以定义此接口用来规范异步任务，并便于扩展</li>
 * <br>
 * 
 * 
 * @param <Params> 入参对象Object
 * 
 * 
 * @param <Result>
 *          返回值的结果对象Object
 */
public interface ITask<Params, Progress, Result> {

	/**
	 * 
	 * 异步任务执行的后台操作，在非ui线程执行,数据库访问或者网络请求
	 * 
	 * @return 执行结果
	 * 
	 * @throws Exception
	 */
	Result execInBackground(Params... p) throws Exception;

	/**
	 * 
	 * 异步任务执行异常，在UI线程执行
	 */
	void exception();

	/**
	 * 
	 * 异步任务执行成功后，在ui线程执行，填充视图等。
	 * 
	 * @param result
	 *            上一步执行结果
	 */
	void after(Result result);

}
