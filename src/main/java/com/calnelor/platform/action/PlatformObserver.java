/*
 * Observer that turns an action's notification into onSuccess or onFailure. It reads the data and
 * error fields from the action given at construction, not from the observable.
 */
package com.calnelor.platform.action;

import java.util.Observable;
import java.util.Observer;

/**
 * 行为结果的观察者：SUCCESS 时 onSuccess(行为的数据)，FAILURE/ERROR 时 onFailure(错误码, 错误信息)
 */
public abstract class PlatformObserver implements Observer {
    private final BaseAction mAction;

    public PlatformObserver(BaseAction action) {
        mAction = action;
    }

    @Override
    public void update(Observable observable, Object state) {
        // Only an Integer equal to SUCCESS counts; null or any other state goes to onFailure.
        if (Integer.valueOf(BaseAction.SUCCESS).equals(state)) {
            onSuccess(mAction.getData());
        } else {
            onFailure(mAction.getErrorCode(), mAction.getErrorMsg());
        }
    }

    public abstract void onSuccess(Object data);

    public abstract void onFailure(int errCode, String errMsg);
}
