// Stand-in for the LinkedME SDK's LinkProperties (com.microquation.linkedme.android.util), which
// no registry serves here. Written from its callers: what a link carries (channel, feature,
// tags, stage, H5 URL, control parameters); Parcelable, so it travels in the
// "lmLinkProperties" extra that MiddleActivity reads.
package com.microquation.linkedme.android.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkProperties implements Parcelable {

    private String channel;
    private String feature;
    private final ArrayList<String> tags = new ArrayList<>();
    private String stage;
    private String h5Url;
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties() {
    }

    private LinkProperties(Parcel in) {
        channel = in.readString();
        feature = in.readString();
        in.readStringList(tags);
        stage = in.readString();
        h5Url = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            controlParams.put(in.readString(), in.readString());
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void addControlParameter(String key, String value) {
        controlParams.put(key, value);
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    /** The link: the H5 URL with the control parameters as query parameters; null without one. */
    public String getLMLink() {
        if (TextUtils.isEmpty(h5Url)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(h5Url).buildUpon();
        for (Map.Entry<String, String> param : controlParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** Whether the link installed the app; links never install it here. */
    public boolean isLMNewUser() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(feature);
        dest.writeStringList(tags);
        dest.writeString(stage);
        dest.writeString(h5Url);
        dest.writeInt(controlParams.size());
        for (Map.Entry<String, String> param : controlParams.entrySet()) {
            dest.writeString(param.getKey());
            dest.writeString(param.getValue());
        }
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
