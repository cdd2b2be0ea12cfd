package nativegame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native (Cocos2d-x) game's side: libgame (stubs/native/game.c) hands every JSON
 * command that the Java side sends to the game here; it is printed and kept for tests to read.
 */
public final class GameRecord {
    private static final List<String> received = new ArrayList<>();

    private GameRecord() {
    }

    public static synchronized void receive(String json) {
        System.out.println("game <- " + json);
        received.add(json);
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public static synchronized String last() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    public static synchronized void clear() {
        received.clear();
    }
}
