package com.ixnonor.crafts.others;

/**
 * A video or article the user can open or keep as a favourite: its code, title and channel.
 */
public class ArticleItem {

    private String code = "";
    private String title = "";
    private String channel = "";

    /** Reads "code[/title[/channel]]", the tail of a video deep link. */
    public void parse(String link) {
        String[] parts = link.split("/", 3);
        code = parts[0];
        title = parts.length > 1 ? parts[1] : "";
        channel = parts.length > 2 ? parts[2] : "";
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }
}
