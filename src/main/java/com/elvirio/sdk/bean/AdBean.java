/*
 * Holds one ad's data, made once through Builder and carried between components as a Parcelable.
 * build() passes the Builder to the private constructor, which copies each value by reference. The
 * Parcel constructor and writeToParcel move every field through a Parcel in one fixed order that
 * both must keep. The bean has no setters of its own, so its state changes only through the lists
 * and map it shares.
 */
package com.elvirio.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as AdBeanParser reads it: the ad url, the original JSON (oriData), the package
 * name, the web view flag, the impression and click trackers, the resource urls and the
 * first of the videos.
 */
public class AdBean implements Parcelable {

    /**
     * Parcel and Intent use CREATOR to rebuild beans: createFromParcel reads through the Parcel
     * constructor, and newArray makes an empty array of the size asked.
     */
    public static final Parcelable.Creator<AdBean> CREATOR = new Parcelable.Creator<AdBean>() {
        @Override
        public AdBean createFromParcel(Parcel in) {
            return new AdBean(in);
        }

        @Override
        public AdBean[] newArray(int size) {
            return new AdBean[size];
        }
    };

    /**
     * The original data, which AdActivity passes to AdJsBridge.
     */
    private String oriData;
    private String name;
    private String icon;
    private String description;
    private String url;
    private String packageName;
    private String versionName;
    private String platform;
    private String extra;
    private String trackingUrl;
    private String clickUrl;
    /**
     * Sent as one byte, 1 for true.
     */
    private boolean webview;
    private String title;
    private double rating;
    private String category;
    private int priority;
    private int weight;
    private String placement;
    private int width;
    private int height;
    private List<String> imptrackers;
    private List<String> videos;
    private List<String> resources;
    private List<String> clktrackers;
    /**
     * Each key maps to a string array; null and empty maps stay distinct through a Parcel.
     */
    private HashMap<String, String[]> urlMap;
    private String trackKey;
    private String trackToken;
    private int maxRetry;
    private int timeout;
    private AdMark mark;

