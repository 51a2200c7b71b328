/*
 * Runs a game loop on its own thread at about 50 ms per frame. Each frame it drains network
 * messages and copies the key and pointer events that the canvas callbacks queued under the
 * rawKeys lock into per-frame flags. It then runs posted commands, sends input to the topmost of
 * modal overlay, popup, dialog screen or current screen, ticks the screen and repaints. Painting
 * layers the screen (or a loading screen), the dialog, the popup, the overlay, a bottom toast, a
 * top notice and a loading spinner. Static helpers build yes/no, trade and text prompts, format
 * prices, queue floating map effects and read an int from RMS.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.ChoiceDialog;
import unnamed.DialogScreen;
import unnamed.FarmToggleCanvas;
import unnamed.FloatingEffect;
import unnamed.GameFont;
import unnamed.GameMap;
import unnamed.GuideOverlay;
import unnamed.MenuCommand;
import unnamed.Metrics;
import unnamed.NetSession;
import unnamed.Painter;
import unnamed.PopupMenu;
import unnamed.Scene;
import unnamed.ScrollView;
import unnamed.Strings;
import unnamed.TabbedItemMenu;
import unnamed.TextInput;
import unnamed.TransitionScreen;
import unnamed.Tutorial;

/** The game canvas: runs the game loop, maps keys and pointer, and shows dialogs, popups, HUD and toasts. */
public final class Main extends FarmToggleCanvas implements Runnable {
    /** Game key indexes of the soft keys (0-9 are the number keys, 5 is also fire). */
    public static final int KEY_SOFT_LEFT = 10, KEY_SOFT_RIGHT = 11;
    /**
     * Suffix appended after premium amounts, both in prices and in the HUD.
     */
    private static final String PREMIUM = " l\u01b0\u1ee3ng";

    public static Main canvas;
    public static BaseScreen currentScreen, nextScreen;
    public static DialogScreen dialog;
    public static Scene scene = new Scene();
    /** The open modal dialog, null when none. */
    public static ChoiceDialog overlay;
    public static GuideOverlay guide;
    public static Tutorial tutorial;
    public static boolean guideEnabled, tutorialActive, largeMenus;
    /** 0 after a key, 1 after a pointer event. */
    public static int inputMode;
    public static int loadProgress, loadState, activePopups;
    public static int popupAnchor = Graphics.HCENTER | Graphics.VCENTER;
    /**
     * sizeMode is 0 below 320 px of width, 1 from 320 and 2 from 480; sizeChanged sets it and the
     * other layout values.
     */
    public static int screenWidth, screenHeight, centerX, softBarHeight, sizeMode;
    /**
     * Indexed by game key 0-13 (see gameKey); keyFlags is true only in the frame a key was pressed
     * or repeated, keysHeld from press until release.
     */
    public static boolean[] keyFlags = new boolean[14], keysHeld = new boolean[14];
    public static int pointerX, pointerY, lastPointerX;
    /** pointerPressed: down or pressed this frame; touched: pressed this frame; pointerReleased/tapPending: released this frame. */
    public static boolean pointerPressed, pointerReleased, tapPending, touched;
    public static MenuCommand cancelCommand = new MenuCommand(Strings.cancel, -1);
    public static GameFont font, text;
    public static Painter painter = new Painter();
    public static ScrollView scrollView = new ScrollView();
    public static TextInput textInput = new TextInput();

    /**
     * Written by the key callbacks; each frame copies it into keyFlags and clears it while holding
     * the rawKeys lock.
     */
    private static final boolean[] pendingKeys = new boolean[14];
    /**
     * rawKeys also serves as the lock for all event state shared between the callbacks and the
     * game thread; posted holds commands for the next frame; toasts holds at most five bottom
     * messages, and the oldest is shown first.
     */
    private static final Vector rawKeys = new Vector(), posted = new Vector(), toasts = new Vector();
    private static final TransitionScreen loadingScreen = new TransitionScreen();
    private static boolean pointerDown, pressEvent, releaseEvent, loading;
    /**
     * frame counts loop iterations; toastTime and noticeTime count the frames the current toast
     * and notice have been on screen.
     */
    private static int frame, toastTime, noticeTime;
    private static String hudText, notice;
    private Thread thread;

