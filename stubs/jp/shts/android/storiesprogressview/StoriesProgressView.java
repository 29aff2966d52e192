// Stand-in for shts' StoriesProgressView (not served by any registry): a row of segments, one per
// story, each filling over the story duration; the listener hears onNext when one fills, onPrev on
// reverse, and onComplete when the last one fills.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private final List<Segment> segments = new ArrayList<>();
    private long storyDuration = 2000;
    private int current = -1;
    private StoriesListener listener;
    private ValueAnimator animator;
    private boolean moving;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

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
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (index < 0 || index >= segments.size()) {
            return;
        }
        current = index;
        Segment segment = segments.get(index);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(storyDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> segment.setFill((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                segment.setFill(1f);
                if (current + 1 < segments.size()) {
                    play(current + 1);
                    if (listener != null) {
                        listener.onNext();
                    }
                } else if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    /** Ends the current story now: the next one starts (or the stories complete). */
    public void skip() {
        if (animator != null && !moving) {
            moving = true;
            animator.end();
            moving = false;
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
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void destroy() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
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
