/*
 * A value key of type and handle, each compared null-safely in equals. The hash is the sum of the
 * two field hashes, so a swapped pair such as ("a","b") and ("b","a") hashes the same, while
 * equals still tells the two apart.
 */
package com.lanritec.mobile.prpcclientstore.storage;

public class SynchronizationItemKey {
    final String type;
    final String handle;

    public SynchronizationItemKey(String type, String handle) {
        this.type = type;
        this.handle = handle;
    }
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SynchronizationItemKey)) {
            return false;
        }
        SynchronizationItemKey otherKey = (SynchronizationItemKey) other;
        return ((type == null) ? otherKey.type == null : type.equals(otherKey.type))
                && ((handle == null) ? otherKey.handle == null : handle.equals(otherKey.handle));
    }
    @Override
    public int hashCode() {
        return (type == null ? 0 : type.hashCode()) + (handle == null ? 0 : handle.hashCode());
    }
}
