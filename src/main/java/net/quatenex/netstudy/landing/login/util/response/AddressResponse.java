/*
 * Response body for an address-list request: a BaseResponse carrying a DataBean that holds a
 * boolean flag and a list of address entries. Each entry is Parcelable, so it can travel between
 * Android components inside a Parcel. Its seven fields are written and read back in one fixed
 * order, and it offers a shortened name for display beside the full one.
 */
package net.quatenex.netstudy.landing.login.util.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class AddressResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload wrapper; userAddressVOs stays null until setUserAddressVOs is called, because
     * nothing here initializes it.
     */
    public static class DataBean {

        private boolean isPad;
        private List<UserAddressVOsBean> userAddressVOs;

        public boolean isIsPad() {
            return isPad;
        }

        public void setIsPad(boolean isPad) {
            this.isPad = isPad;
        }

        public List<UserAddressVOsBean> getUserAddressVOs() {
            return userAddressVOs;
        }

        public void setUserAddressVOs(List<UserAddressVOsBean> userAddressVOs) {
            this.userAddressVOs = userAddressVOs;
        }

        /**
         * One address entry; the only declared constructor reads its fields from a Parcel.
         */
        public static class UserAddressVOsBean implements Parcelable {

            /**
             * Only the exact string "YES" counts as default, so null, "yes" or any other value
             * gives false; calling equals on the literal keeps a null isDefault from being
             * dereferenced.
             */
            public boolean isDefault() {
                return "YES".equals(isDefault);

            }

            /**
             * Returns 0 because only an int and plain strings are written, with no file
             * descriptors or other special objects.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            public String getIsDefault() {
                return isDefault;
            }

            public void setIsDefault(String isDefault) {
                this.isDefault = isDefault;
            }

            /**
             * The order of these declarations does not affect parceling; what matters is that
             * writeToParcel and the Parcel constructor use the same sequence.
             */
            private int addressId;
            private String realName;
            private String phone;
            private String addressCodeName;
            private String sendDetail;
            private String addressCode;
            private String isDefault;

            /**
             * Reads in exactly the order writeToParcel writes: the int id, then realName, phone,
             * addressCodeName, sendDetail, addressCode and isDefault; a new field must be inserted
             * at the same position in both places, or every later value shifts into the wrong
             * field.
             */
            protected UserAddressVOsBean(Parcel in) {
                addressId = in.readInt();
                realName = in.readString();
                phone = in.readString();
                addressCodeName = in.readString();
                sendDetail = in.readString();
                addressCode = in.readString();
                isDefault = in.readString();
            }

            /**
             * Android looks up this static field to rebuild entries from a Parcel, and newArray
             * supplies correctly typed arrays when a list or array of entries is read.
             */
            public static final Creator<UserAddressVOsBean> CREATOR = new Creator<UserAddressVOsBean>() {
                @Override
                public UserAddressVOsBean createFromParcel(Parcel in) {
                    return new UserAddressVOsBean(in);
                }

                @Override
                public UserAddressVOsBean[] newArray(int size) {
                    return new UserAddressVOsBean[size];
                }
            };

            /**
             * getId and setId read and write the addressId field.
             */
            public int getId() {
                return addressId;
            }

            public void setId(int addressId) {
                this.addressId = addressId;
            }

            /**
             * Names longer than four characters are cut to four plus an ellipsis, e.g. "ABCDEF"
             * becomes "ABCD...", while four or fewer come back unchanged; getCompleteRealName
             * returns the untrimmed value.
             */
            public String getRealName() {

                if (realName.length()>4){
                    return realName.substring(0,4)+"...";
                }

                return realName;
            }


            public String getCompleteRealName() {

                return realName;
            }

            public String getAddressCode() {
                return addressCode;
            }

            public void setAddressCode(String addressCode) {
                this.addressCode = addressCode;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getAddressCodeName() {
                return addressCodeName;
            }

            public void setAddressCodeName(String addressCodeName) {
                this.addressCodeName = addressCodeName;
            }

            public String getSendDetail() {
                return sendDetail;
            }

            public void setSendDetail(String sendDetail) {
                this.sendDetail = sendDetail;
            }

            /**
             * Mirrors the Parcel constructor field for field; changing the order here without
             * changing it there corrupts every field after the change.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(addressId);
                dest.writeString(realName);
                dest.writeString(phone);
                dest.writeString(addressCodeName);
                dest.writeString(sendDetail);
                dest.writeString(addressCode);
                dest.writeString(isDefault);
            }
        }
    }
}