    /**
     * Copies references, not contents: the lists and map are shared with the Builder, so a later
     * change to one of those objects shows in the bean too.
     */
    private AdBean(Builder builder) {
        oriData = builder.oriData;
        name = builder.name;
        icon = builder.icon;
        description = builder.description;
        url = builder.url;
        packageName = builder.packageName;
        versionName = builder.versionName;
        platform = builder.platform;
        extra = builder.extra;
        trackingUrl = builder.trackingUrl;
        clickUrl = builder.clickUrl;
        webview = builder.webview;
        title = builder.title;
        rating = builder.rating;
        category = builder.category;
        priority = builder.priority;
        weight = builder.weight;
        placement = builder.placement;
        width = builder.width;
        height = builder.height;
        imptrackers = builder.imptrackers;
        videos = builder.videos;
        resources = builder.resources;
        clktrackers = builder.clktrackers;
        urlMap = builder.urlMap;
        trackKey = builder.trackKey;
        trackToken = builder.trackToken;
        maxRetry = builder.maxRetry;
        timeout = builder.timeout;
        mark = builder.mark;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field in one without the other shifts every later read onto the wrong value.
     */
    protected AdBean(Parcel in) {
        oriData = in.readString();
        name = in.readString();
        icon = in.readString();
        description = in.readString();
        url = in.readString();
        packageName = in.readString();
        versionName = in.readString();
        platform = in.readString();
        extra = in.readString();
        trackingUrl = in.readString();
        clickUrl = in.readString();
        // Any byte other than 1 reads as false.
        webview = in.readByte() == 1;
        title = in.readString();
        rating = in.readDouble();
        category = in.readString();
        priority = in.readInt();
        weight = in.readInt();
        placement = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Each list comes back as a new ArrayList, or as null if it was written null.
        imptrackers = in.createStringArrayList();
        videos = in.createStringArrayList();
        resources = in.createStringArrayList();
        clktrackers = in.createStringArrayList();
        // -1 leaves urlMap null, and 0 gives an empty map; a size of 2, for example, reads two key
        // and array pairs.
        int mapSize = in.readInt();
        if (mapSize >= 0) {
            urlMap = new HashMap<>();
            for (int i = 0; i < mapSize; i++) {
                String key = in.readString();
                // The key is read before its array, matching the write order below.
                urlMap.put(key, in.createStringArray());
            }
        }
        trackKey = in.readString();
        trackToken = in.readString();
        maxRetry = in.readInt();
        timeout = in.readInt();
        // AdMark's own class loader lets Parcel find the class; a mark written null comes back
        // null.
        mark = in.readParcelable(AdMark.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oriData);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeString(platform);
        dest.writeString(extra);
        dest.writeString(trackingUrl);
        dest.writeString(clickUrl);
        // 1 stands for true and 0 for false, matching the read in the Parcel constructor.
        dest.writeByte((byte) (webview ? 1 : 0));
        dest.writeString(title);
        dest.writeDouble(rating);
        dest.writeString(category);
        dest.writeInt(priority);
        dest.writeInt(weight);
        dest.writeString(placement);
        dest.writeInt(width);
        dest.writeInt(height);
        // writeStringList marks a null list so that createStringArrayList reads it back as null.
        dest.writeStringList(imptrackers);
        dest.writeStringList(videos);
        dest.writeStringList(resources);
        dest.writeStringList(clktrackers);
        // -1 stands for no map
        if (urlMap == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(urlMap.size());
            // HashMap order is arbitrary, but the reader puts each pair into a new HashMap, so
            // order does not matter.
            for (Map.Entry<String, String[]> entry : urlMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeStringArray(entry.getValue());
            }
        }
        dest.writeString(trackKey);
        dest.writeString(trackToken);
        dest.writeInt(maxRetry);
        dest.writeInt(timeout);
        // Written last, so it must also be read last.
        dest.writeParcelable(mark, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the bean holds no file descriptors.
        return 0;
    }

    /**
     * The url field, set by Builder.setUrl.
     */
    public String getAdUrl() {
        return url;
    }

    public String getOriData() {
        return oriData;
    }

    /**
     * The package name, which AdActivity gives to its BaseWebViewClient.
     */
    public String getPkgName() {
        return packageName;
    }

    /**
     * The flag set by Builder.setWebview, false by default.
     */
    public boolean isWebview() {
        return webview;
    }

    /**
     * Returns the stored list itself, not a copy; callers that change it change the bean.
     */
    public List<String> getImptrackers() {
        return imptrackers;
    }

    /**
     * The same list object that was set, not a copy.
     */
    public List<String> getClktrackers() {
        return clktrackers;
    }

    /**
     * AdActivity loads element 0 of this list as the ad page.
     */
    public List<String> getResources() {
        return resources;
    }

    // the first of the ad's videos, or null when it has none
    public String getVideoUrl() {
        // A null list and an empty list both give null.
        if (videos == null || videos.isEmpty()) {
            return null;
        }
        return videos.get(0);
    }

    /**
     * Every field starts at Java's default (null, false, 0 or 0.0) until its setter runs; setters
     * return this for chaining and overwrite any earlier value.
     */
    public static final class Builder {
        private String oriData;
        private String name;
        private String icon;
        private String description;
        private String url;
        private String packageName;
        private String versionName;
        private String platform;
        private String extra;
        private String trackingUrl;
        private String clickUrl;
        private boolean webview;
        private String title;
        private double rating;
        private String category;
        private int priority;
        private int weight;
        private String placement;
        private int width;
        private int height;
        private List<String> imptrackers;
        private List<String> videos;
        private List<String> resources;
        private List<String> clktrackers;
        private HashMap<String, String[]> urlMap;
        private String trackKey;
        private String trackToken;
        private int maxRetry;
        private int timeout;
        private AdMark mark;

        public Builder setOriData(String oriData) {
            this.oriData = oriData;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setTrackingUrl(String trackingUrl) {
            this.trackingUrl = trackingUrl;
            return this;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setWebview(boolean webview) {
            this.webview = webview;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRating(double rating) {
            this.rating = rating;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Stores the list given, not a copy.
         */
        public Builder setImptrackers(List<String> imptrackers) {
            this.imptrackers = imptrackers;
            return this;
        }

        public Builder setVideos(List<String> videos) {
            this.videos = videos;
            return this;
        }

        public Builder setResources(List<String> resources) {
            this.resources = resources;
            return this;
        }

        public Builder setClktrackers(List<String> clktrackers) {
            this.clktrackers = clktrackers;
            return this;
        }

        /**
         * Stores the map itself; the bean built later shares it.
         */
        public Builder setUrlMap(HashMap<String, String[]> urlMap) {
            this.urlMap = urlMap;
            return this;
        }

        public Builder setTrackKey(String trackKey) {
            this.trackKey = trackKey;
            return this;
        }

        public Builder setTrackToken(String trackToken) {
            this.trackToken = trackToken;
            return this;
        }

        public Builder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * The mark goes through writeParcelable, so AdMark must be Parcelable.
         */
        public Builder setMark(AdMark mark) {
            this.mark = mark;
            return this;
        }

        /**
         * Can be called again; each bean built this way shares the same list and map objects with
         * the Builder and with the others.
         */
        public AdBean build() {
            return new AdBean(this);
        }
    }
}
