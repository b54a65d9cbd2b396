package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets a ViewAnimator (the ad banner's ViewFlipper) run Android's own code: Robolectric's shadow of
 * ViewAnimator moves the shown child past the end when the first child is added.
 */
@Implements(ViewAnimator.class)
public class AndroidViewAnimator extends ShadowViewGroup {
}
