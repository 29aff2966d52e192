/*
 * A second worker that posts the same premium reminder through WmPremiumNewNotify.notifyPremium.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The periodic premium reminder, posted as WmPremiumNewNotify posts it.
 */
public class WmPremiumlNotify extends Worker {

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // ID 202 differs from the other worker's 201, so this post neither replaces nor is
        // replaced by that one.
        WmPremiumNewNotify.notifyPremium(getApplicationContext(), 202);
        return Result.success();
    }
}
