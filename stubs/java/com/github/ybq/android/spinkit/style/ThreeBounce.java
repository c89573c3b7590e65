// Stand-in for SpinKit (not served by any reachable registry): only the members this app calls.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

/** Three dots in a row that swell and shrink one after another. */
public class ThreeBounce extends Sprite {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width() / 6f, b.height() / 2f);
        for (int i = 0; i < 3; i++) {
            // Each dot runs a sixth of a cycle behind the one to its left, and rests for the last fifth.
            float t = (fraction + 1f - i / 6f) % 1f;
            float scale = t < 0.8f ? (float) Math.sin(Math.PI * t / 0.8f) : 0f;
            canvas.drawCircle(b.exactCenterX() + (i - 1) * 2 * r, b.exactCenterY(), r * scale, paint);
        }
    }
}
