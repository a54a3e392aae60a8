// Stand-in for iFlytek's engine-init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
