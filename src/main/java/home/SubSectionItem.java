package home;

/**
 * One sub-section of a super category: name, image and short description.
 */
public class SubSectionItem {

    String name;
    String imageUrl;
    String description;

    public SubSectionItem(String name, String imageUrl, String description, String packageName) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
