package home;

/**
 * One sub-section of a super category: name, image, short description and its app's package.
 */
public class SubSectionItem {

    String name;
    String imageUrl;
    String description;
    String packageName;

    public SubSectionItem(String name, String imageUrl, String description, String packageName) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.description = description;
        this.packageName = packageName;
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
