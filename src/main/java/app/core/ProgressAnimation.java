/*
 * Animation that reports its progress to a score view on each frame instead of transforming the
 * view.
 */
package app.core;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.renvenia.customize.CircularScoreView;

/**
 * Grows the score shown by a CircularScoreView from 0 to the given score over the animation's
 * duration; the view ends on the full score.
 */
public class ProgressAnimation extends Animation {
    private final CircularScoreView scoreView;
    private final int score;

    public ProgressAnimation(CircularScoreView scoreView, int score) {
        this.scoreView = scoreView;
        this.score = score;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1 through the interpolator. A score of 80 at 0.5 shows
        // 40, and the int cast truncates, so 80 at 0.99 shows 79.
        scoreView.setScore((int) (score * interpolatedTime));
    }
}
