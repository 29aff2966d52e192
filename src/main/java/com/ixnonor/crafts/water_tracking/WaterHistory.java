package com.ixnonor.crafts.water_tracking;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.ketorecipes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

/**
 * Charts the last seven days of values stored in prefs under "dd/MM/yyyy" date keys, with bars per
 * day and a flat line at their average.
 */
public class WaterHistory extends AppCompatActivity {
    private ComboLineColumnChartView chart;
    private ComboLineColumnChartData chartData;

    ArrayList<Integer> amountList;

    private boolean showPoints = true;
    private boolean showWeekdayLabels = true;

    TextView averageWaterView, averageAmountView;
    CardView waterCard;

    SharedPreferences prefs;

    List<Integer> weeklyAmounts;

    /**
     * Appends seven values to weeklyAmounts without clearing it. This relies on a single call per
     * activity, because indexes 0..6 always read the first batch.
     */
    private ColumnChartData buildColumnData() {

        // Index 0 is today and index 6 is six days ago. Adding to DAY_OF_WEEK moves the whole
        // date, so the days roll across month and year boundaries.
        for (int i = 0; i < 7; i++) {
            // Get the current date and time
            Calendar calendar = Calendar.getInstance();

            // Loop to retrieve data for each day of the last week
            calendar.add(Calendar.DAY_OF_WEEK, -i);
            Date currentDate = calendar.getTime();

            // Format the current date to get the stored value from SharedPreferences
            String formattedDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(currentDate);
            // The key format and locale must match whatever wrote the value. A day with no entry
            // reads as 0 and still counts toward the average.
            int dayAmount = prefs.getInt(formattedDate,0);

            // Add the day's amount to the list
            weeklyAmounts.add(dayAmount);
        }



        // Create a list of columns for the chart
        List<Column> columns = new ArrayList<>();

        // Total water for the last week
        int sum = 0;

        // Create the columns for each day of the last week
        for (int i = 0; i < 7; i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            // Reads from index 6 down to 0 so the bars run from the oldest day on the left to
            // today on the right, matching the axis labels.
            Log.d("thewalkdayscount", "count = " + weeklyAmounts.get(6 - i));

            // Add the day's amount to the sum
            sum += weeklyAmounts.get(6 - i);

            // Add the day's amount to the column
            values.add(new SubcolumnValue(weeklyAmounts.get(6 - i), getResources().getColor(R.color.bar_color)));
            columns.add(new Column(values));
        }


        // Calculate the average amount for the last week
        Date now = new Date();

        // Always divides by 7 with integer truncation. For example, 2000 on two days and nothing
        // on the rest gives 4000 / 7 = 571.
        int average = sum / 7;

        // Format the average with thousands separators
        String averageText = new DecimalFormat("#,###,###").format(average);

        // Set the text for the average water view
        averageWaterView.setText(getResources().getString(R.string.average_water_text, averageText));

        // Both views show the same grouped text, for example 1234567 becomes "1,234,567".
        averageAmountView.setText(averageText);

        // Return the column data
        return new ColumnChartData(columns);
    }





    /**
     * buildColumnData must run before buildLineData because it fills weeklyAmounts. Java evaluates
     * the constructor arguments left to right, which guarantees this order.
     */
    private void setupChartData() {



        // Set up the chart data with line and column data
        chartData = new ComboLineColumnChartData(buildColumnData(), buildLineData());

        if (showWeekdayLabels) {

            // Creating a list to store the weekday labels
            List<String> weekdayLabels = new ArrayList<>();

            // Creating a SimpleDateFormat object to format the dates
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());


            // Getting the day of week for each of the last 7 days
            for (int i = -6; i < 1; i++) {
                // i runs from -6 to 0, so label 0 is six days ago, in line with column 0.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_WEEK, i);
                Date date = calendar.getTime();
                String dayOfWeek = sdf.format(date);
                // Only the first letter is kept, so different days can share a label.
                weekdayLabels.add(dayOfWeek.substring(0, 1)); // Truncate the day to the first character
                Log.d("weekdayis", dayOfWeek + " date : " + date);
            }

            Axis axis = new Axis();

            axis.setHasLines(true);

            // Creating a list to store the weekday labels as AxisValue objects
            List<AxisValue> weekdayLabelValues = new ArrayList<>();

            // Adding the AxisValue objects for the last 7 days
            for (int i = 0; i < 7; i++) {
                // X positions 0..6 match the column indexes.
                AxisValue value = new AxisValue(i);
                value.setLabel(weekdayLabels.get(i));
                weekdayLabelValues.add(value);
            }

            axis.setTextColor(getResources().getColor(R.color.black));

            // Creating an Axis object with the AxisValue objects
            Axis weekdayAxis = new Axis(weekdayLabelValues);

            // Setting the ChartData object with the Axis object
            chartData.setAxisXBottom(weekdayAxis);



            Axis axisX = new Axis().setHasSeparationLine(true).setHasLines(false);

        } else {
            // Without weekday labels, both axes are removed.
            chartData.setAxisXBottom(null);
            chartData.setAxisYLeft(null);
        }

