package com.applovin.exoplayer2.k;

import androidx.annotation.Nullable;

import com.applovin.exoplayer2.l.ai;

import java.util.ArrayList;
import java.util.Map;

import app.core.MapProvider;

public abstract class e implements i {

    private final boolean a_4;

    private final ArrayList<aa> b = new ArrayList<>(1);

    private int c_3;

    @Nullable
    private l d;

    protected e(boolean flag) {
        this.a_4 = flag;
    }

    @Override
    public final void a(aa listener) {
        com.applovin.exoplayer2.l.a.b(listener);
        // Duplicates are ignored, so each listener is notified once per event and c_3 always
        // equals the list size.
        if (this.b.contains(listener)) {
            return;
        }
        this.b.add(listener);
        this.c_3++;
    }

    protected final void b(l spec) {
        for (int i = 0; i < this.c_3; i++) {
            this.b.get(i).a(this, spec, this.a_4);
        }
    }

    protected final void c(l spec) {
        this.d = spec;
        for (int i = 0; i < this.c_3; i++) {
            this.b.get(i).b(this, spec, this.a_4);
        }
    }

    protected final void d() {
        l spec = ai.a(this.d);
        for (int i = 0; i < this.c_3; i++) {
            this.b.get(i).c(this, spec, this.a_4);
        }
        // Cleared only after every listener has been called, so c(l) must run again before a later
        // a(int) or d() has a spec to pass on.
        this.d = null;
    }

    protected final void a(int count) {
        l spec = ai.a(this.d);
        for (int i = 0; i < this.c_3; i++) {
            this.b.get(i).a(this, spec, this.a_4, count);
        }
    }

    @Override
    public Map b() {
        return MapProvider.getMap(this);
    }
}