    static {
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        font = new GameFont(f, 0x000000);
        text = new GameFont(f, 0x3A2A10);
    }

    public Main() {
        canvas = this;
        // Full-screen mode can change the canvas size, so the layout is computed from the size
        // reported after it is set.
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        centerX = w / 2;
        // Example: a screen 360 px wide gives sizeMode 1, so largeMenus is on.
        sizeMode = w >= 480 ? 2 : w >= 320 ? 1 : 0;
        largeMenus = sizeMode > 0;
        // The soft-bar height is shared with BaseScreen, which paints the bar and hit-tests taps
        // on it.
        softBarHeight = BaseScreen.barHeight = Metrics.fontHeight + 4;
    }

    /** Starts the game-loop thread. */
    public void start() {
        // Only the first call starts a thread; later calls do nothing.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        while (true) {
            long t = System.currentTimeMillis();
            try {
                // Any throwable is caught so that one failing frame does not end the loop.
                frame();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Aims at 50 ms per frame: a frame that took 30 ms sleeps 20 ms, while one that took
            // 45 ms or more still sleeps 5 ms so other threads get a turn.
            long d = 50 - (System.currentTimeMillis() - t);
            try {
                Thread.sleep(d > 5 ? d : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One frame: network messages, input, logic, repaint. */
    private void frame() {
        // Network messages are handled first, so this frame's input and logic already see their
        // effects.
        NetSession.processIncoming();
        int[] codes;
        // All event state is taken and cleared in one locked step, so a press arriving mid-copy is
        // neither half-seen nor lost.
        synchronized (rawKeys) {
            for (int i = 0; i < 14; i++) {
                keyFlags[i] = pendingKeys[i];
                pendingKeys[i] = false;
            }
            // A tap that goes down and up within one frame still counts as pressed, because
            // pressEvent stays set until the frame takes it.
            pointerPressed = pointerDown || pressEvent;
            touched = pressEvent;
            // Handlers may clear tapPending and pointerReleased to consume the tap, as BaseScreen
            // does for taps on the soft bar.
            pointerReleased = tapPending = releaseEvent;
            pressEvent = releaseEvent = false;
            codes = new int[rawKeys.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = ((Integer) rawKeys.elementAt(i)).intValue();
            }
            rawKeys.removeAllElements();
        }
        // Each command is removed before it runs, so a command that posts another one has it run
        // in this same loop.
        while (posted.size() > 0) {
            MenuCommand c = (MenuCommand) posted.elementAt(0);
            posted.removeElementAt(0);
            c.execute();
        }
        PopupMenu popup = PopupMenu.getInstance();
        // Only the topmost layer gets input: overlay, then open popup, then dialog screen, then
        // current screen; raw key codes reach the screen only when nothing covers it.
        if (overlay != null) {
            overlay.handleInput();
        } else if (popup.open) {
            popup.handleInput();
        } else if (dialog != null) {
            dialog.handleInput();
        } else if (currentScreen != null) {
            for (int i = 0; i < codes.length; i++) {
                currentScreen.onKeyPressed(codes[i]);
            }
            // The scroll view takes input only while it is active and the tabbed item menu is the
            // current screen.
            if (scrollView.active && currentScreen == TabbedItemMenu.instance) {
                scrollView.handleInput();
            }
            currentScreen.handleInput();
        }
        // The screen keeps ticking even while a dialog or popup holds the input.
        if (currentScreen != null) {
            currentScreen.tick();
        }
        frame++;
        // Each toast stays for 41 frames (about 2 s) before it is dropped and the next one shows.
        if (toasts.size() > 0 && ++toastTime > 40) {
            toasts.removeElementAt(0);
            toastTime = 0;
        }
        // The notice clears after 61 frames, about 3 s.
        if (notice != null && ++noticeTime > 60) {
            notice = null;
        }
        repaint();
        // serviceRepaints waits for paint to finish, so painting does not overlap the next frame's
        // logic.
        serviceRepaints();
    }

    /** Runs cmd on the game thread at the start of the next frame. */
    public static void post(MenuCommand cmd) {
        posted.addElement(cmd);
    }

    protected void paint(Graphics g) {
        try {
            resetClip(g);
            (currentScreen == null ? loadingScreen : currentScreen).paint(g);
            // A screen may leave the graphics translated, for example by a camera offset;
            // everything painted after this uses screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            resetClip(g);
            if (dialog != null) {
                dialog.paint(g);
            }
            PopupMenu.getInstance().paint(g);
            if (overlay != null) {
                overlay.paint(g);
            }
            if (toasts.size() > 0) {
                // The toast's lower edge sits just above the soft bar.
                paintBox(g, (String) toasts.elementAt(0), screenHeight - softBarHeight, false);
            }
            if (notice != null) {
                paintBox(g, notice, 0, true);
            }
            if (loading) {
                g.setColor(0xFFFFFF);
                // A white disc at the top right with a 90-degree arc that turns 30 degrees each
                // frame; one full turn takes 12 frames.
                g.fillArc(screenWidth - 18, 4, 14, 14, 0, 360);
                g.setColor(0x2E6B30);
                g.fillArc(screenWidth - 18, 4, 14, 14, frame * 30 % 360, 90);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** A wrapped text box at the bottom edge y (or the top edge when top is set). */
    private static void paintBox(Graphics g, String s, int y, boolean top) {
        // Text wraps 20 px narrower than the screen, inside a frame that is 8 px narrower, leaving
        // an inner margin.
        Vector lines = font.wrap(s, screenWidth - 20);
        // Example: two lines with a spacing of 14 give a 36 px box; a bottom box is moved up by h
        // + 2, so its lower edge ends 2 px above y.
        int h = lines.size() * Metrics.lineSpacing + 8;
        if (!top) {
            y -= h + 2;
        }
        // The top notice draws white text on a dark frame; the bottom toast uses a light frame and
        // the font's own colour.
        painter.drawFrame(g, 4, y, screenWidth - 8, h, top ? 0x203020 : 0xFFF4D6, 0x8B5A2B, 1);
        for (int i = 0; i < lines.size(); i++) {
            String l = (String) lines.elementAt(i);
            if (top) {
                g.setColor(0xFFFFFF);
                g.setFont(font.font);
                g.drawString(l, centerX, y + 4 + i * Metrics.lineSpacing, Graphics.HCENTER | Graphics.TOP);
            } else {
                font.drawString(g, l, centerX, y + 4 + i * Metrics.lineSpacing, 2);
            }
        }
    }

    /**
     * Number keys map to 0-9, the two common soft-key code pairs to 10 and 11, star to 12 and
     * pound to 13; other keys map through their game action to keypad digits (up 2, left 4, right
     * 6, down 8, fire 5), and anything else gives -1.
     */
    private int gameKey(int code) {
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return code - KEY_NUM0;
        }
        if (code == -6 || code == -21) {
            return KEY_SOFT_LEFT;
        }
        if (code == -7 || code == -22) {
            return KEY_SOFT_RIGHT;
        }
        if (code == KEY_STAR) {
            return 12;
        }
        if (code == KEY_POUND) {
            return 13;
        }
        int a = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key
            // code; such a key maps to -1.
            a = getGameAction(code);
        } catch (IllegalArgumentException e) {
        }
        return a == UP ? 2 : a == DOWN ? 8 : a == LEFT ? 4 : a == RIGHT ? 6 : a == FIRE ? 5 : -1;
    }

    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        int k = gameKey(keyCode);
        synchronized (rawKeys) {
            if (k >= 0) {
                pendingKeys[k] = keysHeld[k] = true;
            }
            // Unmapped key codes are still queued, so the screen can see them through
            // onKeyPressed.
            rawKeys.addElement(new Integer(keyCode));
            inputMode = 0;
        }
    }

    /** Repeats move cursors; other keys do not repeat. */
    protected void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
        int k = gameKey(keyCode);
        // Only directions repeat, so holding fire or a soft key does not run its command again and
        // again.
        if (k == 2 || k == 4 || k == 6 || k == 8) {
            pendingKeys[k] = true;
        }
    }

    public void keyReleased(int keyCode) {
        int k = gameKey(keyCode);
        if (k >= 0) {
            keysHeld[k] = false;
        }
    }

    private static void setPointer(int x, int y) {
        // lastPointerX keeps the previous x, so the horizontal movement of a drag can be worked
        // out.
        lastPointerX = pointerX;
        pointerX = x;
        pointerY = y;
        inputMode = 1;
    }

    protected void pointerPressed(int x, int y) {
        synchronized (rawKeys) {
            setPointer(x, y);
            pointerDown = pressEvent = true;
        }
    }

    protected void pointerDragged(int x, int y) {
        // A drag only moves the pointer; it sets no press or release event.
        setPointer(x, y);
    }

    protected void pointerReleased(int x, int y) {
        synchronized (rawKeys) {
            setPointer(x, y);
            pointerDown = false;
            releaseEvent = true;
        }
    }

    /** Game key k (2/4/6/8 directions, 5 fire, KEY_SOFT_LEFT/RIGHT) was pressed this frame. */
    public static boolean isKeyPressed(int k) {
        // Out-of-range indexes, including the -1 that gameKey gives for unmapped keys, return
        // false.
        return k >= 0 && k < keyFlags.length && keyFlags[k];
    }

    /** The pointer went down this frame inside the rectangle. */
    public static boolean isTouchedIn(int x, int y, int w, int h) {
        // The rectangle is half-open: x is inside and x + w is outside.
        return touched && pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static int currentTime() {
        return frame;
    }

    /** Clip = the whole screen, whatever the translation. */
    public static void resetClip(Graphics g) {
        // Using minus the translation puts the clip origin at the screen's top-left corner,
        // whatever translation is in effect.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), screenWidth, screenHeight);
    }

    /** Coin and premium prices; a part <= 0 is left out (coins shown if both are), only the first with !both. */
    public static String formatPrice(int coins, int premium, boolean both) {
        StringBuffer sb = new StringBuffer();
        // Examples: (100, 5, true) gives the coin part, " / " and the premium part; (100, 5,
        // false) gives only the coins; (0, 5, false) gives only the premium part; (0, 0, either)
        // gives 0 coins; negative coins print as 0.
        if (coins > 0 || premium <= 0) {
            sb.append(Math.max(coins, 0)).append(Strings.currency);
        }
        if (premium > 0 && (both || sb.length() == 0)) {
            sb.append(sb.length() > 0 ? " / " : "").append(premium).append(PREMIUM);
        }
        return sb.toString();
    }

    /** The HUD: the player's coins and premium money at the top left, in screen coordinates. */
    public static void paintHud(Graphics g) {
        // The HUD is always drawn in screen coordinates, even after a screen has translated the
        // graphics.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        resetClip(g);
        // Recomputed on every paint, so a change in money shows in the next frame.
        refreshHud();
        if (hudText != null) {
            painter.drawFrame(g, 2, 2, font.stringWidth(hudText) + 8, Metrics.fontHeight + 4, 0xFFF4D6, 0x8B5A2B, 1);
            font.drawString(g, hudText, 6, 4, 0);
        }
    }

    public static void refreshHud() {
        if (GameMidlet.player != null) {
            // Money slot 0 is shown as coins and slot 2 as premium.
            int[] m = GameMidlet.player.money;
            hudText = m[0] + Strings.currency + "  " + m[2] + PREMIUM;
        }
    }

    public static void showMessage(String s) {
        if (s != null) {
            toasts.addElement(s);
            // Past five queued messages the oldest is dropped, and the new front message gets its
            // full display time.
            if (toasts.size() > 5) {
                toasts.removeElementAt(0);
                toastTime = 0;
            }
        }
    }

    /** A banner at the top of the screen for about 3 s. */
    public static void showNotice(String s) {
        notice = s;
        noticeTime = 0;
    }

    public static void showLoading() {
        loading = true;
    }

    public static void hideLoading() {
        loading = false;
    }

    /** Closes the popup and the modal dialog. */
    public static void hideMenus() {
        PopupMenu.getInstance().hide();
        overlay = null;
    }

    /** A modal dialog; the chosen command runs after it closes (int ids reach currentScreen.runAction). */
    public static void showChoice(String text, Vector cmds) {
        // A new dialog replaces any dialog already open.
        overlay = new ChoiceDialog(text, cmds);
    }

    private static void yesNo(String text, MenuCommand yes) {
        Vector v = new Vector();
        v.addElement(yes);
        // "No" carries id -1.
        v.addElement(new MenuCommand(Strings.no, -1));
        showChoice(text, v);
    }

    public static void confirm(String text, Action onYes) {
        yesNo(text, new MenuCommand(Strings.yes, onYes));
    }

    /** Yes runs currentScreen.runAction(id, -1). */
    public static void askConfirm(String text, int id) {
        yesNo(text, new MenuCommand(Strings.yes, id));
    }

    /** Yes goes to listener.onMenuSelect(id), or to the current screen when listener is null. */
    public static void showYesNo(String text, int id, BaseScreen listener) {
        yesNo(text, listener == null ? new MenuCommand(Strings.yes, id) : new MenuCommand(Strings.yes, id, listener));
    }

    /** Pay coinPrice (coins) or premiumPrice (premium); a currency with no price is not offered. */
    public static void showTrade(int coinPrice, int premiumPrice, Action payCoins, Action payPremium, Action cancel) {
        Vector v = new Vector();
        // The coin option appears when there is a coin price or when neither price is set (then
        // priced at 0); the premium option appears only for a positive premium price; a cancel
        // entry always comes last.
        if (coinPrice > 0 || premiumPrice <= 0) {
            v.addElement(new MenuCommand(formatPrice(coinPrice, 0, false), payCoins));
        }
        if (premiumPrice > 0) {
            v.addElement(new MenuCommand(formatPrice(0, premiumPrice, false), payPremium));
        }
        // With no cancel action given, the shared cancelCommand with id -1 is used.
        v.addElement(cancel == null ? cancelCommand : new MenuCommand(Strings.cancel, cancel));
        showChoice(Strings.buy, v);
    }

    /** A text prompt; OK goes to listener.onMenuSelect(id) (the current screen when null); the text is textInput.getText(). */
    public static void showInput(String prompt, int id, BaseScreen listener) {
        // The prompt starts with empty text.
        textInput.show(prompt, new MenuCommand(null, id, listener), 0, "");
    }

    private static void addEffect(String s, Image img, boolean coin, int x, int y, int color, int dy) {
        // The effect is added to the map's effect list, so it is given in world coordinates.
        GameMap.effects.addElement(new FloatingEffect(s, img, coin, x, y, color, dy));
    }

    private static String signed(int n) {
        // Examples: 5 gives "+5", -3 gives "-3" and 0 gives "0".
        return n > 0 ? "+" + n : String.valueOf(n);
    }

    /** Floating map effects, in world coordinates; colour -1 is the default. */
    public static void showFloatingText(String s, int x, int y, int color, int dy) {
        addEffect(s, null, false, x, y, color, dy);
    }

    public static void showIcon(int count, int x, int y, int iconId) {
        // A count of 0 gives the coin effect with no number; the colour and the drift are both -1.
        addEffect(count != 0 ? signed(count) : null, null, true, x, y, -1, -1);
    }

    public static void showImageGain(int amount, int x, int y, Image img, int color) {
        addEffect(signed(amount), img, false, x, y, color, -1);
    }

    public static void showNumber(int value, int x, int y, int color) {
        addEffect(signed(value), null, false, x, y, color, -1);
    }

    /** The int kept in record 1 of RMS store name, or def when there is none. */
    public static Object lookup(String name, int def) {
        // Any failure (no store, no record 1, text that is not a number) leaves def.
        int v = def;
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            try {
                // The record bytes are decoded with the platform's default encoding and trimmed
                // before parsing.
                v = Integer.parseInt(new String(rs.getRecord(1)).trim());
            } finally {
                // Closing in finally releases the store even when reading or parsing fails.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
        // The result is boxed as an Integer, so callers cast it back.
        return new Integer(v);
    }
}
