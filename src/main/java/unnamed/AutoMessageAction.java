/*
 * Posts chat lines from a saved setting on a background thread. Each round it reads the stored
 * text, splits it on "/n", takes the next non-blank line in rotation, sets it as the current
 * message and runs ShowMenuAction, then waits interval seconds. An instance built with true starts
 * the thread, and one built with false stops it through the shared running flag; a start while
 * already running does nothing.
 */
package unnamed;

import main.Main;

/** Auto chat: sends the saved message, one "/n"-separated line every interval seconds. */
final class AutoMessageAction implements Action, Runnable {

    static final String textKey = "afmsg";
    private static final String intervalKey = "afmsgint";
    static int interval = loadInterval();
    static boolean running = false;

    private final boolean start;

    AutoMessageAction(boolean start) {
        this.start = start;
    }

    private static int loadInterval() {
        try {
            return Integer.parseInt(SettingsStore.get(intervalKey));
        } catch (Exception e) {
            // A missing or non-numeric stored value gives 5 seconds.
            return 5;
        }
    }

    /** Stores and saves the interval (at least 1 s). */
    static void setInterval(int seconds) {
        interval = seconds < 1 ? 1 : seconds;
        SettingsStore.put(intervalKey, String.valueOf(interval));
    }

    public final void execute() {
        if (!start) {
            running = false;
            Main.showMessage(Texts.messageTexts[0][7]);
            return;
        }
        // Keeps a second start from launching a second sending thread.
        if (running) {
            return;
        }
        running = true;
        new Thread(this).start();
        Main.showMessage(Texts.messageTexts[0][6]);
    }

    public final void run() {
        // The index carries over between rounds, so successive rounds step through the lines in
        // turn.
        int line = 0;
        while (running) {
            try {
                // The text is re-read every round, so an edited message takes effect on the next
                // send; empty or missing text falls back to the default.
                String text = SettingsStore.get(textKey);
                String[] lines = StringUtil.split(text == null || text.length() == 0 ? Texts.messageTexts[0][5] : text, "/n");
                for (int i = 0; i < lines.length; i++) {
                    // Example: with lines "a", " ", "b" and line at 1, the blank line is skipped
                    // and "b" is sent, leaving line at 3, so the next round starts with "a"; if
                    // every line is blank, nothing is sent that round.
                    String s = lines[line++ % lines.length].trim();
                    if (s.length() > 0) {
                        GameState.currentMessage = s;
                        new ShowMenuAction().execute();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long end = System.currentTimeMillis() + interval * 1000L;
            // Waiting in 200 ms steps lets a stop take effect within about 200 ms instead of after
            // the whole interval.
            while (running && System.currentTimeMillis() < end) {
                StringUtil.sleep(200);
            }
        }
    }
}
