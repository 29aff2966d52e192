package ab;

import java.util.ArrayList;

/**
 * One plan of a diet: its name, its days (each a JSON object as text) and its category.
 */
public class DietPlanItem {

    String name;
    ArrayList<String> packs;
    String category;

    public DietPlanItem(String name, ArrayList<String> packs, String category) {
        this.name = name;
        this.packs = packs;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPacks() {
        return packs;
    }

    public String getCategory() {
        return category;
    }
}
