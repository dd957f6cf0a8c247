/*
 * Carries one own ad across an Intent as a Parcelable, and SdkWebActivity reads it back for its
 * title and click_url. writeToParcel and CREATOR move the seven fields in a fixed order. The
 * fields have getters but no setters, so only the creator, as a nested class, assigns them in the
 * code here. describeContents returns 0 because no file descriptors are written.
 */
package com.dranero.adcommon.ads.adbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the SDK's own ads as the ad server sends it (path ad/list). landing_type: 1 download,
 * 2 or 4 in-app web page, anything else the browser; a deep_url is tried first.
 */
public class AdEmarNativeInfoDataImp implements Parcelable {
    private String ad_id;
    private String title;
    private String description;
    private String image_url;
    private String click_url;
    private String deep_url;
    private int landing_type;

    public String getAd_id() {
        return ad_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getDeep_url() {
        return deep_url;
    }

    public int getLanding_type() {
        return landing_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is the wire format: createFromParcel must read the same six strings and
        // then the int in the same order, or values shift into the wrong fields.
        out.writeString(ad_id);
        out.writeString(title);
        out.writeString(description);
        out.writeString(image_url);
        out.writeString(click_url);
        out.writeString(deep_url);
        out.writeInt(landing_type);
    }

    public static final Creator<AdEmarNativeInfoDataImp> CREATOR = new Creator<AdEmarNativeInfoDataImp>() {
        @Override
        public AdEmarNativeInfoDataImp createFromParcel(Parcel in) {
            // The nested creator may assign the private fields directly, which is why no setters
            // are needed.
            AdEmarNativeInfoDataImp d = new AdEmarNativeInfoDataImp();
            d.ad_id = in.readString();
            d.title = in.readString();
            d.description = in.readString();
            d.image_url = in.readString();
            d.click_url = in.readString();
            d.deep_url = in.readString();
            d.landing_type = in.readInt();
            return d;
        }

        @Override
        public AdEmarNativeInfoDataImp[] newArray(int size) {
            return new AdEmarNativeInfoDataImp[size];
        }
    };
}
