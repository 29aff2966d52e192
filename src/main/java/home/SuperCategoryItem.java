package home;

import java.util.ArrayList;

/**
 * A group of sub-sections shown as one row of the home tab.
 */
public class SuperCategoryItem {

    String name;
    public ArrayList<SubSectionItem> items;

    public SuperCategoryItem(String name, String imageUrl, ArrayList<SubSectionItem> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }
}
