package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gives a screen that an ActivityGroup's LocalActivityManager started its group as parent, as
 * Android does: Robolectric's shadow answers only a parent that a test set.
 */
@Implements(Activity.class)
public class ActivityParent extends ShadowActivity {

    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity set = super.getParent();
        return set != null ? set : ReflectionHelpers.getField(real, "mParent");
    }
}
