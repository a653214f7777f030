/*
 * Hands out ad instance ids from one atomic counter, so two threads never receive the same id and
 * the first id is one above the reserved no-instance value.
 */
package com.ogury.unity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each ad a new id, safe from any thread. Ids start at 1, since CallbackForwarder.NO_INSTANCE
 * reserves 0.
 */
public class InstanceIdManager {

    private final AtomicInteger lastId = new AtomicInteger(CallbackForwarder.NO_INSTANCE);

    public int create() {
        return lastId.incrementAndGet();
    }
}
