/*
 * A plain bean that Firebase fills from a Messages/<a>/<b>/<key> node by matching keys to
 * properties, through the empty constructor and the setters. The keys ChatActivity writes are
 * message, type, from, color, time and seen, where time is the server's millisecond timestamp.
 */
package com.brivovel.adnan.humanresource.ChatActivity;

/**
 * A chat message: the text or picture link, its type ("text" or "image"), sender, colour, time and whether it was seen.
 */
public class Messages {
    private String message;
    private String type;
    private String from;
    private String color;
    private long time;
    private boolean seen;

    /**
     * DataSnapshot.getValue needs this no-argument constructor to create the object before setting
     * its fields.
     */
    public Messages() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
