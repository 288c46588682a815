// Stand-in for the Huawei HMS agent and HMS push: no HMS service runs here: the result of asking for a push token.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
