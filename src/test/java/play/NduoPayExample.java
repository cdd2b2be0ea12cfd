/*
 * Reads commands from standard input, turns each into one NduoPay call on a bare Robolectric
 * activity and waits for that call's callback before reading the next line. The version server's
 * base address reaches the library through the system property nduopay.versionServer. The
 * bind-service mapping routes a bind of com.teltenor.pay.NduoPayService in the plugin package to
 * an in-process PayService. A counter shared with the callback lets the loop tell that an answer
 * has arrived.
 */
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.teltenor.pay.lib.ICallback;
import com.teltenor.pay.lib.NduoPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import host.nduopay.PayService;
import host.nduopay.VersionServer;

/**
 * An example of the pay-plugin library com.teltenor.pay.lib: an activity calls NduoPay with the
 * values of its input, one call a line, and prints what each callback gets. Run by the README's
 * command (mvn -q test-compile exec:exec@nduopay). The plugin's version server and its remote pay
 * service are the stand-ins; the plugin is up to date, so each call goes to the pay service.
 */
@RunWith(RobolectricTestRunner.class)
public class NduoPayExample {
    private static final String PLUGIN = "com.nduoa.nmarket";

    @Test
    public void example() throws Exception {
        VersionServer server = new VersionServer("plugin".getBytes(StandardCharsets.UTF_8), 0);
        System.setProperty("nduopay.versionServer", server.base());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric answers a bindService call whose intent equals this one by connecting the
        // given service, so only a bind with this same action and package reaches PayService.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.teltenor.pay.NduoPayService").setPackage(PLUGIN), new ComponentName(PLUGIN, PLUGIN + ".PayService"),
                new PayService());
        AtomicInteger calls = new AtomicInteger();
        ICallback callback = (context, option, params, success, status, message) -> {
            calls.incrementAndGet();
            System.out.println("callback <- " + option + " success=" + success + " status=" + status + " message=" + message
                    + (params == null ? "" : " params=" + params));
        };
        System.out.println("commands: login, pay <userToken> <userName> <subject> <body> <price> <appKey> <uniqueID> <server> "
                + "<roleName>, logout <userToken> <userName>, destroy, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split("\\s+");
            // Snapshot of the callback count; the wait below ends once any callback after this
            // point raises it.
            int before = calls.get();
            try {
                switch (words[0]) {
                    // A blank line trims to "" and splits to a single empty word, so it lands here
                    // and skips the wait.
                    case "": continue;
                    case "login": NduoPay.showLogin(activity, callback); break;
                    case "pay": NduoPay.pay(activity, words[1], words[2], words[3], words[4], Integer.parseInt(words[5]), words[6], words[7],
                            Integer.parseInt(words[8]), words[9], callback); break;
                    case "logout": NduoPay.logout(activity, words[1], words[2], callback); break;
                    // onDestroy takes no callback, so the loop moves on without waiting.
                    case "destroy": NduoPay.onDestroy(activity); continue;
                    default: System.out.println("unknown command: " + words[0]); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                continue;
            }
            // Waits up to 5 s; a timeout returns false, which is ignored, so a call that never
            // answers only delays the next prompt.
            Host.await(() -> calls.get() > before);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                // Clearing the toasts makes the next check see only toasts raised by the next
                // command.
                ShadowToast.reset();
            }
        }
        NduoPay.onDestroy(activity);
        server.stop();
    }
}
