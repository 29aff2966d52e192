/*
 * Serializable value holder for one story: its title, image and background URLs and border colour,
 * which StoryAdapter reads.
 */
package app.keto.content;

import java.io.Serializable;

public class StoryItem implements Serializable {

    String title;
    String storyId;
    String imageUrl;
    String backgroundUrl;
    String borderColor;

    /**
     * Takes storyId before title, and stores the thumbnailUrl argument as backgroundUrl, which
     * StoryAdapter loads into the card background.
     */
    public StoryItem(String storyId, String title, String imageUrl, String thumbnailUrl,String borderColor)
    {
        this.storyId = storyId;
        this.title = title;
        this.imageUrl=imageUrl;
        this.backgroundUrl = thumbnailUrl;
        this.borderColor = borderColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
