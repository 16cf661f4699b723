package com.applovin.exoplayer2.k;

import com.applovin.exoplayer2.ai;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.core.LoadErrorDefaults;

public class r implements v {

    private final int minimumLoadableRetryCount;

    public r() {
        this(-1);
    }

    @Override
    public long a(v.a info) {
        IOException error = info.c;
        // Errors that should not be retried give -9223372036854775807L; others wait one more second per attempt, at most five.
        return ((error instanceof ai) || (error instanceof FileNotFoundException) || (error instanceof t.a) || (error instanceof w.g) || j.a(error)) ? -9223372036854775807L : Math.min((info.d - 1) * 1000, 5000);
    }

    @Override
    public void a(long value) {
        LoadErrorDefaults.consume(this, value);
    }

    public r(int count) {
        this.minimumLoadableRetryCount = count;
    }

    @Override
    public int a(int type) {
        int configured = this.minimumLoadableRetryCount;
        if (configured == -1) {
            return type == 7 ? 6 : 3;
        }
        return configured;
    }
}
