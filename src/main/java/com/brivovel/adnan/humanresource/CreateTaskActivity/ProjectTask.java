/*
 * Holds one task's title, description, weekday, hours, date, three picture links, group chat id
 * and a millisecond timestamp, each behind a getter and setter. It implements Parcelable so a task
 * can travel between Android components in a Bundle or Intent. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so any field added or moved must change
 * in both places together.
 */
package com.brivovel.adnan.humanresource.CreateTaskActivity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectTask implements Parcelable {
    private String title;
    private String aboutTask;
    private String dayInWeek;
    private String hours;
    private String date;
    private String linkPicture1;
    private String linkPicture2;
    private String linkPicture3;
    private String group_chat_id;
    private long date_in_mls;

    /**
     * Leaves every String field null and date_in_mls at 0.
     */
    public ProjectTask() {
    }

    /**
     * A Parcel carries no field names, only a sequence of values, so each read here must match
     * writeToParcel one for one; swapping two reads would silently put values in the wrong fields.
     */
    protected ProjectTask(Parcel in) {
        title = in.readString();
        aboutTask = in.readString();
        dayInWeek = in.readString();
        hours = in.readString();
        date = in.readString();
        linkPicture1 = in.readString();
        linkPicture2 = in.readString();
        linkPicture3 = in.readString();
        group_chat_id = in.readString();
        date_in_mls = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances; createFromParcel hands the Parcel to the
     * constructor above.
     */
    public static final Creator<ProjectTask> CREATOR = new Creator<ProjectTask>() {
        @Override
        public ProjectTask createFromParcel(Parcel in) {
            return new ProjectTask(in);
        }

        @Override
        public ProjectTask[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new ProjectTask[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAboutTask() {
        return aboutTask;
    }

    public void setAboutTask(String aboutTask) {
        this.aboutTask = aboutTask;
    }

    public String getDayInWeek() {
        return dayInWeek;
    }

    public void setDayInWeek(String dayInWeek) {
        this.dayInWeek = dayInWeek;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLinkPicture1() {
        return linkPicture1;
    }

    public void setLinkPicture1(String linkPicture1) {
        this.linkPicture1 = linkPicture1;
    }

    public String getLinkPicture2() {
        return linkPicture2;
    }

    public void setLinkPicture2(String linkPicture2) {
        this.linkPicture2 = linkPicture2;
    }

    public String getLinkPicture3() {
        return linkPicture3;
    }

    public void setLinkPicture3(String linkPicture3) {
        this.linkPicture3 = linkPicture3;
    }

    public String getGroup_chat_id() {
        return group_chat_id;
    }

    public void setGroup_chat_id(String group_chat_id) {
        this.group_chat_id = group_chat_id;
    }

    public long getDate_in_mls() {
        return date_in_mls;
    }

    public void setDate_in_mls(long date_in_mls) {
        this.date_in_mls = date_in_mls;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings go first, in declaration order; a null string is written and later read
        // back as null.
        dest.writeString(title);
        dest.writeString(aboutTask);
        dest.writeString(dayInWeek);
        dest.writeString(hours);
        dest.writeString(date);
        dest.writeString(linkPicture1);
        dest.writeString(linkPicture2);
        dest.writeString(linkPicture3);
        dest.writeString(group_chat_id);
        // The long goes last, matching the final readLong in the Parcel constructor.
        dest.writeLong(date_in_mls);
    }
}
