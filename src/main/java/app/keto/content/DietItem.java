/*
 * Holds one diet plan card's data as a serializable value object. The constructor stores every
 * field as given, and the getters hand the values back to DietPlanAdapter. The adapter shows the
 * title, name, macros and image, and uses the premium flag and recipe code when a card is tapped.
 */
package app.keto.content;

import java.io.Serializable;

public class DietItem implements Serializable {

    String title;
    String id;
    int duration;
    String name;
    String imageUrl;
    String recipeCode;
    String serves;
    /**
     * Macro values are kept as display strings, not numbers, and the adapter shows them exactly as
     * stored.
     */
    String calories;
    String carbs;
    String fat;
    String protein;
    /**
     * When true, the adapter shows the lock icon and sends ItemPremium as true in the launch
     * intent.
     */
    boolean premium;


    /**
     * Values are stored as given, and null or empty macro strings are allowed. id, duration and
     * serves have no getter here.
     */
    public DietItem(String title, String id, int duration, String name,String imageUrl,String recipeCode,String serves,String calories,String carbs,String fat,String protein,boolean premium)
    {
        this.title = title;
        this.id = id;
        this.duration = duration;
        this.name = name;
        this.imageUrl = imageUrl;
        this.recipeCode = recipeCode;
        this.serves = serves;
        this.calories = calories;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.premium = premium;
    }

    public String getCalories() {
        return calories;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getRecipeCode() {
        return recipeCode;
    }

    public String getName() {
        return name;
    }

    public String getFat() {
        return fat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProtein() {
        return protein;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPremium() {
        return premium;
    }
}
