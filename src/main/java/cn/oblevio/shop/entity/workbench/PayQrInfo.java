/*
 * Carries two int sign flags and a QR code string between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, which is how each value lands in the right field. Adding or moving a field
 * means changing both together.
 */
package cn.oblevio.shop.entity.workbench;

import android.os.Parcel;
import android.os.Parcelable;

public class PayQrInfo implements Parcelable {
    private int is_ali_sign;
    private int is_weixin_sign;
    private String qr_code;

    public int getIs_ali_sign() {
        return is_ali_sign;
    }

    public void setIs_ali_sign(int is_ali_sign) {
        this.is_ali_sign = is_ali_sign;
    }

    public int getIs_weixin_sign() {
        return is_weixin_sign;
    }

    public void setIs_weixin_sign(int is_weixin_sign) {
        this.is_weixin_sign = is_weixin_sign;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_ali_sign);
        dest.writeInt(this.is_weixin_sign);
        dest.writeString(this.qr_code);
    }

    public PayQrInfo() {
    }

    protected PayQrInfo(Parcel in) {
        this.is_ali_sign = in.readInt();
        this.is_weixin_sign = in.readInt();
        this.qr_code = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects; newArray
     * returns an array whose elements are all null.
     */
    public static final Parcelable.Creator<PayQrInfo> CREATOR = new Parcelable.Creator<PayQrInfo>() {
        @Override
        public PayQrInfo createFromParcel(Parcel source) {
            return new PayQrInfo(source);
        }

        @Override
        public PayQrInfo[] newArray(int size) {
            return new PayQrInfo[size];
        }
    };
}
