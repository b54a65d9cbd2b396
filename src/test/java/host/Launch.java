package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs one program under Robolectric from the activity Android would launch, with its
 * stand-in servers, for -Dseconds of simulated time, and prints the screen then on top.
 * mvn -q test -Dtest=Launch -Dapp=gq24|weltavel|tibbr [-Dseconds=10]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "gq24");
        int seconds = Integer.getInteger("seconds", 10);
        String launcher;
        switch (app) {
            case "weltavel":
                Host.startServers("stubservers.WeltavelServer");
                launcher = "com.weltavel.weltavel.SplashActivity";
                break;
            case "tibbr":
                Host.startServers("stubservers.TibbrServer");
                launcher = "com.tibco.tibbr.MainActivity";
                break;
            default:
                Host.startServers("stubservers.Gq24Server", "stubservers.AdServer");
                launcher = "com.dorlador.gq24.ui.MainActivity";
        }
        Host.prepare();
        Activity top = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        for (int i = 0; i < seconds; i++) {
            Host.run(1000);
            top = Host.follow(top);
        }
        System.out.println(Host.dump(top));
    }
}
