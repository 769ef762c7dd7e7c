// Stand-in for the Baidu app-store update SDK's callback (com.baidu.autoupdatesdk), which no
// registry serves.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

    void onCheckComplete();
}
