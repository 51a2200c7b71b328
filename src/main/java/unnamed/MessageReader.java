/*
 * A thread blocks on the socket and reads each frame into one array, with the command at index 0.
 * It appends the array to the queue it shares with NetSession under that Vector's lock.
 * NetSession.processIncoming later takes the arrays off on the game thread and calls dispatch.
 * dispatch hides the loading screen for most commands and reads the payload in the server's field
 * order. It passes the values to the player, land screen, room editor, inventory or friends list.
 * The private helpers parse repeated records, and each list is prefixed by a short count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;
import main.Main;

/**
 * The incoming side: a thread that queues framed server messages, and the dispatcher that
 * NetSession.processIncoming runs on the game thread to hand each one to its handler.
 */
final class MessageReader extends Thread {
    /**
     * This stream is read only by run.
     */
    private final DataInputStream in;
    /**
     * The queue is shared with NetSession.processIncoming, and both sides synchronize on this
     * Vector before touching it.
     */
    private final Vector queue;

    MessageReader(DataInputStream in, Vector queue) {
        this.in = in;
        this.queue = queue;
    }

    /** Each queued message is the command byte followed by the payload. */
    public void run() {
        try {
            while (true) {
                // The read blocks until the server sends. Any IOException, including end of
                // stream, ends the loop and the thread.
                byte cmd = in.readByte();
                // The length counts payload bytes only, and one extra slot holds the command. For
                // example, command 3 with a 5-byte payload becomes a 6-byte array.
                byte[] m = new byte[in.readInt() + 1];
                m[0] = cmd;
                // readFully waits for the whole payload, so a frame is never queued half-read.
                in.readFully(m, 1, m.length - 1);
                synchronized (queue) {
                    queue.addElement(m);
                }
            }
        } catch (IOException e) {
            // Only the console reports the closed connection. Messages already queued stay and are
            // still dispatched.
            System.out.println("connection closed: " + e);
        }
    }

    private static Vector readItems(DataInputStream in) throws IOException {
        Vector v = new Vector();
        // A count of zero or less gives an empty list. Each record is a short id followed by an
        // int count.
        for (int n = in.readShort(); n > 0; n--) {
            v.addElement(new Item(in.readShort(), in.readInt()));
        }
        return v;
    }

    /** Tool and product names come from their item definitions. */
    private static Vector namedItems(DataInputStream in) throws IOException {
        Vector v = readItems(in);
        for (int i = 0; i < v.size(); i++) {
            Item it = (Item) v.elementAt(i);
            // Items without a matching definition keep the name they were built with.
            ItemDef d = LandScreen.findKind(it.id);
            if (d != null) {
                it.name = d.name;
            }
        }
        return v;
    }

    private static Plot readPlot(DataInputStream in) throws IOException {
        Plot p = new Plot();
        p.cropId = in.readShort();
        p.soil = in.readByte();
        p.growTime = in.readInt();
        p.water = in.readByte();
        p.decay = in.readByte();
        p.hasWeeds = in.readBoolean();
        p.hasBugs = in.readBoolean();
        p.thirsty = in.readBoolean();
        // growTime is in minutes; the client counts seconds from here on.
        p.elapsed = p.growTime * 60L;
        return p;
    }

    private static Building readBuilding(DataInputStream in) throws IOException {
        int id = in.readInt();
        short defId = in.readShort();
        Building b;
        // The definition's type picks the subclass: 1 is pen, 2 pasture, 3 field, and anything
        // else pond. It relies on definitions that GameData.load reads in message 2.
        switch (GameData.building(defId).type) {
            case 1:
                b = new PenBuilding();
                break;
            case 2:
                b = new PastureBuilding();
                break;
            case 3:
                b = new FieldBuilding();
                break;
            default:
                b = new PondBuilding();
        }
        b.id = id;
        b.defId = defId;
        b.x = in.readShort();
        b.y = in.readShort();
        readBuildingState(in, b);
        return b;
    }

    /**
     * Message 77 shares this reader to refresh an existing building in place, so the field order
     * must match the server in both uses.
     */
    private static void readBuildingState(DataInputStream in, Building b) throws IOException {
        b.food = in.readByte();
        b.problems[0] = in.readBoolean();
        b.problems[1] = in.readBoolean();
        b.broken = in.readBoolean();
        b.produceTime = in.readInt();
        b.ready = in.readByte();
    }

