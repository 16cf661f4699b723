/*
 * Base for data sources that report transfer events to registered listeners, passing along the
 * flag given at construction. Subclasses signal events in order: b announces a spec before
 * transfer, c stores the spec and announces the start, a(int) reports a count, and d announces the
 * end and then clears the spec. Both a(int) and d read the spec stored by c through ai.a, so c
 * must come before them.
 */
package com.applovin.exoplayer2.k;

import androidx.annotation.Nullable;

import com.applovin.exoplayer2.l.ai;

import java.util.ArrayList;
import java.util.Map;

import app.core.MapProvider;

public abstract class e implements i {

    private final boolean isNetwork;

    private final ArrayList<aa> listeners = new ArrayList<>(1);

    /**
     * Loop bound for every notification; it grows together with the list in a(aa).
     */
    private int listenerCount;

    @Nullable
    private l dataSpec;

    protected e(boolean flag) {
        this.isNetwork = flag;
    }

    @Override
    public final void a(aa listener) {
        com.applovin.exoplayer2.l.a.b(listener);
        // Duplicates are ignored, so each listener is notified once per event and listenerCount
        // always equals the list size.
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
        this.listenerCount++;
    }

    protected final void b(l spec) {
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).a(this, spec, this.isNetwork);
        }
    }

    protected final void c(l spec) {
        // Stored so that later a(int) and d calls can report the same spec without it being passed
        // again.
        this.dataSpec = spec;
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).b(this, spec, this.isNetwork);
        }
    }

    protected final void d() {
        l spec = ai.a(this.dataSpec);
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).c(this, spec, this.isNetwork);
        }
        // Cleared after listeners see the end, so the next transfer starts without a spec until c
        // runs again.
        this.dataSpec = null;
    }

    protected final void a(int count) {
        l spec = ai.a(this.dataSpec);
        for (int i = 0; i < this.listenerCount; i++) {
            this.listeners.get(i).a(this, spec, this.isNetwork, count);
        }
    }

    @Override
    public Map b() {
        return MapProvider.getMap(this);
    }
}
