/*
 * Callback that receives a Umeng push message together with an int message type.
 */
package com.ixsavio.asb.push;

import com.umeng.message.entity.UMessage;

public interface PMessageReceiver {

    void onMessageReceiver(UMessage msg, int msgType);
}
