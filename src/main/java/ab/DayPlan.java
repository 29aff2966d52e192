package ab;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day (or pack) of a diet plan: its meals, shown as recipe cards and on the pack screen.
 * locked is "true" when the day needs premium.
 */
public class DayPlan implements Serializable {

    public String id;
    public boolean isHero;
    public boolean listed;
    public String description;
    public String imageUrl;
    public String name;
    public String locked;
    public ArrayList<Exercise> exercises;
    public int loop;
    public String calories;
    public String carbs;

    public DayPlan(String id, boolean isHero, boolean listed, String description, String imageUrl, String name,
                   String locked, ArrayList<Exercise> exercises, int loop, String calories, String carbs) {
        this.id = id;
        this.isHero = isHero;
        this.listed = listed;
        this.description = description;
        this.imageUrl = imageUrl;
        this.name = name;
        this.locked = locked;
        this.exercises = exercises;
        this.loop = loop;
        this.calories = calories;
        this.carbs = carbs;
    }
}
