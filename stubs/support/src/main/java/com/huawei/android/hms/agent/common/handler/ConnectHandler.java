// Stand-in for the Huawei HMS agent and HMS push: no HMS service runs here: the result of connecting.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
