/*
 * Runnable that stores its constructor arguments and hands them to the subclass's execute when
 * run, printing any Throwable instead of rethrowing it.
 */
package com.qihoo.jiasdk.core.executor;

/**
 * <pre>
 * 可以传入参数的任务，用于代替Runable进行后台任务提交，需要用到回调一个参数的情况请使用此类<p></p>
 * </pre>
 */
public abstract class ArgsTask implements Runnable {

	protected Object args[];

	public ArgsTask(Object ... args) {
		this.args = args;
	}

	public abstract void execute(Object[] args);

	@Override
	public void run() {
		try {
			execute(args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
