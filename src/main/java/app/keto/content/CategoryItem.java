package app.keto.content;

/**
 * A recipe category of the home content: its name and image.
 */
public class CategoryItem {

    String name;
    String imageUrl;

    public CategoryItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
