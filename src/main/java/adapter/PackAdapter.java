package adapter;

import android.content.Context;

import java.util.ArrayList;

import ab.DayPlan;
import app.diet.DietPlanAdapter;

/**
 * The rows of a pack screen: the day's items, drawn as app.diet.DietPlanAdapter draws them.
 * start() hands the pack to the screen.
 */
public class PackAdapter extends DietPlanAdapter {

    public interface Listener {
        void showPack(DayPlan pack, int position);
    }

    private Listener listener;
    private final DayPlan pack;
    private final int position;

    public <T extends Context & Listener> PackAdapter(T host, DayPlan pack, int position) {
        super(host, pack.exercises != null ? pack.exercises : new ArrayList<>());
        this.listener = host;
        this.pack = pack;
        this.position = position;
    }

    public void start() {
        if (listener != null) {
            listener.showPack(pack, position);
        }
    }

    public void destroy() {
        listener = null;
    }
}
