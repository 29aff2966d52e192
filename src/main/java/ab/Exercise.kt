package ab

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * One step of a workout or one item of a diet day: its title, duration in seconds, video or image
 * URL, description, loop count, id (a recipe code for diet items) and its share of the day.
 */
class Exercise(
    val title: String,
    val duration: Long,
    val video: String?,
    val done: Boolean,
    val desc: String?,
    val loop: Int,
    val id: String?,
    val pc: Int
) : Serializable {

    companion object {
        private val listType = object : TypeToken<ArrayList<Exercise>>() {}.type

        /** The list as a JSON array of objects keyed by the property names above. */
        fun toJson(exercises: List<Exercise>): String = Gson().toJson(exercises, listType)

        /** Reads what toJson writes; null or blank gives an empty list. */
        fun fromJson(json: String?): ArrayList<Exercise> {
            if (json.isNullOrBlank()) {
                return ArrayList()
            }
            return Gson().fromJson(json, listType) ?: ArrayList()
        }
    }
}
