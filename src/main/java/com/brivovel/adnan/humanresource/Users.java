/*
 * A plain data holder mapped both ways. Firebase fills it from a Users node through the
 * no-argument constructor and setters, and Android copies it across Bundles through writeToParcel
 * and the Parcel constructor.
 */
package com.brivovel.adnan.humanresource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user, the node Users/<uid>. Parcelable, as worker lists travel in Bundles. The node's "online"
 * key holds "true" or a time, so it has no property here.
 */
public class Users implements Parcelable {
    private String name;
    private String status;
    private String image;
    private String thumb_image;
    private String device_token;

    /**
     * Required by Firebase's getValue(Users.class), which builds the object empty and then sets
     * each property.
     */
    public Users() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; adding or reordering
     * a field means changing both together.
     */
    protected Users(Parcel in) {
        name = in.readString();
        status = in.readString();
        image = in.readString();
        thumb_image = in.readString();
        device_token = in.readString();
    }

    /**
     * Android looks this up when unparcelling, as getParcelableArrayList does for the worker list.
     */
    public static final Creator<Users> CREATOR = new Creator<Users>() {
        @Override
        public Users createFromParcel(Parcel in) {
            return new Users(in);
        }

        @Override
        public Users[] newArray(int size) {
            return new Users[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(image);
        dest.writeString(thumb_image);
        dest.writeString(device_token);
    }
}
