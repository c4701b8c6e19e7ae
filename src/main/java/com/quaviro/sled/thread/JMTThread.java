/*
 * Base thread for callback-style tasks: subclasses must implement onSuccess(String), onError and
 * finish, while onUser, onSuccess(int), onCancel and onDevelop default to doing nothing.
 */
package com.quaviro.sled.thread;

public abstract class JMTThread extends Thread {
	protected abstract void onSuccess(String success);
	protected void onUser(String userSourceCode){};
	protected abstract void onError(String error);
	protected abstract void finish();
	protected void onSuccess(int num) {}
	protected void onCancel(){}
	protected void onDevelop(String develop) {}
}
