/*
 * Shows one day plan taken from the launching intent: a collapsing header with the plan's name and
 * image, a RecyclerView filled by PackAdapter, a start button and a music shortcut. On the very
 * first launch, or when the start button is tapped, the intent's category, day and start date are
 * saved to SharedPreferences named after the package. The button is then hidden, the app bar
 * collapsed and the list scrolled to the top. setContentView must run before any findCachedView
 * call, since the cache keeps whatever it first finds. PackAdapter is started in onCreate and
 * destroyed in onDestroy.
 */
package com.ixnonor.crafts.pack_activity

import ab.DayPlan
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.transition.Fade
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixnonor.ketorecipes.R
import adapter.PackAdapter
import java.text.SimpleDateFormat
import java.util.Date

class PackActivity : AppCompatActivity(), PackAdapter.Listener {
    /**
     * Maps a view id to its view for the activity's lifetime, so each id is looked up through
     * findViewById once.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object

    private var pack: DayPlan? = null
    private var  itemPremium = false
    private var isPaused = false
    private var adapter: PackAdapter? = null
    private var preferences: SharedPreferences? = null
    private var youOrAllWorkout :String?=null;
    private var categoryName:String? = null;
    private var categoryPosition:Int =0;
    private var dateClicked:Int=0;
    private var startDate:String? = null;
    private var categorysize:Int=0;
    private var firstCLickDaySet:Boolean=true;

    /**
     * An id that findViewById cannot resolve returns null without being cached, because the
     * non-local return leaves getOrPut before it stores anything.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }

    /**
     * Listener callback from PackAdapter. It replaces the current pack, then sets the toolbar
     * title, both title fonts and the header image from the given plan.
     */
    override fun showPack(pack: DayPlan, position: Int) {
        this.pack = pack
        val collapsingToolbarLayout = findCachedView(R.id.collapsingToolbar) as CollapsingToolbarLayout

        collapsingToolbarLayout.title = pack.name
        collapsingToolbarLayout.setExpandedTitleTypeface(
            ResourcesCompat.getFont(this, R.font.roboto_regular))
        collapsingToolbarLayout.setCollapsedTitleTypeface(
            ResourcesCompat.getFont(this, R.font.roboto_regular)
        )

        loadHeaderImage(pack)
    }

