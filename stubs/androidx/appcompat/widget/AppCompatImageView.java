/*
 * Stand-in for appcompat's AppCompatImageView: the real class needs appcompat's generated R, which
 * only Android's Gradle build makes. A plain ImageView with the one constructor the project calls.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike appcompat's class, this stub ignores the srcCompat and tint attributes.
 */
public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
