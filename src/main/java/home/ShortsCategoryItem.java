package home;

/**
 * A category of short recipe videos: its name, image and difficulty.
 */
public class ShortsCategoryItem {

    String category;
    String imageUrl;
    String difficulty;

    public ShortsCategoryItem(String category, String imageUrl, int docked, String difficulty) {
        this.category = category;
        this.imageUrl = imageUrl;
        this.difficulty = difficulty;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDifficulty() {
        return difficulty;
    }
}
