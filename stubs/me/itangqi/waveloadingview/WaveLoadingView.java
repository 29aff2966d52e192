// Stand-in for itangqi's WaveLoadingView (not served by any registry): a round view filled with
// water to the progress value (0 to 100), its surface a moving wave once animated.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * onDraw rebuilds the wave on each frame at height h·(1 − progress/100), so 25 on a 200-pixel view
 * puts it at 150. The wave is a sine h/30 high, phase-shifted by the animator and flat at 0 and
 * 100, clipped to a circle of radius min(w, h)/2.
 */
public class WaveLoadingView extends View {

    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private int progress;
    private float shift;
    private ValueAnimator animator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        water.setColor(Color.rgb(79, 195, 247));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
        border.setColor(Color.rgb(2, 119, 189));
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    public void startAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            shift = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        float level = h - h * progress / 100f;
        float amplitude = progress == 0 || progress == 100 ? 0 : h / 30f;
        wave.reset();
        wave.moveTo(0, level);
        for (float x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * (x / w + shift)));
        }
        wave.lineTo(w, h);
        wave.lineTo(0, h);
        wave.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawPath(wave, water);
        canvas.restore();
        canvas.drawCircle(w / 2f, h / 2f, r - 2, border);
    }
}
