package app.diet2;

import java.util.ArrayList;

/**
 * A diet of the catalogue: its name, app id, image, short text, label, long description, quote,
 * goals, and its whole JSON record (passed on to the explore screen).
 */
public class DietListItem {

    String name;
    String app;
    String image;
    String desc;
    String label;
    String description;
    String quote;
    ArrayList<String> goals;
    String json;

    public DietListItem(String name, String app, String image, String desc, String label, String description,
                        String quote, ArrayList<String> goals, String json) {
        this.name = name;
        this.app = app;
        this.image = image;
        this.desc = desc;
        this.label = label;
        this.description = description;
        this.quote = quote;
        this.goals = goals;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public String getApp() {
        return app;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public String getJson() {
        return json;
    }
}
