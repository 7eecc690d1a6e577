/*
 * A bean Firebase fills from a Chat/<uid>/<id> node through the empty constructor and setters;
 * seen and timestamp are the fields that sendMessage writes.
 */
package com.brivovel.adnan.humanresource.FragmentConv;

/**
 * A conversation entry, Chat/<uid>/<other user or group>.
 */
public class Conv {
    private boolean seen;
    private long timestamp;

    public Conv() {
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