        // Set the chart data
        chart.setComboLineColumnChartData(chartData);

    }





    /**
     * Sums the same seven values, so this average equals the one shown in the text views.
     */
    private LineChartData buildLineData() {
        List<Line> lines = new ArrayList<>();

        int sum = 0;
        for (int i = 0; i < 7; i++) {

            // Add the day's amount to the sum
            sum += weeklyAmounts.get(i);
        }

        // Calculate the average amount
        int averageAmount = sum / 7;

        // List to store the line points
        List<PointValue> lineValues = new ArrayList<>();

        // Add the line points for each chart column
        for (int i = -1; i < 6 + 2; i++) {
            // Points go from x = -1 to 7, nine in all, so the flat line extends past the first and
            // last bars at 0 and 6.
            lineValues.add(new PointValue(i,averageAmount));
        }

        // Create the chart line
        Line line = new Line(lineValues);

        // Set the color of the line
        line.setColor(getResources().getColor(R.color.step_count_color));

        // Enable lines
        line.setHasLines(true);

        // Enable points
        line.setHasPoints(showPoints);

        // Disable labels
        line.setHasLabels(false);

        // Add the line to the list of lines
        lines.add(line);

        // Create the chart line data
        LineChartData lineData = new LineChartData(lines);

        // Return the line chart data
        return lineData;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_history);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Create a list to store the amounts for each day of the last week
        weeklyAmounts = new ArrayList<>();

        // Initialize the average water views
        averageWaterView = findViewById(R.id.avgStepsTextView);
        averageAmountView = findViewById(R.id.averageStepsCount);

        // Find the chart
        chart = findViewById(R.id.chart);

        // Disable zoom
        chart.setZoomEnabled(false);

        amountList = new ArrayList<>();


        // This card is the view captured into the shared image.
        waterCard = findViewById(R.id.stepsData);

        setupChartData();
    }

    public void shareStepTracking(View view) {
        // Android 10 and later need no permission for the app's own files.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(WaterHistory.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, only the request is made and nothing is shared in this
            // call.
            ActivityCompat.requestPermissions(WaterHistory.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }else {
            shareImage();
        }
    }
    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view){
        // Create the bitmap using the view size
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        // Create the canvas using the bitmap
        Canvas canvas = new Canvas(bitmap);

        // Get the view background drawable
        Drawable bgDrawable = view.getBackground();

        // Check the background drawable
        if (bgDrawable != null){
            // Draw the background color
            bgDrawable.draw(canvas);
        }else {
            // Draw the white color
            canvas.drawColor(Color.WHITE);
        }

        // Draw the view on the canvas
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Always writes to the same image.jpg, and FileOutputStream overwrites any earlier copy.
     */
    public void shareImage() {
        try {
            // Get the bitmap of the view
            Bitmap bitmap = captureView(waterCard);

            // Get the external storage directory
            File fileBucket = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "image.jpg");

            // A failed write is logged and nothing is shared, rather than an old or empty file.
            try {
                fileBucket.createNewFile();
                // Create an output stream for the image file
                FileOutputStream fout = new FileOutputStream(fileBucket);

                // Compress the bitmap to the output stream. A write that fails, such as on full
                // storage, returns false rather than throwing.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

                // Close the output stream
                fout.close();
                if (!written) {
                    throw new IOException("image not written");
                }
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
                return;
            }

            // The provider authority must match the manifest and cover this Downloads folder, or
            // getUriForFile throws and the exception is caught below.
            try {
                // The shared text is the take_a_look_at string, the app name, then link_start
                // followed by the package name.
                String shareText = getResources().getString(R.string.take_a_look_at) + " "
                        + getResources().getString(R.string.app_name);
                shareText += " " + getResources().getString(R.string.link_start);
                shareText += getPackageName();

                // Create the URI from the image file
                Uri contentUri = FileProvider.getUriForFile(this, "com.ixnonor.ketorecipes.provider", fileBucket);

                // Create the sharing intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // Set the share text
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                // Add the read URI permission flag
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Set the MIME type for all image files
                shareIntent.setType("image/*");

                // Add the image URI
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                // Create the chooser intent
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception e) {
                e.printStackTrace(); // Handle any exceptions
            }

        } catch (Exception e) {
            e.printStackTrace(); // Handle any exceptions
        }
    }
}
