/*
 * Account data of a login reply, read through getters and sent between Android components as a
 * Parcelable rebuilt via CREATOR.
 */
package net.quatenex.netstudy.landing.base.business.autoLogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account of a login reply; passed between the login pages as a Parcelable.
 */
public class LoginBean implements Parcelable {
    private long userId;
    private String userName;
    private String realName;
    private String encryptKey;
    private int userType;
    private String avatarFile;
    private String registerType;
    private boolean newUser;

    /**
     * Leaves every field at its default: 0, null or false.
     */
    public LoginBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a field added to one method
     * but not the other shifts every later value.
     */
    protected LoginBean(Parcel in) {
        userId = in.readLong();
        userName = in.readString();
        realName = in.readString();
        encryptKey = in.readString();
        userType = in.readInt();
        avatarFile = in.readString();
        registerType = in.readString();
        // newUser travels as one byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        newUser = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(realName);
        dest.writeString(encryptKey);
        dest.writeInt(userType);
        dest.writeString(avatarFile);
        dest.writeString(registerType);
        dest.writeByte((byte) (newUser ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Carries no file descriptors, so no special content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds LoginBean objects and arrays from a parcel through this public static
     * CREATOR field.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public int getUserType() {
        return userType;
    }

    public String getAvatarFile() {
        return avatarFile;
    }

    public String getRegisterType() {
        return registerType;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
