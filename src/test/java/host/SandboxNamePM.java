package host;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** The host's answer to the SDK sandbox lookup that LocalActivityManager makes on SDK 35. */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SandboxNamePM extends ShadowApplicationPackageManager {
    @Implementation
    protected String getSdkSandboxPackageName() {
        return "com.android.sdksandbox";
    }
}
