// Stand-in for the Getui SDK (com.igexin.sdk): a push service is not rebuilt and no Getui server is reached: a message the SDK would hand on.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
