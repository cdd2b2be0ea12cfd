package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ck.sdk.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.ck.CkServer;

/** The host's part, shared by the tests and the launcher: starts the app as Android would. */
public final class Host {
    public final List<Activity> activities = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Starts the CK server stand-in and launches SplashActivity, following it to the game. */
    public static Host launch() {
        CkServer.start();
        Host host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Advances the paused main looper's clock by 2 s so that messages the splash screen posted
        // with a delay run before follow looks for the activity they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.follow();
        return host;
    }

    /**
     * Throws IndexOutOfBoundsException when no activity is running.
     */
    public Activity top() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Starts the activities that were asked for, drops the finished ones and, as Android does, resumes
     * the activity beneath when the top one finished; returns other intents.
     */
    public List<Intent> follow() {
        List<Intent> outside = new ArrayList<>();
        // Recorded before starting anything, so the code below can tell a top that changed because
        // activities finished from one that a new start put there.
        Activity shown = activities.isEmpty() ? null : top();
        int known = activities.size();
        Intent next;
        // Each call takes one queued intent, and activities started here may queue more during
        // their setup, so a chain of starts is followed to its end.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!start(next)) {
                outside.add(next);
            }
        }
        // A copy, because a subList view of activities would fail once removeIf changes the list.
        List<Activity> started = new ArrayList<>(activities.subList(known, activities.size()));
        activities.removeIf(Activity::isFinishing);
        // Keeps the map in step with the list; controllers.get(top()) below relies on every listed
        // activity having its controller.
        controllers.keySet().retainAll(activities);
        // Only an activity that is uncovered again is resumed; the ones started in this call were
        // already resumed by setup.
        if (!activities.isEmpty() && top() != shown && !started.contains(top())) {
            controllers.get(top()).resume();
            settle();
        }
        return outside;
    }

    /** Starts the activity the intent names (as when another app starts it); false if it is not the app's. */
    @SuppressWarnings("unchecked")
    public boolean start(Intent intent) {
        try {
            // An implicit intent has no component and throws here, and a class of another app is
            // not found; both return false.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activities.add(controller.get());
            controllers.put(controller.get(), controller);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, letting background threads work; at most 5 s. */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 5000);
    }

    /** Lets the app and its background threads work for a moment. */
    public static void settle() {
        // The condition is never true, so this always waits the full 400 ms of real time.
        await(() -> false, 400);
    }

    private static boolean await(BooleanSupplier condition, long millis) {
        // Real time, not looper time; the sleeps let background threads run between idles. The
        // loop runs at least once, so the condition is checked even when millis is 0.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The dialog on top: the last shown that is still showing, if any. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the end so that the most recently shown dialog that still shows wins over
        // older ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The root view of what the player sees: the showing dialog or the top activity. */
    public View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The view with this id name on the screen, or null. */
    public View find(String idName) {
        return find(screen(), idName);
    }

    /**
     * Depth-first and the view itself first, so the first match in tree order is returned.
     */
    static View find(View view, String idName) {
        if (idName.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            // Ids that are not resource ids have no entry name and throw; those views count as
            // having no id name.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
