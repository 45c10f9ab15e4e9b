/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and
 * NullPointerException, logs them through AppLog and ends that pass. It also turns off predictive
 * item animations.
 */
package com.jrt.recyclerview.os;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.runtime.AppLog;

/**
 * Linear layout manager for lists whose data is swapped from other threads: a layout pass that
 * meets an inconsistent adapter state is logged instead of crashing, and predictive item
 * animations are off.
 */
public class NPELinearLayoutManager extends LinearLayoutManager {

    public NPELinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            AppLog.logError(e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false here, the RecyclerView runs no pre-layout pass for predictive animations.
        return false;
    }
}
