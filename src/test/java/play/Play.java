/*
 * Runs the whole app under Robolectric as a console game. Host.launch brings up SplashActivity and
 * follows it into the game, then run sends each input line to a native-bridge call, a view action
 * or a simulated system event. After every line, report idles the main looper and starts the
 * activities the app asked for through host.follow. It then prints what changed: a new toast, a
 * newly shown dialog with its visible views, the top activity and any intents that no app activity
 * handles. A command's exception is printed and the loop goes on.
 */
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvalia.mississippi.mississippi;
import com.jalvalia.utilities.JniBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start: plays the host and the native game around the app. Run by the README's start command
 * (mvn -q test-compile exec:exec@play); reads one command a line from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private Host host;
    /**
     * Toasts already reported, compared with ShadowToast's running count so each report prints
     * only when a new one appeared.
     */
    private int toasts;
    /**
     * Dialog printed by the last report; the same instance is not printed twice in a row.
     */
    private Object lastDialog;

    @Test
    public void play() throws Exception {
        System.out.println("starting: SplashActivity");
        host = Host.launch();
        report();
        System.out.println("commands: login, logout, pay <json>, json <json>, var <name>, exit, screen, type <id> <text>, "
                + "click <id>, back, result <requestCode> <resultCode> [key=value ...], permission grant|deny, "
                + "install <package>, wechat [key=value ...], quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            report();
        }
    }

    private void run(String line) {
        // At most three words, so the text given to type keeps its spaces: "type name Ann Lee"
        // gives words[2] = "Ann Lee".
        String[] words = line.split("\\s+", 3);
        // Everything after the first space, for commands whose argument may hold spaces, such as a
        // JSON body for pay or json.
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "login": JniBridge.showLogin(); break;
            case "logout": JniBridge.showLogout(); break;
            case "pay": JniBridge.showPay(rest); break;
            case "json": JniBridge.jsonToJava(rest); break;
            case "var": System.out.println(rest + " = " + JniBridge.getNativeVariable(rest)); break;
            case "exit": ((mississippi) game()).exit(); break;
            case "screen": print(host.screen(), ""); break;
            case "type": ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : ""); break;
            case "click": view(words[1]).performClick(); break;
            case "back": back(); break;
            // result and wechat split the whole line again, since their extras can run past three
            // words.
            case "result": result(line.split("\\s+")); break;
            // Any word other than grant denies.
            case "permission": permission(rest.equals("grant")); break;
            case "install": install(rest); break;
            case "wechat": wechat(line.split("\\s+")); break;
            default: System.out.println("unknown command: " + words[0]);
        }
    }

    /**
     * Returns the first mississippi activity the host still holds; host.follow drops finished
     * ones.
     */
    private Activity game() {
        for (Activity a : host.activities) {
            if (a instanceof mississippi) {
                return a;
            }
        }
        throw new IllegalStateException("the game activity is not running");
    }

    private View view(String idName) {
        View view = host.find(idName);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return view;
    }

    /**
     * A showing dialog takes the back press before the activity beneath it, as on a device.
     */
    private void back() {
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            host.top().onBackPressed();
        }
    }

    private void result(String[] words) {
        // For "result 7 -1 code=abc" this delivers request 7, result -1 and an intent with the
        // extra code = "abc" to the top activity.
        shadowOf(host.top()).callOnActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), extras(words, 3));
    }

    private static Intent extras(String[] words, int from) {
        Intent data = new Intent();
        for (int i = from; i < words.length; i++) {
            // A word without = gives eq = -1 and substring(0, -1) throws; "a=b=c" splits at the
            // first =, giving key a and value "b=c". Every value goes in as a string.
            int eq = words[i].indexOf('=');
            data.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        return data;
    }

    /** The player answers the game's last permission request. */
    private void permission(boolean grant) {
        Activity game = game();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // A new array holds zeros and PERMISSION_GRANTED is 0, so on grant every entry already
        // reads granted.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Granting in the shadow application as well makes later checkSelfPermission calls
            // agree with the result sent below.
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** An app appears on the device, e.g. WeChat (com.tencent.mm). */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat answers: it starts the app's wxapi.WXEntryActivity with these extras. */
    private void wechat(String[] words) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Started directly, not through follow; when no WXEntryActivity class exists, start
        // returns false, which is ignored here.
        host.start(extras(words, 1).setClassName(app, app + ".wxapi.WXEntryActivity"));
    }

    /** Lets the app work for a moment (half a second passes), then prints the toasts, dialogs, activities and intents that appeared. */
    private void report() {
        // settle gives background threads real time; idleFor then advances the looper clock so
        // messages posted with a delay of up to 500 ms run too.
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Intent intent : host.follow()) {
            System.out.println("intent: " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData())
                    + (intent.getPackage() == null ? "" : " package " + intent.getPackage()));
        }
        // Only the latest toast is printed, even when several appeared since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = Host.dialog();
        if (dialog != null && dialog != lastDialog) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Updated also when no dialog shows, so a dialog that closes and is shown again is printed
        // again.
        lastDialog = dialog;
        if (!host.activities.isEmpty()) {
            System.out.println("top: " + host.top().getClass().getSimpleName());
        }
    }

    private static void print(View view, String indent) {
        // A hidden view, INVISIBLE or GONE, is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = Host.idName(view);
        if (view instanceof TextView) {
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            CharSequence text = ((TextView) view).getText();
            // Text views with neither an id name nor text are left out.
            if (id != null || text.length() > 0) {
                System.out.println(indent + kind + " " + (id == null ? "-" : id) + ": " + text);
            }
        } else if (id != null && (view.isClickable() || view instanceof android.widget.ImageView)) {
            System.out.println(indent + "view " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the tree prints as a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
