/*
 * Holds one pack as plain public fields, with no checks. Because it is Serializable, it can travel
 * whole as an Intent extra.
 */
package tracking;

import java.io.Serializable;
import java.util.ArrayList;

import ab.Exercise;

/**
 * A day's walking pack: its exercises, loop count and total duration in seconds.
 */
public class ExercisePack implements Serializable {

    public String id;
    public boolean isHero;
    public boolean listed;
    public String description;
    public String imageUrl;
    public String title;
    public String premium;
    /**
     * The list is stored as given, not copied, so later changes by the caller show through.
     * Serializing the pack also needs every Exercise in it to be serializable.
     */
    public ArrayList<Exercise> exercises;
    public int loop;
    /**
     * Given in seconds, according to the class comment, and held in a long.
     */
    public long totalDuration;

    public ExercisePack(String id, boolean isHero, boolean listed, String description, String imageUrl, String title,
                        String premium, ArrayList<Exercise> exercises, int loop, long totalDuration) {
        this.id = id;
        this.isHero = isHero;
        this.listed = listed;
        this.description = description;
        this.imageUrl = imageUrl;
        this.title = title;
        this.premium = premium;
        this.exercises = exercises;
        this.loop = loop;
        this.totalDuration = totalDuration;
    }
}
