/*
 * Edits a key macro kept in a record store: a sequence of key:seconds steps, a pause in
 * milliseconds and a toggle key. The constructor fills those three fields from records 1 to 3 when
 * the store has at least three; the commands open a number-entry canvas, append a step, set the
 * toggle key, clear the sequence, save, or return to the game canvas. Number errors from any
 * command become an error alert over the form.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;
import main.Main;

/** Form that edits the key macro store: 1 = "key:seconds,...", 2 = pause ms, 3 = toggle key. */
final class KeyConfigForm implements CommandListener {

    final Display display = Display.getDisplay(GameMidlet.instance);
    final Form form = new Form(Texts.autoKeyTexts[0]);
    final TextField keyCodeField = new TextField(Texts.autoKeyTexts[1], "", 6, TextField.NUMERIC);
    final TextField delayField = new TextField(Texts.autoKeyTexts[2], "1", 6, TextField.NUMERIC);
    private final TextField sequenceField = new TextField(Texts.autoKeyTexts[3], "", 512, TextField.ANY);
    private final TextField pauseField = new TextField(Texts.autoKeyTexts[4], "100", 6, TextField.NUMERIC);
    private final TextField toggleField = new TextField(Texts.autoKeyTexts[5], "", 6, TextField.NUMERIC);
    /**
     * Six commands with priorities 1 to 6; only the last is a BACK command.
     */
    private final Command[] commands = new Command[6];

    KeyConfigForm() {
        form.append(keyCodeField);
        form.append(delayField);
        form.append(sequenceField);
        form.append(pauseField);
        form.append(toggleField);
        for (int i = 0; i < 6; i++) {
            commands[i] = new Command(Texts.autoKeyTexts[6 + i], i == 5 ? Command.BACK : Command.SCREEN, i + 1);
            form.addCommand(commands[i]);
        }
        form.setCommandListener(this);
        try {
            // false: an absent store throws, the exception is ignored, and the fields keep their
            // defaults.
            RecordStore rs = RecordStore.openRecordStore(Texts.autoKeyTexts[16], false);
            if (rs.getNumRecords() >= 3) {
                sequenceField.setString(new String(rs.getRecord(1)));
                pauseField.setString(new String(rs.getRecord(2)));
                toggleField.setString(new String(rs.getRecord(3)));
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    void show() {
        display.setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        String key = keyCodeField.getString();
        String seq = sequenceField.getString();
        try {
            if (c == commands[0]) {
                display.setCurrent(new NumberEntryCanvas(this));
            } else if (c == commands[1]) {
                // Parsed only to validate; a bad key throws and is reported by the catch below.
                Integer.parseInt(key);
                // E.g. key "53" and delay "2" give "53:2"; a second step makes "53:2,35:1".
                String step = key + ":" + Long.parseLong(delayField.getString());
                sequenceField.setString(seq.length() == 0 ? step : seq + "," + step);
            } else if (c == commands[2]) {
                // Stores the key as parsed, so "007" becomes "7".
                toggleField.setString(String.valueOf(Integer.parseInt(key)));
            } else if (c == commands[3]) {
                sequenceField.setString("");
            } else if (c == commands[4]) {
                save(seq);
            } else {
                display.setCurrent(Main.canvas);
            }
        } catch (NumberFormatException e) {
            alert(Texts.autoKeyTexts[14]);
        }
    }

    /** Checks all fields, then rewrites the store with exactly three records. */
    private void save(String seq) {
        // An empty sequence is rejected before the store is touched.
        if (seq.length() == 0) {
            alert(Texts.autoKeyTexts[13]);
            return;
        }
        String[] steps = StringUtil.split(seq, ",");
        for (int i = 0; i < steps.length; i++) {
            // Each step must split into exactly two parts on ':'.
            String[] kv = StringUtil.split(steps[i], ":");
            if (kv.length != 2) {
                throw new NumberFormatException();
            }
            Integer.parseInt(kv[0]);
            Long.parseLong(kv[1]);
        }
        // Pause and toggle must both parse, so an empty toggle field blocks saving.
        String[] recs = {seq, String.valueOf(Integer.parseInt(pauseField.getString())),
            String.valueOf(Integer.parseInt(toggleField.getString()))};
        // Recreating the store makes the new records 1, 2 and 3, the ids the constructor reads.
        StorageUtil.remove(Texts.autoKeyTexts[16]);
        try {
            RecordStore rs = RecordStore.openRecordStore(Texts.autoKeyTexts[16], true);
            for (int i = 0; i < 3; i++) {
                byte[] b = recs[i].getBytes();
                rs.addRecord(b, 0, b.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            alert(Texts.autoKeyTexts[22]);
            return;
        }
        display.setCurrent(Main.canvas);
        Main.showMessage(Texts.autoKeyTexts[12]);
    }

    private void alert(String text) {
        // Shows the alert, then returns to the form.
        display.setCurrent(new Alert(null, text, null, AlertType.ERROR), form);
    }
}
