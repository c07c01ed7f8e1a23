/*
 * Receives the outcome posted by a BaseAction and turns it into onSuccess, onFailure or onError
 * callbacks for subclasses to override. The state arrives as the Integer argument of update, while
 * the payload, code and message are read from the action itself.
 */
package com.renvanex.platform.action;

import java.util.Observable;
import java.util.Observer;

public class ActionObserver implements Observer {
	private BaseAction action;

	public ActionObserver() {
		super();
	}

	public ActionObserver(BaseAction action) {
		this.action = action;
	}

	public void onError(int code, String msg) {
		onFailure(code, msg);
	}

	public void onFailure(int code, String msg) {
	}

	public void onSuccess(Object data) {
	}

	public void setAction(BaseAction action) {
		this.action = action;
	}

	@Override
	public void update(Observable observable, Object arg) {
		// The action must already be set, through the constructor or setAction, because every
		// handled state reads its fields. By default onError forwards to onFailure, so overriding
		// onFailure alone covers both cases.
		int state = (Integer) arg;

		switch (state) {
		case BaseAction.ACTION_SUCCESS:
			onSuccess(action.data);
			break;
		case BaseAction.ACTION_FAILURE:
			onFailure(action.code, action.message);
			break;
		case BaseAction.ACTION_ERROR:
			onError(action.code, action.message);
			break;
		default:
			break;
		}
	}
}
