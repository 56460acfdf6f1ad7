/*
 * Process-wide publisher that passes each Umeng push message to every registered PMessageReceiver.
 * Receivers join with addSubscibe and leave with removeSubscribe. update then calls each current
 * receiver in HashSet iteration order, which is not specified.
 */
package com.ixsavio.asb.push;

import com.umeng.message.entity.UMessage;

import java.util.HashSet;
import java.util.Set;

public class PushMessagePublisher {

    private static PushMessagePublisher instance;

    /**
     * Because this is a HashSet, a receiver added twice is stored once and called once per update.
     */
    private Set<PMessageReceiver> SUBSCRIBES = new HashSet<PMessageReceiver>();

    public static PushMessagePublisher getInstance() {

        // The instance is created lazily under the class lock, so two threads that call at the
        // same time cannot each build their own publisher.
        synchronized (PushMessagePublisher.class) {

            if (null == instance) {
                instance = new PushMessagePublisher();
            }

            return instance;
        }

    }

    public void addSubscibe(PMessageReceiver subscribe) {
        SUBSCRIBES.add(subscribe);
    }

    public void removeSubscribe(PMessageReceiver subscribe) {
        SUBSCRIBES.remove(subscribe);
    }

    public void update(UMessage msg, int msgType) {

        for (PMessageReceiver subscribe : SUBSCRIBES) {
            subscribe.onMessageReceiver(msg, msgType);
        }

    }


}
