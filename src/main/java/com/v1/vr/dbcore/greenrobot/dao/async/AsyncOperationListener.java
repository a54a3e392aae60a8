/*
 * Callback told when an AsyncOperation has completed.
 */
package com.v1.vr.dbcore.greenrobot.dao.async;

public interface AsyncOperationListener {
    public void onAsyncOperationCompleted(AsyncOperation operation);
}