    private static Vector readTransferItems(DataInputStream in) throws IOException {
        Vector v = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            TransferItem t = new TransferItem();
            // The id is still read to keep the stream aligned, even though the name arrives as
            // text.
            in.readShort(); // item id, unused
            t.name = in.readUTF();
            t.count = in.readShort();
            v.addElement(t);
        }
        return v;
    }

    private static Vector readActors(DataInputStream in) throws IOException {
        Vector v = new Vector();
        for (int n = in.readShort(); n > 0; n--) {
            Actor a = new Actor();
            a.id = in.readInt();
            // Only the id and map type are sent for these actors.
            a.mapType = in.readByte();
            v.addElement(a);
        }
        return v;
    }

    /** Runs one server message on the game thread. */
    static void dispatch(byte cmd, DataInputStream in) throws IOException {
        // These are captured once, before the switch. Case -40 replaces room with
        // MapEditorScreen.getInstance().
        LandScreen land = LandScreen.instance;
        MapEditorScreen room = MapEditorScreen.instance;
        // money is the player's own array, so cases 1 and 4 update the player in place.
        int[] money = GameMidlet.player.money;
        // Replies that continue a loading chain hide the loading screen themselves.
        if (cmd != -40 && cmd != -41 && cmd != -73) {
            Main.hideLoading();
        }
        switch (cmd) {
            case 1:
                GameMidlet.player.id = in.readInt();
                GameMidlet.player.name = in.readUTF();
                // fall through: the money follows
            case 4:
                // Three currency amounts follow, in money's index order.
                for (int i = 0; i < 3; i++) {
                    money[i] = in.readInt();
                }
                // The menu and HUD are refreshed so the new amounts show at once.
                TabbedItemMenu.needsRedraw = true;
                Main.refreshHud();
                break;
            case 2:
                // The order matters: definitions, then placeables, then a request for the player's
                // own land, which needs the id read in message 1.
                GameData.load(in);
                PlaceableRegistry.load(in);
                Net.get().loadLand(GameMidlet.player.id);
                break;
            case 3:
                Main.showMessage(in.readUTF());
                break;
            case 6: {
                // The short id and int count are both read even when the item is not held, so the
                // stream stays aligned. The count is then dropped.
                Item it = Item.find(LandScreen.items, in.readShort());
                int count = in.readInt();
                if (it != null) {
                    it.count = count;
                    TabbedItemMenu.needsRedraw = true;
                    // A used-up tool leaves the list, as seeds and stacks do.
                    if (count <= 0) {
                        LandScreen.items.removeElement(it);
                    }
                }
                break;
            }
            case 7:
                LandScreen.showPrompt(in.readUTF());
                break;
            case 8:
                LandScreen.getInstance().showConfirm(in.readByte(), in.readUTF());
                break;
            case 9:
                MapEditorScreen.showEventInput();
                break;
            case 41:
                CommandDispatcher.handleKeyAction(in.readInt(), in.readInt());
                break;
            case 42: { // ITEM_RESULT: owner id, count, result
                int owner = in.readInt();
                PlacedItem entry = null;
                // The loop scans the whole list and keeps the last entry whose owner matches. It
                // stays null when none does.
                for (int i = 0; i < GameState.placedItems.size(); i++) {
                    PlacedItem p = (PlacedItem) GameState.placedItems.elementAt(i);
                    entry = p.owner.id == owner ? p : entry;
                }
                // Arguments are evaluated left to right, so the int count is read before the short
                // result.
                CommandDispatcher.processItemResult(ItemScreen.getInstance(), entry, in.readInt(), in.readShort());
                break;
            }
            case 71:
                // Left-to-right evaluation follows the wire order: two plain item lists, two lists
                // named from definitions, then a byte and a boolean.
                LandScreen.setup(readItems(in), readItems(in), namedItems(in), namedItems(in), in.readByte(),
                    in.readBoolean());
                break;
            case 72: {
                int landId = in.readInt();
                byte extraC = in.readByte();
                byte extraR = in.readByte();
                short price = in.readShort();
                int waterTime = in.readInt();
                Vector plots = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    plots.addElement(readPlot(in));
                }
                Vector blds = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    blds.addElement(readBuilding(in));
                }
                int coins = in.readInt();
                byte level = in.readByte();
                // Another land, another map, or a bought or sold building: rebuild with the new
                // buildings. 24 = own land, 53 = another player's.
                int map = landId == GameMidlet.player.id ? 24 : 53;
                // If none of the three differs, LandScreen.buildings keeps its old objects, while
                // enterLand still receives the new ones.
                if (GameMap.mapId != map || landId != LandScreen.landId
                    || blds.size() != LandScreen.buildings.size()) {
                    GameMap.mapId = map;
                    LandScreen.needsRebuild = true;
                    LandScreen.buildings = blds;
                }
                LandScreen.coinStore.coins = coins;
                LandScreen.coinStore.level = level;
                LandScreen.getInstance().enterLand(landId, plots, blds, extraC, extraR, price, waterTime);
                break;
            }
            case 73:
                land.plantCrop(in.readShort(), in.readShort());
                break;
            case 74:
                LandScreen.harvestCell(in.readShort(), in.readInt());
                break;
            case 76: {
                int landId = in.readInt();
                short idx = in.readShort();
                Plot p = readPlot(in);
                // Updates for a land other than the one on screen are read and dropped.
                if (landId == LandScreen.landId && LandScreen.plots != null) {
                    Plot q = (Plot) LandScreen.plots.elementAt(idx);
                    // The old water level is kept so showDelta can show the change, for example
                    // from 2 to 5.
                    int water = q.water;
                    // The fields are copied into the existing Plot, so anything holding that
                    // object sees the update.
                    q.cropId = p.cropId;
                    q.soil = p.soil;
                    q.growTime = p.growTime;
                    q.elapsed = p.elapsed;
                    q.water = p.water;
                    q.decay = p.decay;
                    q.hasWeeds = p.hasWeeds;
                    q.hasBugs = p.hasBugs;
                    q.thirsty = p.thirsty;
                    land.updateCell(idx);
                    LandScreen.showDelta(water, q.water, q, null);
                }
                break;
            }
            case 77: {
                int landId = in.readInt();
                Building b = LandScreen.findBuilding(in.readInt());
                // Three shorts are skipped so the stream reaches the state fields that
                // readBuildingState expects.
                in.readShort();
                in.readShort();
                in.readShort();
                // The check comes after the header reads. Leaving the state unread is harmless
                // because each message has its own stream.
                if (b == null || landId != LandScreen.landId) {
                    break;
                }
                // The old food level is kept for showDelta's before-and-after.
                int food = b.food;
                readBuildingState(in, b);
                LandScreen.updateFarmStats();
                LandScreen.showDelta(food, b.food, null, b);
                break;
            }
            case 79:
                LandScreen.sellAt(in.readInt(), in.readInt());
                break;
            case 80:
                LandScreen.onLandOpened(in.readInt(), in.readInt(), in.readByte(), in.readUTF());
                break;
            case 84:
                LandScreen.addItem(new Item(in.readShort(), in.readInt()), in.readInt(), in.readByte());
                break;
            case 85:
                LandScreen.sellCrop(in.readShort(), in.readShort());
                break;
            case 86:
                land.sellItemFromStock(in.readInt(), in.readInt(), in.readShort());
                break;
            case 88:
                LandScreen.collectPlot(in.readInt(), in.readInt());
                break;
            case 94: {
                Vector lands = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    LandInfo l = new LandInfo();
                    l.id = in.readInt();
                    // The name stays as raw bytes with a short length prefix.
                    l.nameData = new byte[in.readShort()];
                    in.readFully(l.nameData);
                    lands.addElement(l);
                }
                Friends.setLands(lands);
                break;
            }
            case -40:
                room = MapEditorScreen.getInstance();
                // The fields are read in order: two bytes, a short, then the actor list.
                room.onPlaceResult(in.readByte(), in.readByte(), in.readShort(), readActors(in));
                break;
            case -41: {
                byte mapType = in.readByte();
                int ownerId = in.readInt();
                byte width = in.readByte();
                short[] tiles = new short[in.readShort()];
                for (int i = 0; i < tiles.length; i++) {
                    tiles[i] = in.readShort();
                }
                Vector placed = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    placed.addElement(new PlacedEntity(in.readShort(), in.readShort(), in.readShort(), in.readByte()));
                }
                Vector chars = new Vector();
                for (int n = in.readShort(); n > 0; n--) {
                    Actor a = new Actor();
                    a.id = in.readInt();
                    a.name = in.readUTF();
                    a.x = a.targetX = in.readShort();
                    a.y = a.targetY = in.readShort();
                    chars.addElement(a);
                }
                // loadMap writes the occupancy grid without allocating it; the room replaces the farm.
                GameMap.mapId = mapType == 4 ? 111 : 68 + mapType;
                // The grid gets one zeroed slot per tile.
                GameMap.objects = new short[tiles.length];
                GameMap.entities.removeAllElements();
                GameMap.sprites.removeAllElements();
                GameMap.effects.removeAllElements();
                GameMap.players.removeAllElements();
                GameMap.selected = null;
                // After the clears, the local player is the only actor this case adds to the map
                // before loadMap runs.
                GameMap.addActor(GameMidlet.player);
                // This uses MapEditorScreen.instance as captured at the top, not getInstance().
                room.loadMap(mapType, ownerId, tiles, width, placed, chars);
                break;
            }
            case -43: {
                // A short count is followed by each entry's name, price and premium price.
                TileDef[] defs = new TileDef[in.readShort()];
                for (int i = 0; i < defs.length; i++) {
                    defs[i] = new TileDef();
                    defs[i].name = in.readUTF();
                    defs[i].price = in.readInt();
                    defs[i].premiumPrice = in.readInt();
                }
                room.setPlaceables(defs);
                break;
            }
            case -44:
                room.onChoice(in.readShort(), in.readUTF());
                break;
            case -46:
                Inventory.items = readActors(in);
                // In any other return mode the list is only stored.
                if (Inventory.returnMode == 2) {
                    room.openItemMenu();
                }
                break;
            case -49:
                room.addEntity(new PlacedEntity(in.readShort(), in.readShort(), in.readShort(), in.readByte()));
                break;
            case -50:
                // The removal record is read as a short and two bytes, with 0 in the last slot,
                // unlike the full record in -49.
                room.removeEntity(new PlacedEntity(in.readShort(), in.readByte(), in.readByte(), (byte) 0));
                break;
            case -54:
                room.onTransferResult(in.readBoolean(), in.readUTF());
                break;
            case -58: {
                byte type = in.readByte();
                String title = in.readUTF();
                int n = in.readShort();
                String[] names = new String[n];
                String[] infos = new String[n];
                String[] details = new String[n];
                short[] levels = new short[n];
                short[] ids = new short[n];
                short[] flags = new short[n];
                // The per-entry wire order is name, level, id, info, details, flags, which differs
                // from showPlayerList's parameter order.
                for (int i = 0; i < n; i++) {
                    names[i] = in.readUTF();
                    levels[i] = in.readShort();
                    ids[i] = in.readShort();
                    infos[i] = in.readUTF();
                    details[i] = in.readUTF();
                    flags[i] = in.readShort();
                }
                int[] extras = null;
                // An optional column follows: a flag, then n ints. extras stays null when the flag
                // is false.
                if (in.readBoolean()) {
                    extras = new int[n];
                    for (int i = 0; i < n; i++) {
                        extras[i] = in.readInt();
                    }
                }
                MapEditorScreen.getInstance().showPlayerList(type, title, names, levels, ids, infos, details, extras,
                    flags);
                break;
            }
            case -73: {
                int limit = in.readShort();
                // The limit comes first, then an int length and that many bytes.
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                room.saveTileMap(png, limit);
                break;
            }
            case -87:
                // The fields are two transfer lists, then an int and a byte, in wire order.
                room.openTransferScreen(readTransferItems(in), readTransferItems(in), in.readInt(), in.readByte());
                break;
            default:
                // Any unread payload is ignored, and the next message starts on a fresh stream.
                System.out.println("unknown message " + cmd);
        }
    }
}
