/*
 * Shows a sequence of slides fetched over the network, with a segmented progress bar that steps
 * from one slide to the next. onCreate binds the views and checks connectivity, then either calls
 * loadStories or offers a retry dialog. loadStories enqueues a Retrofit call, and its callback
 * flattens every slide of every story into parallel lists indexed by one slide position: three
 * title lists, three bold-flag lists and two image URL lists. It also writes colours and the slide
 * count to shared preferences, shows slide 0 and starts the progress view. From then on the
 * progress view drives onNext, onPrev and onComplete, which move currentIndex through those lists
 * and redraw texts, images and fonts, while the touch listener pauses and resumes it.
 */
package com.ixnonor.crafts.tracking_fragment.stories

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixnonor.ketorecipes.R
import jp.shts.android.storiesprogressview.StoriesProgressView
import model.StoryResponse
import network.ImageRequestOptions
import network.RetrofitProvider
import network.StoriesApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the listener of the progress view, so slide changes arrive as onNext, onPrev
 * and onComplete calls on the main thread rather than being polled.
 */
class StoriesActivity : AppCompatActivity(), StoriesProgressView.StoriesListener {

    /**
     * Bound in onCreate and used with !! in the touch listener and onDestroy, so those paths rely
     * on the layout containing the stories view.
     */
    private var storiesView: StoriesProgressView? = null
    /**
     * Position of the slide on screen, shared by all the parallel lists. It starts at 0, matching
     * startStories(0), and only onNext and onPrev change it, keeping it within 0 until
     * titles1.size.
     */
    private var currentIndex = 0
    /**
     * Set by the response callback to the text colour of each slide as it is parsed, so it ends
     * holding the last slide's value; the variable of the same name in onCreate is a separate
     * local.
     */
    private var textColor: String? = null
    /**
     * Null until the first slide is parsed, then the number of slides across all stories. Nothing
     * resets it, so each successful load adds onto the previous total.
     */
    private var storyCount: Int? = null
    /**
     * The three title views show titles1, titles2 and titles3 at currentIndex respectively.
     */
    private var titleView1: TextView? = null
    private var titleView2: TextView? = null
    private var titleView3: TextView? = null
    /**
     * Bound to R.id.ivStories and loaded from bottomImageUrls at every slide change.
     */
    private var topImageView: ImageView? = null
    /**
     * Bound to R.id.ivStoriesTop and loaded from topImageUrls at every slide change.
     */
    private var bottomImageView: ImageView? = null
    /**
     * Made visible when a request starts and hidden once the response or failure arrives.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Wall-clock time in milliseconds of the last ACTION_DOWN, read on release to tell a tap from
     * a hold.
     */
    var pauseStartTime: Long = 0

    /**
     * One entry per slide in parse order, so index n in every title list belongs to the same
     * slide.
     */
    private val titles1 = ArrayList<String>()
    private val titles2 = ArrayList<String>()
    private val titles3 = ArrayList<String>()
    /**
     * Bold flags kept as strings from toString(); only the exact text "true" selects the large
     * style, so the " " padding and a null flag (which becomes "null") both give the smaller
     * style.
     */
    private val bolds1 = ArrayList<String>()
    private val bolds2 = ArrayList<String>()
    private val bolds3 = ArrayList<String>()
    /**
     * URLs per slide in the same order as the title lists, read by currentIndex when a slide is
     * shown.
     */
    private val topImageUrls = ArrayList<String>()
    private val bottomImageUrls = ArrayList<String>()
    private  var savedTopImages = ArrayList<String>()
    private var savedBottomImages = ArrayList<String>()

