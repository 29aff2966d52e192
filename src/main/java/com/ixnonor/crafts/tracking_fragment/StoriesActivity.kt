/*
 * Runs a story screen: it asks the server for stories through Retrofit and turns every page of
 * every story into one flat run of pages held in parallel lists of title texts, bold flags and top
 * and bottom image URLs. It also writes per-page values, the page count and image lists as JSON to
 * the SharedPreferences file named after the package. Once the response is in, the three title
 * views, both images and the background show page 0, and the StoriesProgressView is sized and
 * started. From then on the progress view's onNext and onPrev callbacks move currentIndex and
 * redraw from the lists. Presses on the reverse and skip views pause the stories while held and
 * step back or forward on a tap.
 */
package com.ixnonor.crafts.tracking_fragment

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import network.RetrofitProvider
import network.StoriesApi
import network.ImageRequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonor.crafts.tracking_fragment.model.Base
import com.ixnonor.ketorecipes.R
import java.lang.reflect.Type
import jp.shts.android.storiesprogressview.StoriesProgressView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements StoriesListener, so the progress view can call onNext, onPrev and onComplete. Every
 * list is indexed by the same currentIndex, so the lists must stay the same length for those
 * callbacks to show a matching page.
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    /**
     * Bound in onCreate, sized and started only after a response is parsed, and destroyed in
     * onDestroy.
     */
    private var progressView: StoriesProgressView? = null

    /**
     * Rebuilt from the JSON written to preferences each time a page with three or more texts is
     * parsed. Display code reads topImages and bottomImages instead.
     */
    private var topImageList: ArrayList<String>? = null
    private var bottomImageList: ArrayList<String>? = null

    /**
     * Index of the page on screen, starting at 0. It changes only in onNext and onPrev, which
     * guard it against running past either end of titles1.
     */
    private var currentIndex: Int = 0

    /**
     * Holds the textColor of the most recently parsed page. It is logged and stored, but the title
     * views get a fixed color instead.
     */
    private var textColor: String? = null

    /**
     * Null until the first page is counted, then the total number of pages across all stories. The
     * progress view gets one segment per page from it.
     */
    private var storiesCount: Int? = null

    /**
     * Three title views, one per text slot of a page. Slot k shows titlesk and is styled by boldk.
     */
    private var titleView1: TextView? = null
    private var titleView2: TextView? = null
    private var titleView3: TextView? = null

    /**
     * Shows the page's bottom image. topImageView shows its top image.
     */
    private var imageView: ImageView? = null
    private var topImageView: ImageView? = null

    /**
     * Shown while the request is in flight and hidden by either callback.
     */
    private var progressBar: ProgressBar? = null

    /**
     * Time in milliseconds of the last ACTION_DOWN on reverse or skip. The matching release
     * compares it to duration.
     */
    var pausedAt: Long = 0

    /**
     * Entry k of every list here belongs to page k. A page with fewer than three texts pads the
     * later title and bold lists with " ", so all six lists still grow by one.
     */
    private var titles1 = ArrayList<String?>()
    /**
     * Bold flags are kept as strings from Boolean.toString, so "true" or "false", or " " for
     * padding. Only the exact string "true" selects the larger googlesans style.
     */
    private var bold1 = ArrayList<String>()
    private var titles2 = ArrayList<String>()
    private var bold2 = ArrayList<String>()
    private var titles3 = ArrayList<String>()
    private var bold3 = ArrayList<String>()
    /**
     * One URL per page, in page order. onNext and onPrev load entry currentIndex, so these lists
     * must grow with the title lists.
     */
    private var topImages = ArrayList<String>()
    private var bottomImages = ArrayList<String>()

    /**
     * Press threshold in milliseconds. A press on reverse or skip held longer than this is
     * consumed on release, so it pauses without stepping.
     */
    var duration: Long = 500L

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true as soon as one reports
     * connected. getNetworkInfo can return null, which each check treats as not connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (networkInfo != null && networkInfo.isConnected) {
            return true
        }
        val mobileInfo: NetworkInfo? = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (mobileInfo != null && mobileInfo.isConnected) {
            return true
        }
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Needs the views bound by onCreate, since both callbacks write to them. If dietData is null,
     * or any step of the Retrofit chain yields null, call is null and no request is sent, so
     * neither callback runs.
     */
    private fun loadStories(dietData: String?) {
        progressBar?.visibility = View.VISIBLE
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        val sharedPreferences: SharedPreferences =
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // Language code stored under "languageset", "en" when absent. It is sent with the request
        // and later picks between the two font size sets.
        val replaced = getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .getString("languageset", "en")
        val call = dietData?.let {
            RetrofitProvider.getInstance()?.create(StoriesApi::class.java)?.getStories(
                it, "story",
                "com.ixnonor.ketorecipes",
                replaced!!
            )
        }

        call?.let {
            // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on
            // the main thread, which is why they may touch views directly.
            it.enqueue(object : Callback<Base> {
                override fun onResponse(call: Call<Base>, response: Response<Base>) {
                    // When the response is not successful, nothing is added to the lists. The try
                    // block below still runs: it hides the progress bar, then titles1[0] throws on
                    // the empty list and the catch ends it.
                    if (response.isSuccessful) {

                        // Flattens every page of every story into the lists. Example: stories with
                        // 3 and 4 pages give 7 list entries, and storiesCount and "count" count
                        // all 7.
                        for (i in 0 until (response.body()?.home?.stories?.size!!)) {
                            // Pages of story i. Each pass of the inner loop adds one entry to each
                            // image list and, through the text cases below, one to the title and
                            // bold lists.
                            val pageCount = response.body()?.home?.stories?.get(i)?.pages?.size!!
                            for (j in 0 until pageCount) {
                                // apply writes to the in-memory preferences at once and saves to
                                // disk later, so reads further down in the same callback already
                                // see each value.
                                val edit = sharedPreferences.edit()
                                // A missing image is kept as "", so the image lists stay in
                                // step with the pages.
                                topImages.add(response.body()?.home?.stories?.get(i)?.pages
                                    ?.get(j)?.topImage ?: "")
                                bottomImages.add(response.body()?.home?.stories?.get(i)?.pages
                                    ?.get(j)?.bottomImage ?: "")
                                // Every page writes the same "backgroundColor" key, so only the
                                // last page's value remains. Example: pages with colors A, B and C
                                // leave C, and the parent shows C behind every page.
                                val bgColor = response.body()?.home?.stories?.get(i)
                                    ?.pages
                                    ?.get(j)
                                    ?.backgroundColor
                                // Overwritten per page like the background color, so after the
                                // loop it holds the last page's value.
                                textColor =
                                    response.body()?.home?.stories?.get(i)?.pages
                                        ?.get(j)?.textColor

                                Log.d("textColor1", "$textColor")

                                edit.putString("backgroundColor", bgColor).apply()
                                edit.putString("textColor", textColor)
                                    .apply()
                                // Counts up from null. With 7 pages in total, "count" is written
                                // seven times and ends at 7.
                                storiesCount = (storiesCount ?: 0) + 1
                                edit.putInt("count", storiesCount!!).apply()
                                val texts = response.body()?.home?.stories?.get(i)
                                    ?.pages
                                    ?.get(j)
                                    ?.texts
                                // the number of text lines decides how many title views are
                                // filled; a page without texts fills none and one with more than
                                // three shows its first three
                                val totalCount = texts?.size ?: 0

                                // The four cases test disjoint values of totalCount, so exactly
                                // one of them runs per page.
                                if (totalCount == 0) {
                                    titles1.add(" ")
                                    titles2.add(" ")
                                    titles3.add(" ")
                                    bold1.add(" ")
                                    bold2.add(" ")
                                    bold3.add(" ")
                                }
                                if (totalCount == 1) {
                                    // Unlike the cases below, text1 is added even when it is null,
                                    // which titles1's nullable element type allows.
                                    val text1 = texts?.get(0)?.text
                                    val firstBold = texts?.get(0)?.bold
                                    // Boolean.toString gives "true" or "false", the strings the
                                    // display code compares against.
                                    val item = firstBold!!.toString()
                                    titles1.add(text1)
                                    titles2.add(" ")
                                    titles3.add(" ")
                                    bold1.add(item)
                                    bold2.add(" ")
                                    bold3.add(" ")
                                }
                                // Two texts fill the first two slots, and the third slot is padded
                                // with " ".
                                if (totalCount == 2) {
                                    val text1 = texts?.get(0)?.text
                                    val text2 = texts?.get(1)?.text
                                    val boldText1 = (texts?.get(0)?.bold)!!.toString()
                                    val boldText2 = (texts?.get(1)?.bold)!!.toString()
                                    text1?.let { titles1.add(it) }
                                    text2?.let { titles2.add(it) }
                                    titles3.add(" ")
                                    bold1.add(boldText1)
                                    bold2.add(boldText2)
                                    bold3.add(" ")

                                }
                                if (totalCount >= 3) {
                                    val text1 = texts?.get(0)?.text
                                    val text2 = texts?.get(1)?.text
                                    val text3 = texts?.get(2)?.text
                                    // Texts past the third are read by none of these lines.
                                    val boldText1 = (texts?.get(0)?.bold)!!.toString()
                                    val boldText2 = (texts?.get(1)?.bold)!!.toString()
                                    val boldText3 = (texts?.get(2)?.bold)!!.toString()


                                    text1?.let { titles1.add(it) }
                                    text2?.let { titles2.add(it) }
                                    text3?.let { titles3.add(it) }
                                    bold1.add(boldText1)
                                    bold2.add(boldText2)
                                    bold3.add(boldText3)


                                    // Only pages with three texts or more reach this block. It
                                    // stores the image lists gathered so far as JSON under
                                    // "topImages" and "bottomImages". It then reads them straight
                                    // back into topImageList and bottomImageList.
                                    val gson = Gson()


                                    // The JSON holds every image gathered so far, including pages
                                    // with fewer texts. Example: pages with 3 then 1 texts store
                                    // one URL under each key, since the second page never reaches
                                    // this block.
                                    val newStringBottomImages =
                                        gson.toJson(bottomImages)
                                    edit.putString("bottomImages", newStringBottomImages)
                                        .apply()
                                    val newStringTopImages =
                                        gson.toJson(topImages)
                                    edit.putString("topImages", newStringTopImages).apply()


                                    // Reads back the strings just written. This works because
                                    // apply has already updated the in-memory values.
                                    val topString: String? =
                                        sharedPreferences.getString("topImages", "")
                                    val bottomString: String? =
                                        sharedPreferences.getString("bottomImages", "")

                                    // The TypeToken carries the ArrayList<String> element type,
                                    // which Gson cannot get from a plain class literal because of
                                    // erasure.
                                    val type: Type = object : TypeToken<ArrayList<String>>() {}.type
                                    topImageList = gson.fromJson(topString, type)
                                    bottomImageList = gson.fromJson(bottomString, type)
                                }
                            }
                        }


                    }
                    // Any exception from here to the end is swallowed. Example: with no pages
                    // parsed, titles1[0] throws and nothing below it runs.
                    try {
                        Log.d("textColor1", "$textColor")
                        progressBar?.visibility = View.GONE
                        // A fixed color is used, not the textColor from the response. onNext and
                        // onPrev set the same color.
                        titleView1?.setTextColor(Color.parseColor("#364e5f"))
                        titleView3?.setTextColor(Color.parseColor("#364e5f"))
                        titleView2?.setTextColor(Color.parseColor("#364e5f"))

                        // Page 0 is shown here, while currentIndex is 0 on a first load.
                        titleView1?.text = titles1[0]
                        titleView2?.text = titles2[0]
                        titleView3?.text = titles3[0]


                        // Each into() on the same ImageView replaces that view's earlier Glide
                        // request, so only the last load decides what stays. The loads of index 0
                        // below come last, so page 0's image is the one the view keeps.
                        val bottomImageSize: Int = bottomImages.size
                        if (bottomImageSize > 0) {
                            for (i in 0 until bottomImageSize) {
                                imageView?.let {
                                    Glide.with(this@StoriesActivity.applicationContext).load(
                                        bottomImages[i]
                                    )
                                        .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
                                }
                            }
                        }

                        val topImageSize: Int = topImages.size
                        if (topImageSize > 0) {
                            for (i in 0 until topImageSize) {
                                topImageView?.let {
                                    Glide.with(this@StoriesActivity.applicationContext).load(
                                        topImages[i]
                                    )
                                        .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
                                }
                            }
                        }
                        // Throws IndexOutOfBounds when no page was parsed, which the outer catch
                        // takes.
                        imageView?.let {
                            Glide.with(this@StoriesActivity.applicationContext).load(bottomImages[0])
                                .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
                        }

                        topImageView?.let {
                            Glide.with(this@StoriesActivity.applicationContext).load(topImages[0])
                                .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
                        }
                        // Uses the last page's stored color. If the stored value is empty or not a
                        // color, parseColor throws, the outer catch takes it, and the progress
                        // view below is never sized or started.
                        parent?.setBackgroundColor(
                            Color.parseColor(
                                sharedPreferences.getString(
                                    "backgroundColor",
                                    ""
                                )
                            )
                        )

                        // storiesCount is the number of pages of all stories, as counted above.
                        storiesCount?.let {
                            progressView?.setStoriesCount(
                                it
                            )
                        }

                        // Each segment runs 5000 ms. startStories(0) begins at the first segment,
                        // matching currentIndex 0.
                        progressView?.setStoryDuration(5000L)
                        progressView?.startStories(0)


                        // English uses 30 sp for bold slots and 23 sp for the others. Other
                        // languages use 28 and 20. onNext and onPrev use the same table.
                        if (replaced == "en") {
                            try {
                                // Reads page 0's flags. The non-English branch reads currentIndex,
                                // which is also 0 on a first load.
                                if (bold1[0] == "true") {
                                    titleView1?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans
                                        )
                                    titleView1?.textSize = 30.0f

                                } else {
                                    titleView1?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans_medium
                                        )
                                    titleView1?.textSize = 23.0f
                                }
                                if (bold2[0] == "true") {
                                    titleView2?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans
                                        )
                                    titleView2?.textSize = 30.0f
                                } else {
                                    titleView2?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans_medium
                                        )
                                    titleView2?.textSize = 23.0f
                                }
                                if (bold3[0] == "true") {
                                    titleView3?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans
                                        )
                                    titleView3?.textSize = 30.0f
                                } else {
                                    titleView3?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans_medium
                                        )
                                    titleView3?.textSize = 23.0f
                                }
                            } catch (_: Exception) {

                            }
                        } else {
                            try {
                                // Exceptions here, for example a bold list shorter than
                                // currentIndex + 1, are caught by this inner catch, so page 0's
                                // texts and images stay shown.
                                if (bold1[currentIndex] == "true") {
                                    titleView1?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans
                                        )
                                    titleView1?.textSize = 28.0f
                                } else {
                                    titleView1?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans_medium
                                        )
                                    titleView1?.textSize = 20.0f
                                }
                                if (bold2[currentIndex] == "true") {
                                    titleView2?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans
                                        )
                                    titleView2?.textSize = 28.0f
                                } else {
                                    titleView2?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans_medium
                                        )
                                    titleView2?.textSize = 20.0f
                                }
                                if (bold3[currentIndex] == "true") {
                                    titleView3?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans
                                        )
                                    titleView3?.textSize = 28.0f
                                } else {
                                    titleView3?.typeface =
                                        ResourcesCompat.getFont(
                                            this@StoriesActivity.applicationContext,
                                            R.font.googlesans_medium
                                        )
                                    titleView3?.textSize = 20.0f
                                }
                            } catch (_: Exception) {

                            }
                        }

                    } catch (_: Exception) {
                    }
                }


                // A failure hides the progress bar and offers the retry of the offline dialog.
                override fun onFailure(call: Call<Base>, t: Throwable) {
                    // Once the activity is finishing, no dialog is built, since its window may
                    // already be gone.
                    progressBar?.visibility = View.GONE
                    if (isFinishing) return
                    val alertDialog = AlertDialog.Builder(this@StoriesActivity).create()
                    alertDialog.setTitle(getString(R.string.no_connection))
                    alertDialog.setMessage(getString(R.string.no_internet))
                    // Retry calls loadStories again with the same dietData. A failed call has
                    // added nothing to the lists, so a later success starts from empty lists.
                    alertDialog.setButton(getString(R.string.retry)) { _, _ -> loadStories(dietData) }
                    alertDialog.show()
                }
            })
        }
    }

    /**
     * Views are bound before loadStories, because the response callbacks write to them. The
     * listener set further down is in place before any response arrives, since callbacks run on
     * the main thread after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories)
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        titleView1 = findViewById(R.id.tvStories)
        titleView2 = findViewById(R.id.tvStories2)
        titleView3 = findViewById(R.id.tvStories3)
        imageView = findViewById(R.id.ivStories)
        progressBar = findViewById(R.id.progressbar)
        topImageView = findViewById(R.id.ivStoriesTop)
        progressView = findViewById(R.id.stories)

        // This bold style lasts only until loadStories or onNext assigns a font to titleView1.
        titleView1?.setTypeface(titleView1?.typeface, Typeface.BOLD)

        val sharedPreferences: SharedPreferences =
            getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // Extra passed as the first argument of getStories. When it is missing, no request is
        // made.
        val dietData: String? = intent.getStringExtra("dietData")
        val error = getString(R.string.no_connection)
        val errMsg = getString(R.string.no_internet)
        // When offline, no request is made. The dialog's retry calls loadStories without checking
        // the network again, and a failed retry reaches onFailure, which offers the same dialog.
        if (isNetworkAvailable()) {
            loadStories(dietData)
        } else {
            try {
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(this)
                val alertDialog = builder.create()
                alertDialog.setTitle(error)
                alertDialog.setMessage(errMsg)
                alertDialog.setButton(getString(R.string.retry)) { _, _ ->
                    loadStories(dietData)
                }
                alertDialog.show()
            } catch (e: Exception) {
                // A dialog that cannot be shown is logged and the screen stays empty.
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }

        sharedPreferences.getString("textColor", "")

        progressView?.setStoriesListener(this)

        try {
            // bind reverse view
            val reverse = findViewById<View>(R.id.reverse)
            // A tap steps the progress view back a segment, and skip steps it forward. The
            // progress view reports each step through onPrev or onNext.
            reverse?.setOnClickListener { progressView?.reverse() }
            // The same listener serves both views, so a long press on either only pauses the
            // stories.
            reverse?.setOnTouchListener(touchListener)

            // bind skip view
            val skip = findViewById<View>(R.id.skip)
            skip?.setOnClickListener { progressView?.skip() }
            skip?.setOnTouchListener(touchListener)
        } catch (_: java.lang.Exception) {
        }
    }


    /**
     * Shows the next page. currentIndex is incremented and then used for every list; past the last
     * page nothing changes. Any exception from a lookup, font or load is caught and ignored.
     */
    override fun onNext() {
        try {
            // Example: with 7 pages and currentIndex 6, 7 >= 7 returns, so the last page stays
            // shown.
            if (currentIndex + 1 >= titles1.size) return
            val sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)

            // The pre-increment runs before any list is read, so all lists below use the new page.
            titleView1?.text = (titles1[++currentIndex])
            titleView2?.text = (titles2[currentIndex])
            titleView3?.text = (titles3[currentIndex])


            imageView?.let {
                // Glide.with(this) ties the load to the activity, so it is cleared when the
                // activity is destroyed. loadStories uses the application context instead.
                Glide.with(this@StoriesActivity).load(bottomImages[currentIndex])
                    .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
            }
            topImageView?.let {
                Glide.with(this@StoriesActivity).load(topImages[currentIndex])
                    .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
            }
            // The language is read again on every page, so a value changed while the screen is
            // open affects the next page's sizes.
            val languageCode =
                getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(
                    "languageset",
                    "en"
                )
            if (languageCode == "en") {
                if (bold1[currentIndex] == "true") {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView1?.textSize = 30.0f

                } else {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView1?.textSize = 23.0f
                }
                if (bold2[currentIndex] == "true") {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView2?.textSize = 30.0f
                } else {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView2?.textSize = 23.0f
                }
                if (bold3[currentIndex] == "true") {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView3?.textSize = 30.0f
                } else {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView3?.textSize = 23.0f
                }
            } else {
                if (bold1[currentIndex] == "true") {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView1?.textSize = 28.0f

                } else {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView1?.textSize = 20.0f
                }
                if (bold2[currentIndex] == "true") {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView2?.textSize = 28.0f
                } else {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView2?.textSize = 20.0f
                }
                if (bold3[currentIndex] == "true") {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView3?.textSize = 28.0f
                } else {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView3?.textSize = 20.0f
                }
            }

            titleView1?.setTextColor(Color.parseColor("#364e5f"))
            titleView3?.setTextColor(Color.parseColor("#364e5f"))
            titleView2?.setTextColor(Color.parseColor("#364e5f"))
        } catch (_: java.lang.Exception) {
        }
    }

    /**
     * Mirrors onNext in reverse: currentIndex is decremented before any list is read, and any
     * exception is caught and ignored.
     */
    override fun onPrev() {
        try {
            // if current text is first text, ignore the event
            if (currentIndex - 1 < 0) return
            val sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)

            // Example: at currentIndex 3 this shows page 2, and the lines below read entry 2 of
            // every list.
            titleView1?.text = (titles1[--currentIndex])
            titleView2?.text = (titles2[currentIndex])
            titleView3?.text = (titles3[currentIndex])


            val topImageSP: String? = sharedPreferences.getString("topImages", "")
            val bottomImageSP: String? = sharedPreferences.getString("bottomImages", "")


            imageView?.let {
                Glide.with(this).load(bottomImages[currentIndex])
                    .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
            }
            topImageView?.let {
                Glide.with(this).load(topImages[currentIndex])
                    .apply(ImageRequestOptions.getInstance().options).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(it)
            }


            // Same language test and size table as onNext: 30 and 23 sp for "en", 28 and 20
            // otherwise.
            if (getSharedPreferences(
                    packageName,
                    Context.MODE_PRIVATE
                ).getString("languageset", "en") == "en"
            ) {
                if (bold1[currentIndex] == "true") {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView1?.textSize = 30.0f
                } else {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView1?.textSize = 23.0f
                }
                if (bold2[currentIndex] == "true") {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView2?.textSize = 30.0f
                } else {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView2?.textSize = 23.0f
                }
                if (bold3[currentIndex] == "true") {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView3?.textSize = 30.0f
                } else {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView3?.textSize = 23.0f
                }
            } else {
                if (bold1[currentIndex] == "true") {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView1?.textSize = 28.0f
                } else {
                    titleView1?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView1?.textSize = 20.0f
                }
                if (bold2[currentIndex] == "true") {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView2?.textSize = 28.0f
                } else {
                    titleView2?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView2?.textSize = 20.0f
                }
                if (bold3[currentIndex] == "true") {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    titleView3?.textSize = 28.0f
                } else {
                    titleView3?.typeface =
                        ResourcesCompat.getFont(
                            this,
                            R.font.googlesans_medium
                        )
                    titleView3?.textSize = 20.0f
                }
            }

            titleView1?.setTextColor(Color.parseColor("#364e5f"))
            titleView3?.setTextColor(Color.parseColor("#364e5f"))
            titleView2?.setTextColor(Color.parseColor("#364e5f"))

        } catch (_: java.lang.Exception) {
        }
    }


    /**
     * Called by the progress view after its last segment ends. It leaves the screen as a back
     * press does.
     */
    override fun onComplete() {
        onBackPressed()
    }

    override fun onDestroy() {
        // Relies on onCreate having bound progressView. The !! throws if that lookup returned
        // null.
        progressView!!.destroy()
        super.onDestroy()
    }

    // pauses the stories while pressed; a press longer than duration is consumed instead of clicking
    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        // Returns whether the event is consumed. A consumed ACTION_UP never reaches the view's own
        // handling, so its click listener does not fire.
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                // Returning false keeps the down event flowing to the view, so a short press can
                // still become a click.
                MotionEvent.ACTION_DOWN -> {
                    pausedAt = System.currentTimeMillis()
                    progressView!!.pause()
                    return false
                }

                // A press the system cancels resumes the stories as a release does.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val now = System.currentTimeMillis()
                    progressView!!.resume()
                    // Example: a press of 800 ms gives 500 < 800, true, and no step. A press of
                    // 300 ms gives false, so the click steps reverse or skip.
                    return duration < now - pausedAt
                }
            }
            // Other actions, such as ACTION_MOVE, are passed on to the view.
            return false
        }
    }

}
