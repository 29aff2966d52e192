// Stand-in for shts' StoriesProgressView (not served by any registry): a row of segments, one per
// story, each filling over the story duration; the listener hears onNext when one fills, onPrev on
// reverse, and onComplete when the last one fills.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread Handler runs tick every 50 ms, adding the time since resumedAt to elapsed. A pause
 * folds the running time into elapsed: with 2000 ms, 500 ms, a pause and then 700 ms more fill a
 * segment to 0.6. play cancels the pending tick before switching stories, and an out-of-range
 * index leaves it stopped.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final long TICK = 50;

    private final List<Segment> segments = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long storyDuration = 2000;
    private int current = -1;
    private long elapsed;
    private long resumedAt;
    private boolean running;
    private StoriesListener listener;
    private final Runnable tick = this::tick;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int count) {
        removeAllViews();
        segments.clear();
        for (int i = 0; i < count; i++) {
            Segment segment = new Segment(getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(2, 0, 2, 0);
            addView(segment, params);
            segments.add(segment);
        }
    }

    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    /** Starts at the given story: those before it show full. */
    public void startStories(int from) {
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).setFill(i < from ? 1f : 0f);
        }
        play(from);
    }

    private void play(int index) {
        handler.removeCallbacks(tick);
        running = false;
        if (index < 0 || index >= segments.size()) {
            return;
        }
        current = index;
        elapsed = 0;
        resume();
    }

    private void tick() {
        long total = elapsed + SystemClock.uptimeMillis() - resumedAt;
        segments.get(current).setFill(Math.min(1f, total / (float) storyDuration));
        if (total >= storyDuration) {
            finishCurrent();
        } else {
            handler.postDelayed(tick, TICK);
        }
    }

    /** Fills the current story and moves on to the next (or completes). */
    private void finishCurrent() {
        segments.get(current).setFill(1f);
        if (current + 1 < segments.size()) {
            play(current + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            handler.removeCallbacks(tick);
            running = false;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /** Ends the current story now: the next one starts (or the stories complete). */
    public void skip() {
        if (current >= 0 && current < segments.size()) {
            finishCurrent();
        }
    }

    /** Goes back to the previous story (or restarts the first). */
    public void reverse() {
        if (current < 0) {
            return;
        }
        segments.get(current).setFill(0f);
        int previous = Math.max(0, current - 1);
        segments.get(previous).setFill(0f);
        play(previous);
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            elapsed += SystemClock.uptimeMillis() - resumedAt;
            running = false;
        }
    }

    public void resume() {
        if (!running && current >= 0) {
            running = true;
            resumedAt = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK);
        }
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        running = false;
    }

    private static class Segment extends View {
        private final Paint back = new Paint();
        private final Paint front = new Paint();
        private float fill;

        Segment(Context context) {
            super(context);
            back.setColor(Color.argb(96, 128, 128, 128));
            front.setColor(Color.rgb(255, 255, 255));
        }

        void setFill(float fill) {
            this.fill = fill;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), back);
            canvas.drawRect(0, 0, getWidth() * fill, getHeight(), front);
        }
    }
}
