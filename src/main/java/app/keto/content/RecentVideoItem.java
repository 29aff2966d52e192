/*
 * Holds one recently watched video as four strings, set once in the constructor and only read back
 * through the getters; nothing here checks or changes them.
 */
package app.keto.content;

/**
 * A video the user watched lately: its channel, title, code and image.
 */
public class RecentVideoItem {

    String channel;
    String title;
    String code;
    String imageUrl;

    public RecentVideoItem(String channel, String title, String code, String imageUrl) {
        this.channel = channel;
        this.title = title;
        this.code = code;
        this.imageUrl = imageUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
