// Stand-in for yarolegovich's DiscreteScrollView (not served by any registry): a horizontal picker
// on RecyclerView that snaps one item to the centre and tells its listeners when scrolling starts,
// moves and ends, and which item is current.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners = new ArrayList<>();
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int current = NO_POSITION;
    private boolean scrolling;
    private boolean startReported;

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A plain horizontal LinearLayoutManager with a LinearSnapHelper does the centring here,
        // whereas the library installs its own layout manager and refuses one set from outside.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                ViewHolder holder = current == NO_POSITION ? null : findViewHolderForAdapterPosition(current);
                if (newState == SCROLL_STATE_IDLE) {
                    scrolling = false;
                    settle();
                } else if (!scrolling) {
                    // A scroll begins: a drag, or a settle that a tap or the code started.
                    scrolling = true;
                    if (holder != null) {
                        startReported = true;
                        for (ScrollStateChangeListener<ViewHolder> l : scrollStateListeners) {
                            l.onScrollStart(holder, current);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int centred = centredPosition();
                if (centred != NO_POSITION && centred != current) {
                    // Only the sign of dx is passed, and only when a different item reaches the
                    // centre, while the library reports the fractional progress between -1 and 1
                    // on every move.
                    float direction = Math.signum(dx);
                    for (ScrollStateChangeListener<ViewHolder> l : scrollStateListeners) {
                        l.onScroll(direction, current, centred,
                                current == NO_POSITION ? null : findViewHolderForAdapterPosition(current),
                                findViewHolderForAdapterPosition(centred));
                    }
                }
            }
        });
    }

    /** The position of the item nearest the centre, or NO_POSITION when there is none. */
    int centredPosition() {
        View snapped = snapHelper.findSnapView(getLayoutManager());
        return snapped == null ? NO_POSITION : getChildAdapterPosition(snapped);
    }

    /** Reports the item the picker came to rest on; as current too when it changed or a start was reported. */
    private void settle() {
        int centred = centredPosition();
        if (centred == NO_POSITION) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(centred);
        if (holder != null) {
            for (ScrollStateChangeListener<ViewHolder> l : scrollStateListeners) {
                l.onScrollEnd(holder, centred);
            }
        }
        if (centred != current || startReported) {
            current = centred;
            startReported = false;
            for (OnItemChangedListener<ViewHolder> l : itemChangedListeners) {
                l.onCurrentItemChanged(holder, centred);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View first = getChildAt(0);
        if (first != null) {
            int side = Math.max(0, (getWidth() - first.getWidth()) / 2);
            if (getPaddingLeft() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
            }
        }
        if (current == NO_POSITION && getChildCount() > 0) {
            post(this::settle);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        post(() -> {
            View view = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
            if (view != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                if (distance != null) {
                    scrollBy(distance[0], distance[1]);
                }
            }
            settle();
        });
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    /** Flings move the picker (always on here). */
    public void setSlideOnFling(boolean slideOnFling) {
    }

    /** The time one item takes to slide into place (the snap's own speed here). */
    public void setItemTransitionTimeMillis(int millis) {
    }
}
