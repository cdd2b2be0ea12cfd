package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start: plays the host and the native game around the app. Run by the README's start command
 * (mvn -q test-compile exec:exec@play); reads one command a line from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private Host host;
    private int toasts;
    private Object lastDialog;

    @Test
    public void play() throws Exception {
        System.out.println("starting: SplashActivity");
        host = Host.launch();
        report();
        System.out.println("commands: login, logout, pay <json>, json <json>, var <name>, exit, screen, type <id> <text>, "
                + "click <id>, back, result <requestCode> <resultCode> [key=value ...], quit");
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
        String[] words = line.split("\\s+", 3);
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
            case "result": result(line.split("\\s+")); break;
            default: System.out.println("unknown command: " + words[0]);
        }
    }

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

    private void back() {
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            host.top().onBackPressed();
        }
    }

    private void result(String[] words) {
        Intent data = new Intent();
        for (int i = 3; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            data.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        shadowOf(host.top()).callOnActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), data);
    }

    /** Lets the app work for a moment, then prints the toasts, dialogs, activities and intents that appeared. */
    private void report() {
        Host.settle();
        for (Intent intent : host.follow()) {
            System.out.println("intent: " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData())
                    + (intent.getPackage() == null ? "" : " package " + intent.getPackage()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = Host.dialog();
        if (dialog != null && dialog != lastDialog) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        lastDialog = dialog;
        if (!host.activities.isEmpty()) {
            System.out.println("top: " + host.top().getClass().getSimpleName());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = Host.idName(view);
        if (view instanceof TextView) {
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            CharSequence text = ((TextView) view).getText();
            if (id != null || text.length() > 0) {
                System.out.println(indent + kind + " " + (id == null ? "-" : id) + ": " + text);
            }
        } else if (id != null && (view.isClickable() || view instanceof android.widget.ImageView)) {
            System.out.println(indent + "view " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