    /**
     * A null imageUrl shows the default tile straight away. Otherwise Glide shows the same tile as
     * a placeholder while the URL loads.
     */
    private fun loadHeaderImage(dayPlan: DayPlan) {
        if (dayPlan.imageUrl != null) {
            Glide.with(this@PackActivity).load(
                dayPlan.imageUrl
            )
                .placeholder(R.drawable.tile_default_diet)
                .into(
                    findCachedView(R.id.headerImage) as ImageView
                )
        } else {
            (findCachedView(R.id.headerImage) as ImageView).setImageResource(R.drawable.tile_default_diet)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pack_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Read from the intent but not used anywhere in this class.
        itemPremium = intent.getBooleanExtra("itemPremium", false);

        preferences = getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // Throws if the extra is missing or is not a DayPlan, so callers must always supply it.
        pack = intent.getSerializableExtra("pack_extra") as DayPlan
        categoryName = intent.getStringExtra("categoryName");
        categoryPosition = intent.getIntExtra("categoryPosition", 0);
        dateClicked = intent.getIntExtra("dateClicked", 0);
        startDate = intent.getStringExtra("startDate");
        categorysize = intent.getIntExtra("categorysize", 0);
        youOrAllWorkout = intent.getStringExtra("youorallworkout")

        // Defaults to true, so the branch runs only on the first launch after install. The flag is
        // cleared before the writes, so the branch never repeats even if a later step throws.
        firstCLickDaySet = preferences!!.getBoolean("firstCLickDaySet",true);
        if(firstCLickDaySet){
            preferences!!.edit().putBoolean("firstCLickDaySet",false).apply();
            try {
                val editor = preferences!!.edit()
                // Each put is applied separately on the same editor. Missing extras fall back to
                // "you" and "Your diet plan".
                editor.putString("youorallworkout", youOrAllWorkout?:"you").apply()
                editor.putString("categoryName", categoryName?:"Your diet plan").apply()
                editor.putInt("categoryPosition", categoryPosition).apply()
                editor.putInt("categorysize", categorysize).apply()
                editor.putInt("dateClicked", dateClicked).apply()
                if(startDate == null){
                    // The pattern has a trailing space, so the saved date is month/day/year
                    // followed by a space.
                    val dateFormat = SimpleDateFormat("MM/dd/yyyy ")
                    val date = Date()
                    startDate = "${dateFormat.format(date)}"
                }

             // The non-null assertion holds because startDate was filled just above whenever it
             // was null.
             preferences!!.edit().putString("startDate", startDate!!).apply()


                // Hide the button
                (findCachedView(R.id.startButton) as Button?)?.visibility = View.GONE

                (findCachedView(R.id.appBar) as AppBarLayout).setExpanded(false)
                (findCachedView(R.id.recyclerView) as RecyclerView).scrollToPosition(0)

            }catch (e:Exception){
            }
        }

        // The sentinel 1000 detects a missing extra. The button is also hidden when the extra
        // matches the saved day: extra 3 with saved 3 hides it, and extra 3 with saved 5 leaves it
        // shown. After a first run the two values match, so the button stays hidden.
        try {
            Log.d("imagenamesize",dateClicked.toString())
            // No day passed in, or it is the day already saved
            if(intent.getIntExtra("dateClicked", 1000) == 1000 || (intent.getIntExtra("dateClicked", 1000) == preferences!!.getInt("dateClicked", 0))){
                // Hide the button
                (findCachedView(R.id.startButton) as Button?)?.visibility = View.GONE
            }
        }
        catch (e:Exception){
        }

        // The position is read again from the intent, defaulting to 0. start() runs before the
        // adapter is attached to the list.
        adapter = PackAdapter(this@PackActivity, pack!!, intent.getIntExtra("categoryPosition", 0)).also { it.start() }
        (findCachedView(R.id.recyclerView) as RecyclerView).setLayoutManager(LinearLayoutManager(this))
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        (findCachedView(R.id.recyclerView) as RecyclerView).getItemAnimator().also { (it as SimpleItemAnimator).supportsChangeAnimations = false }

        // Fade is used for both entering and leaving, with the status and navigation bar
        // backgrounds excluded from it.
        window.run {
            val fade: Fade = Fade()
            fade.excludeTarget(android.R.id.statusBarBackground, true)
            fade.excludeTarget(android.R.id.navigationBarBackground, true)
            enterTransition = fade
            exitTransition = fade
        }
        (findCachedView(R.id.startButton) as Button).setOnClickListener { view -> viewcurrent(view) }
        (findCachedView(R.id.musicLayout) as LinearLayout).setOnClickListener { view -> musicApp(view) }


    }



    /**
     * Repeats the first-run save for the day shown, making it the current plan. Exceptions are
     * swallowed, so an error can leave only some keys written.
     */
    private fun viewcurrent(view: View) {
        try {
            val editor = preferences!!.edit()
            editor.putString("youorallworkout", youOrAllWorkout?:"you").apply()
            editor.putString("categoryName", categoryName?:"Your diet plan").apply()
            editor.putInt("categoryPosition", categoryPosition).apply()
            editor.putInt("categorysize", categorysize).apply()
            editor.putInt("dateClicked", dateClicked).apply()
            if(startDate == null){
                val dateFormat = SimpleDateFormat("MM/dd/yyyy ")
                val date = Date()
                startDate = "${dateFormat.format(date)}"
            }

            preferences!!.edit().putString("startDate", startDate!!).apply()


            // Hide the button
            (findCachedView(R.id.startButton) as Button?)?.visibility = View.GONE

            (findCachedView(R.id.appBar) as AppBarLayout).setExpanded(false)
            (findCachedView(R.id.recyclerView) as RecyclerView).scrollToPosition(0)

        }catch (e:Exception){
        }

    }

    private fun musicApp(view: View) {

        // Opens whichever app handles the music category. With none installed, nothing opens.
        val intent = Intent.makeMainSelectorActivity(
            Intent.ACTION_MAIN,
            Intent.CATEGORY_APP_MUSIC
        )
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with start() in onCreate. The adapter may be null if onCreate failed before it was
        // created.
        adapter?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // isPaused tracks whether the activity is in the foreground. It is set here and in
        // onResume but never read in this class.
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }
}
