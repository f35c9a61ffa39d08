// Stand-in for the view-animation library (not served by any registry reached here): runs on the
// view's ViewPropertyAnimator, which starts by itself, and reports its end to onStop's listener.
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewAnimation {
    private final ViewPropertyAnimator animator;

    private ViewAnimation(View view) {
        animator = view.animate();
    }

    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view);
    }

    public ViewAnimation prepare() {
        animator.cancel();
        return this;
    }

    public ViewAnimation alpha(float alpha) {
        animator.alpha(alpha);
        return this;
    }

    public ViewAnimation duration(long durationMs) {
        animator.setDuration(durationMs);
        return this;
    }

    public ViewAnimation onStop(final Listeners.OnStop listener) {
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onStopped();
            }
        });
        return this;
    }

    public static class Listeners {
        public interface OnStop {
            void onStopped();
        }
    }
}
