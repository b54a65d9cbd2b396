package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's answer to getParent for a screen that an ActivityGroup runs through its
 * LocalActivityManager: the group that Android attached it to (Robolectric's own shadow knows only
 * a parent set by a test).
 */
@Implements(Activity.class)
public class GroupParentActivity extends ShadowActivity {

    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
    }
}