    /**
     * A press held longer than this many milliseconds counts as a hold that paused the stories,
     * not a tap that should skip or reverse.
     */
    val tapThresholdMs = 500L
    /**
     * Returns true as soon as one source reports a connection: Wi-Fi first, then mobile, then the
     * active network.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (activeNetwork != null && activeNetwork.isConnected) {
            return true
        }
        val mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (mobileNetwork != null && mobileNetwork.isConnected) {
            return true
        }
        // The last check covers a connected network of any other transport that the two typed
        // lookups miss.
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * The order matters: the views must be bound before loadStories runs, since its callback
     * writes into them, and the listener is attached here while the stories only start once data
     * has arrived.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories)
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        titleView1 = findViewById(R.id.tvStories)
        titleView2 = findViewById(R.id.tvStories2)
        titleView3 = findViewById(R.id.tvStories3)
        topImageView = findViewById(R.id.ivStories)
        progressBar = findViewById(R.id.progressbar)
        bottomImageView = findViewById(R.id.ivStoriesTop)
        storiesView = findViewById(R.id.stories)

        // Makes the first title bold while data loads; the callback later replaces this typeface
        // with a font resource.
        titleView1?.let { storyTitle ->
            val style = Typeface.BOLD
            storyTitle.setTypeface(storyTitle.typeface, style)
        }

        // The same preferences file that the response callback writes colours, the count and image
        // lists into.
        val sharedPreferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)
        // Identifier sent with the request. When the extra is absent, loadStories builds no call
        // and the progress bar it shows stays visible.
        val dietData = intent.getStringExtra("dietData")

        // internet
        val noConnection = getString(R.string.no_connection)
        val noInternet = getString(R.string.no_internet)
        // Connectivity is checked once here; with no connection no request is made until the user
        // taps retry.
        val isNetworkAvailable = isNetworkAvailable()
        if (isNetworkAvailable) {
            loadStories(dietData)
        } else {
            try {
                // The dialog is created fresh each time, and its only button reruns loadStories
                // with the same dietData.
                val alertDialog = AlertDialog.Builder(this).create()
                alertDialog.setTitle(noConnection)
                alertDialog.setMessage(noInternet)
                alertDialog.setButton(
                    getString(R.string.retry), DialogInterface.OnClickListener(function = fun(
                        dialog: DialogInterface?,
                        which: Int
                    ) {
                        // Retry does not recheck connectivity; it enqueues the request at once,
                        // and if that fails too, onFailure offers the retry again.
                        loadStories(dietData)
                    })
                )
                alertDialog.show()
            } catch (e: java.lang.Exception) {
                Log.d("Constants.TAG", "Show Dialog: " + e.message)
            }
        }
        var textColor = sharedPreferences.getString("textColor", "")
        // Must be attached before startStories runs in the callback, or the first slide
        // transitions would have no receiver.
        storiesView?.setStoriesListener(this)

        // The reverse and skip overlays take both listeners: the touch listener pauses on press,
        // and the click listener steps only when the touch listener lets the press through.
        try {
            var reverse = findViewById<View>(R.id.reverse)
            reverse?.setOnClickListener(this::onReverseClicked)
            reverse?.setOnTouchListener(touchListener)
            var skip = findViewById<View>(R.id.skip)
            skip?.setOnClickListener(this::onSkipClicked)
            skip?.setOnTouchListener(touchListener)
        } catch (e: Exception) {}
    }


    /**
     * Builds and enqueues the request; all parsing and first display happen in the asynchronous
     * callback, so nothing after enqueue can assume the lists are filled.
     */
    private fun loadStories(dietData: String?) {
        val parent = findViewById<ConstraintLayout>(R.id.parent)
        // Shown before the request and hidden in both callback paths, except when no call is
        // built.
        progressBar?.visibility = View.VISIBLE
        val sharedPreferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)
        // Fallback version string sent when the package lookup fails; otherwise the installed
        // versionCode replaces it.
        var version = "241"
        try {
            val pInfo: PackageInfo =
                packageManager.getPackageInfo(packageName, 0)
            version = pInfo.versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val packageName = packageName
        // The language setting lives in a preferences file named after the package, defaulting to
        // "en". It picks the font sizes here and in onNext and onPrev.
        val appPrefs = getSharedPreferences(packageName, MODE_PRIVATE)
        val languageCode = appPrefs.getString("languageset", "en")
        // The call is null when dietData is null or the provider returns no instance; enqueue is
        // then skipped by the safe call.
        var call = dietData?.let {
            RetrofitProvider.getInstance()?.create(StoriesApi::class.java)
                ?.getTransInfo(
                    it,"story", packageName,
                    languageCode!!, version.toString()
                )
        }
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // touched directly inside them.
        call?.enqueue(object : Callback<StoryResponse?> {
            override fun onResponse(
                call: Call<StoryResponse?>,
                response: Response<StoryResponse?>
            ) {
                // An unsuccessful response skips parsing but still runs the display block below.
                // On a first load the lists are empty, so titles1.get(0) throws and the catch logs
                // it after the bar is already hidden.
                if (response.isSuccessful) {
                    val responseData = response.body()!!

                    // Slides are flattened story by story. For stories of 2 and 3 slides, indexes
                    // 0 and 1 are the first story's slides and 2 to 4 the second's.
                    for (i in 0 until responseData.getData().getStories()!!.size) {
                        for (j in 0 until responseData.getData().getStories()!!.get(i).getSlides().size) {
                            // A new editor per slide; each put is applied at once, so later reads
                            // of the same preferences see the values.
                            val editor = sharedPreferences.edit()
                            val slide = responseData.getData().getStories()!!.get(i).getSlides()!!.get(j)

                            val topImageUrl = slide.getTopImage()
                            // A missing URL is kept as "", so an index into topImageUrls or
                            // bottomImageUrls lines up with the title lists for every slide.
                            topImageUrls.add(topImageUrl ?: "")

                            val bottomImageUrl = slide.getBottomImage()
                            bottomImageUrls.add(bottomImageUrl ?: "")
                            // Every slide writes the same two keys, so after the loop they hold
                            // the last slide's colours, and the display block uses that background
                            // for the whole run.
                            val backImage = slide.getBackgroundColor()
                            textColor = slide.getTextColor()

                            // storing values in shared prefs
                            editor.putString("backgroundColor", backImage).apply()
                            editor.putString("textColor", textColor).apply()

                            // Counts every slide of every story. For example, stories of 4 and 3
                            // slides leave 7 here, as many as the title lists hold.
                            storyCount = (storyCount ?: 0) + 1
                            editor.putInt("count", storyCount!!).apply()

                            // A null text list counts as zero texts and takes the all-padding
                            // branch.
                            val size = slide.getTexts()?.size ?: 0

                            // Slides with fewer than three texts pad the missing positions with
                            // " " so the three title and bold lists stay the same length. A slide
                            // with more than three shows its first three.
                            if (size == 0) {
                                titles1.add(" ")
                                titles2.add(" ")
                                titles3.add(" ")
                                bolds1.add(" ")
                                bolds2.add(" ")
                                bolds3.add(" ")
                            }
                            // Exactly one text fills the first title and flag, and the other two
                            // positions get padding.
                            if (size == 1) {
                                // get all titles based upon conditions
                                val data1 = slide.getTexts().get(0).getText()
                                val bold1 = slide.getTexts().get(0).getBold().toString()

                                titles1.add(data1)
                                titles2.add(" ")
                                titles3.add(" ")

                                bolds1.add(bold1)
                                bolds2.add(" ")
                                bolds3.add(" ")
                            }

                            // With two texts the third position gets padding.
                            if (size == 2) {
                                // get all titles based upon conditions
                                val data1 = slide.getTexts()?.get(0)?.getText()
                                val data2 = slide.getTexts()?.get(1)?.getText()

                                val bold1 = slide.getTexts()?.get(0)?.getBold().toString()
                                val bold2 = slide.getTexts()?.get(1)?.getBold().toString()

                                data1?.let { titles1.add(it) }
                                data2?.let { titles2.add(it) }
                                titles3.add(" ")

                                bolds1.add(bold1)
                                bolds2.add(bold2)
                                bolds3.add(" ")


                            }
                            // Texts past the third are ignored. This branch also stores both URL
                            // lists as JSON and reads them back.
                            if (size >= 3) {
                                val data1 = slide.getTexts()?.get(0)?.getText()
                                val data2 = slide.getTexts()?.get(1)?.getText()
                                val data3 = slide.getTexts()?.get(2)?.getText()

                                val bold1 = slide.getTexts()?.get(0)?.getBold().toString()
                                val bold2 = slide.getTexts()?.get(1)?.getBold().toString()
                                val bold3 = slide.getTexts()?.get(2)?.getBold().toString()

                                data1?.let { titles1.add(it) }
                                data2?.let { titles2.add(it) }
                                data3?.let { titles3.add(it) }

                                bolds1.add(bold1)
                                bolds2.add(bold2)
                                bolds3.add(bold3)

                                // save images
                                val gson = Gson()
                                // Runs only for slides with three texts or more, and each time it
                                // serialises every URL collected so far, including those of
                                // earlier slides.
                                val jsonData = gson.toJson(bottomImageUrls)
                                editor.putString("bottomImages", jsonData).apply()
                                val jsonData2 = gson.toJson(topImageUrls)
                                editor.putString("topImages", jsonData2).apply()
                                val topImagesJson = sharedPreferences.getString("topImages", "")
                                val bottomImagesJson = sharedPreferences.getString("bottomImages", "")

                                // The anonymous TypeToken subclass keeps the generic type
                                // ArrayList<String>, which Gson needs to rebuild a typed list.
                                val listType = object :
                                    TypeToken<ArrayList<String>>() {}.type
                                savedTopImages =
                                    gson.fromJson<ArrayList<String>>(
                                        topImagesJson,
                                        listType
                                    )
                                savedBottomImages =
                                    gson.fromJson<ArrayList<String>>(
                                        bottomImagesJson,
                                        listType
                                    )
                            }

                        }
                    }
                }

                // Shows slide 0 and starts the progress view; any exception here skips the rest of
                // the block, including startStories.
                try {
                    // pass dynamic data and display on view here from arraylist title array

                    progressBar?.visibility = View.GONE
                    // textcolor
                    titleView1?.setTextColor(Color.parseColor("#364e5f"))
                    titleView3?.setTextColor(Color.parseColor("#364e5f"))
                    titleView2?.setTextColor(Color.parseColor("#364e5f"))
                    titleView1?.setText(titles1.get(0))
                    titleView2?.setText(titles2.get(0))
                    titleView3?.setText(titles3.get(0))

                    // bottom image
                    for (i in 0 until bottomImageUrls.size) {
                        topImageView?.let { imageView ->
                            Glide.with(applicationContext)
                                .load(bottomImageUrls[i])
                                .diskCacheStrategy(
                                    DiskCacheStrategy.ALL
                                )
                                .apply(ImageRequestOptions.getInstance().options)
                                .centerCrop()
                                .into(imageView)
                        }
                    }
                    // top image
                    for (j in 0 until topImageUrls.size) {
                        bottomImageView?.let { imageView ->
                            Glide.with(applicationContext)
                                .load(topImageUrls[j])
                                .diskCacheStrategy(
                                    DiskCacheStrategy.ALL
                                )
                                .apply(ImageRequestOptions.getInstance().options)
                                .centerCrop()
                                .into(imageView)
                        }
                    }

                        // bottom image
                        topImageView?.let { imageView ->
                            Glide.with(applicationContext)
                                .load(bottomImageUrls[0])
                                .diskCacheStrategy(
                                    DiskCacheStrategy.ALL
                                )
                                .apply(ImageRequestOptions.getInstance().options)
                                .centerCrop()
                                .into(imageView)
                        }
                        // top image
                    bottomImageView?.let { imageView ->
                        Glide.with(applicationContext)
                            .load(topImageUrls[0])
                            .diskCacheStrategy(
                                DiskCacheStrategy.ALL
                            )
                            .apply(ImageRequestOptions.getInstance().options)
                            .centerCrop()
                            .into(imageView)
                    }

                    // Uses the last parsed slide's background. Color.parseColor throws
                    // IllegalArgumentException for "" or a malformed value, which lands in the
                    // catch before the stories are started.
                    var backColor = sharedPreferences.getString("backgroundColor", "")
                    parent?.setBackgroundColor(Color.parseColor(backColor))

                    // One progress segment per slide, each lasting 7000 ms. For example, 7 slides
                    // play for 49 seconds if never paused or skipped.
                    storyCount?.toInt()
                        ?.let { storiesView?.setStoriesCount(it) }
                    storiesView?.setStoryDuration((7000))
                    // Starts at segment 0, which matches the currentIndex the texts were just
                    // drawn from.
                    storiesView?.startStories(0)

                } catch (e: Exception) {
                    Log.d("storiesError", e.message.toString())
                }

                // Styles the first slide's titles. Outside "en", a "true" flag gives the regular
                // font at 28 and anything else the medium font at 20; "en" uses 30 and 23.
                try {
                    // This branch reads at currentIndex, which is 0 on a first load, while the
                    // "en" branch reads index 0 directly.
                    if(languageCode!="en") {
                        val data1 = bolds1?.toMutableList()
                        val value1 = data1?.get(currentIndex).toString()
                        if (value1 == "true") {
                            titleView1?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                            )
                            titleView1?.setTextSize(28F)
                        } else {
                            titleView1?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                            )
                            titleView1?.setTextSize(20F)
                        }
                        val data2 = bolds2?.toMutableList()
                        val value2 = data2?.get(currentIndex).toString()
                        if (value2 == "true") {
                            titleView2?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                            )
                            titleView2?.setTextSize(28F)

                        } else {
                            titleView2?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                            )
                            titleView2?.setTextSize(20F)

                        }
                        val data3 = bolds3?.toMutableList()
                        val value3 = data3?.get(currentIndex).toString()
                        if (value3 == "true") {
                            titleView3?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                            )
                            titleView3?.setTextSize(28F)

                        } else {
                            titleView3?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                            )
                            titleView3?.setTextSize(20F)

                        }
                    }else{
                        // Example: with the "en" setting, bolds1[0] = "true" gives 30; " " or
                        // "false" gives the medium font at 23.
                        val data1 = bolds1?.toMutableList()
                        val value1 = data1?.get(0).toString()
                        if (value1 == "true") {
                            titleView1?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                            )
                            titleView1?.setTextSize(30F)
                        } else {
                            titleView1?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                            )
                            titleView1?.setTextSize(23F)
                        }
                        val data2 = bolds2?.toMutableList()
                        val value2 = data2?.get(0).toString()
                        if (value2 == "true") {
                            titleView2?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                            )
                            titleView2?.setTextSize(30F)

                        } else {
                            titleView2?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                            )
                            titleView2?.setTextSize(23F)

                        }
                        val data3 = bolds3?.toMutableList()
                        val value3 = data3?.get(0).toString()
                        if (value3 == "true") {
                            titleView3?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans)
                            )
                            titleView3?.setTextSize(30F)

                        } else {
                            titleView3?.setTypeface(
                                ResourcesCompat.getFont(applicationContext, R.font.googlesans_medium)
                            )
                            titleView3?.setTextSize(23F)

                        }
                    }

                    } catch (e: Exception) {}
        }

            // A failed request is logged, the progress bar hidden and the retry of the offline
            // dialog offered.
            override fun onFailure(call: Call<StoryResponse?>, t: Throwable) {
                // Logs the throwable message; with no message, toString makes it the text "null".
                Log.d("TAG", t.message.toString())
                progressBar?.visibility = View.GONE
                // Once the activity is finishing, showing a dialog would attach to a window that
                // is going away, so the method stops here.
                if (isFinishing) return
                val alertDialog = AlertDialog.Builder(this@StoriesActivity).create()
                alertDialog.setTitle(getString(R.string.no_connection))
                alertDialog.setMessage(getString(R.string.no_internet))
                // Retry calls loadStories again with the same dietData; a failure adds nothing to
                // the lists, so the retried response starts from the same state.
                alertDialog.setButton(getString(R.string.retry)) { _, _ -> loadStories(dietData) }
                alertDialog.show()
            }
        })
    }

    /**
     * Asks the progress view to step back; the visible slide changes when it reports this through
     * onPrev.
     */
    private fun onReverseClicked(view: View) {
        storiesView?.reverse()

    }

    /**
     * Asks the progress view to step forward; the visible slide changes when it reports this
     * through onNext.
     */
    private fun onSkipClicked(view: View) {
        storiesView?.skip()
    }

    /**
     * Advances to the next slide and redraws its titles, images, fonts and colour from the
     * parallel lists; an exception from any lookup is swallowed.
     */
    override fun onNext() {
        try {
            val sharedPreferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)
            // Past the last slide nothing changes; otherwise currentIndex is advanced before the
            // lookups.
            if (currentIndex + 1 >= titles1.size) return
            // The pre-increment advances currentIndex before it indexes titles1, so titles2 and
            // titles3 below read the new slide too.
            titleView1?.setText(titles1[++currentIndex])
            titleView2?.setText(titles2[currentIndex])
            titleView3?.setText(titles3[currentIndex])

            // The image loads use the activity as Glide's context, so these requests are tied to
            // the activity's lifecycle.
            topImageView?.let { imageView ->
                Glide.with(this)
                    .load(bottomImageUrls[currentIndex])
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    )
                    .apply(ImageRequestOptions.getInstance().options)
                    .centerCrop()
                    .into(imageView)
            }
            bottomImageView?.let { imageView ->
                Glide.with(this)
                    .load(topImageUrls[currentIndex])
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    )
                    .apply(ImageRequestOptions.getInstance().options)
                    .centerCrop()
                    .into(imageView)
            }

            // The language is read again on every step, so a changed setting affects the next
            // slide shown.
            val MyPREFERENCES = getPackageName()
            val appPrefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE)
            val languageCode = appPrefs.getString("languageset", "en")

            // Same sizing rule as the first slide: "en" gives 30 for "true" and 23 otherwise;
            // other languages give 28 and 20.
            if(languageCode=="en") {
                val data1 = bolds1?.toMutableList()
                val value1 = data1?.get(currentIndex).toString()
                if (value1 == "true") {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView1?.setTextSize(30F)
                } else {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView1?.setTextSize(23F)
                }
                val data2 = bolds2?.toMutableList()
                val value2 = data2?.get(currentIndex).toString()
                if (value2 == "true") {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView2?.setTextSize(30F)

                } else {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView2?.setTextSize(23F)

                }
                val data3 = bolds3?.toMutableList()
                val value3 = data3?.get(currentIndex).toString()
                if (value3 == "true") {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView3?.setTextSize(30F)

                } else {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView3?.setTextSize(23F)

                }
            }
            else{
                // Example: with a language other than "en" and bolds1[currentIndex] = " ", the
                // first title gets the medium font at 20.
                val data1 = bolds1?.toMutableList()
                val value1 = data1?.get(currentIndex).toString()
                if (value1 == "true") {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView1?.setTextSize(28F)
                } else {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView1?.setTextSize(20F)
                }
                val data2 = bolds2?.toMutableList()
                val value2 = data2?.get(currentIndex).toString()
                if (value2 == "true") {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView2?.setTextSize(28F)

                } else {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView2?.setTextSize(20F)

                }
                val data3 = bolds3?.toMutableList()
                val value3 = data3?.get(currentIndex).toString()
                if (value3 == "true") {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView3?.setTextSize(28F)

                } else {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView3?.setTextSize(20F)

                }
            }

            // The colour is reset on every slide, so each slide ends with the fixed title colour.
            titleView1?.setTextColor(Color.parseColor("#364e5f"))
            titleView3?.setTextColor(Color.parseColor("#364e5f"))
            titleView2?.setTextColor(Color.parseColor("#364e5f"))
            return
        } catch (e: Exception) {
        }
    }

    /**
     * Moves back one slide and redraws it the same way as onNext. At index 0 it returns at once,
     * so the first slide stays in place.
     */
    override fun onPrev() {
        try {
            if ((currentIndex - 1) < 0) return
            val sharedPreferences = getSharedPreferences("prefs.xml", MODE_PRIVATE)
            // The pre-decrement moves currentIndex before the lookups; for example, from index 3
            // all lists are read at 2.
            titleView1?.setText(titles1[--currentIndex])
            titleView2?.setText(titles2[currentIndex])
            titleView3?.setText(titles3[currentIndex])

            var topImageX = sharedPreferences.getString("topImages", "")
            var bottomImageX = sharedPreferences.getString("bottomImages", "")

            // Image views receive the same lists as in onNext, so stepping back restores exactly
            // what that slide showed going forward.
            topImageView?.let { imageView ->
                Glide.with(this)
                    .load(bottomImageUrls[currentIndex])
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    )
                    .apply(ImageRequestOptions.getInstance().options)
                    .centerCrop()
                    .into(imageView)
            }
            bottomImageView?.let { imageView ->
                Glide.with(this)
                    .load(topImageUrls[currentIndex])
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    )
                    .apply(ImageRequestOptions.getInstance().options)
                    .centerCrop()
                    .into(imageView)
            }

            // The language is re-read so the sizing matches onNext for the same slide.
            val MyPREFERENCES = getPackageName()
            val appPrefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE)
            val languageCode = appPrefs.getString("languageset", "en")

            // "en" sizes are 30 and 23; other languages use 28 and 20, keyed on the flag at the
            // new currentIndex.
            if(languageCode=="en") {
                val data1 = bolds1?.toMutableList()
                val value1 = data1?.get(currentIndex).toString()
                if (value1 == "true") {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView1?.setTextSize(30F)
                } else {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView1?.setTextSize(23F)
                }
                val data2 = bolds2?.toMutableList()
                val value2 = data2?.get(currentIndex).toString()
                if (value2 == "true") {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView2?.setTextSize(30F)

                } else {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView2?.setTextSize(23F)

                }
                val data3 = bolds3?.toMutableList()
                val value3 = data3?.get(currentIndex).toString()
                if (value3 == "true") {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView3?.setTextSize(30F)

                } else {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView3?.setTextSize(23F)

                }
            }
            else{
                val data1 = bolds1?.toMutableList()
                val value1 = data1?.get(currentIndex).toString()
                if (value1 == "true") {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView1?.setTextSize(28F)
                } else {
                    titleView1?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView1?.setTextSize(20F)
                }
                val data2 = bolds2?.toMutableList()
                val value2 = data2?.get(currentIndex).toString()
                if (value2 == "true") {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView2?.setTextSize(28F)

                } else {
                    titleView2?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView2?.setTextSize(20F)

                }
                val data3 = bolds3?.toMutableList()
                val value3 = data3?.get(currentIndex).toString()
                if (value3 == "true") {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans)
                    )
                    titleView3?.setTextSize(28F)

                } else {
                    titleView3?.setTypeface(
                        ResourcesCompat.getFont(this, R.font.googlesans_medium)
                    )
                    titleView3?.setTextSize(20F)

                }
            }

            // The same fixed title colour as onNext, applied after the fonts.
            titleView1?.setTextColor(Color.parseColor("#364e5f"))
            titleView3?.setTextColor(Color.parseColor("#364e5f"))
            titleView2?.setTextColor(Color.parseColor("#364e5f"))

        } catch (e: java.lang.Exception)
        {}    }

    /**
     * Called by the progress view after the last segment ends; leaving through the back press
     * closes the stories screen.
     */
    override fun onComplete() {
        onBackPressed()
    }

    // Pauses the stories while pressed; a press longer than the threshold consumes the tap
    private val touchListener = object : View.OnTouchListener {
        // Example: down at 1000 ms and up at 1700 ms gives 700 > 500, so it returns true and the
        // click never fires. Up at 1300 ms gives 300, so it returns false and the click steps the
        // slide.
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            when (event.action) {
                // Returning false on down lets the view keep tracking the press, which its click
                // handling needs.
                MotionEvent.ACTION_DOWN -> {
                    pauseStartTime = System.currentTimeMillis()
                    // Freezes the current segment's timer for as long as the finger stays down.
                    storiesView!!.pause()
                    return false
                }
                // A press the system cancels resumes the stories as a release does.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Resumes on every release, long or short, so a tap also continues the running
                    // segment before the click moves it.
                    val pauseEndTime = System.currentTimeMillis()
                    storiesView!!.resume()
                    return tapThresholdMs < pauseEndTime - pauseStartTime
                }
            }
            // Other actions such as moves are passed on unconsumed.
            return false
        }
    }

    /**
     * Releases the progress view's timers before the activity is torn down, so no listener
     * callbacks arrive after destruction.
     */
    override fun onDestroy() {
        storiesView!!.destroy()
        super.onDestroy()
    }
}
