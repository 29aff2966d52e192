/*
 * Serializable value holder for one supplement row, which SupplementaryAdapter reads and passes on
 * to SupplementaryDialog.
 */
package app.keto.content;

import java.io.Serializable;

public class SupplementaryItem implements Serializable {

    String meal,name,description,subtitle,imageUrl;

    /**
     * Takes subtitle before description, so swapping these arguments moves text between the row
     * and the dialog. meal has no getter.
     */
    public SupplementaryItem(String meal,String name, String subtitle,String description,String imageUrl)
    {
        this.meal = meal;
        this.name = name;
        this.subtitle = subtitle;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
