package article;

/**
 * An article card: its label (or author), title, id, first image and first paragraph, and whether
 * it opens without the article pass.
 */
public class Article {

    String label;
    String title;
    int id;
    String imageUrl;
    String description;
    boolean unlocked;

    public Article(String label, String title, int id, String imageUrl, String description, boolean unlocked) {
        this.label = label;
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
        this.unlocked = unlocked;
    }

    /** An article shown without the article pass's lock. */
    public Article(String label, String title, int id, String imageUrl, String description) {
        this(label, title, id, imageUrl, description, true);
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
