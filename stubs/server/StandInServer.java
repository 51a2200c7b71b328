/*
 * A plain stand-in for the game's server, which is not rebuilt. It listens on 127.0.0.1 only,
 * keeps the state in memory and answers each request the client sends with the reply its
 * handler expects. It computes nothing the client computes (stages, tiles, labels, layout).
 * Frame, both ways: byte cmd, int length, payload (DataOutputStream encoding).
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static server.StandInServer.*;

public class StandInServer {
    static final int PLAYER = 1, FRIEND = 2;
    static final int TILE_LIMIT = 3, TILE_COUNT = 8, ROOM_W = 10, ROOM_H = 8;
    private static ServerSocket listener;

    // crops: id, name, growH, witherH, coin, premium, tree, productId, icon
    static final Object[][] CROPS = {
        {0, "Lua", 1, 24, 5, 1, false, 0, 0}, {1, "Ngo", 2, 24, 8, 1, false, 0, 1},
        {2, "Ca rot", 4, 48, 12, 2, false, 0, 2}, {3, "Cay tao", 6, -1, 40, 4, true, 130, 3}};
    // items (for sale first): id, name, category, target, forSale, coin, premium
    static final Object[][] ITEMS = {
        {111, "Binh tuoi", 2, 0, true, 5, 1}, {112, "Voi tuoi", 2, 0, true, 9, 1},
        {123, "Thuoc diet co", 3, 0, true, 6, 1}, {124, "Thuoc tru sau", 7, 0, true, 6, 1},
        {125, "Phan bon", 1, 0, true, 15, 2}, {126, "Thoc cho ga", 5, 1, true, 4, 1},
        {127, "Cam cho ca", 5, 4, true, 4, 1}, {128, "Thuoc thu y", 4, 101, true, 20, 2},
        {129, "Co kho", 6, 2, true, 5, 1},
        {130, "Tao", 0, 0, false, 12, 0}, {131, "Hang tap hoa", 0, 0, false, 3, 0}};
    // buildings and their products: id, name, type, coin, premium, produceMin, productId, spriteId
    static final Object[][] BUILDINGS = {
        {50, "Chuong ga", 1, 200, 10, 30, 60, 1}, {51, "Bo sua", 2, 300, 15, 60, 61, 2},
        {52, "Ruong hoa", 3, 150, 8, 45, 62, -1}, {53, "Ao ca", 4, 250, 12, 90, 63, -1},
        {60, "Trung", 1, 15, 0, 0, 60, -1}, {61, "Sua", 2, 25, 0, 0, 61, -1},
        {62, "Hoa", 1, 20, 0, 0, 62, -1}, {63, "Ca", 1, 30, 0, 0, 63, -1}};
    static final Object[][] FUELS = {{1, "Nuoc nho", 10, 1, 50}, {2, "Nuoc lon", 30, 2, 200}};
    // placeables: id, name, placement, collision, imageId, coin, premium, footprint (dx,dy pairs)
    static final Object[][] PLACEABLES = {
        {1, "Ban ghe:Ban tron", 1, 1, 1, 40, 2, new int[] {0, 0}},
        {2, "Ban ghe:Ghe dai", 1, 2, 2, 60, 3, new int[] {0, 0, 1, 0}},
        {3, "Tranh:Tranh phong canh", 2, 0, 3, 30, -1, new int[] {0, 0}},
        {4, "Vuon:Cay canh", 3, 1, 4, -1, 5, new int[] {0, 0}}};
    // tiles by value (name, premium, coin): 0..2 floor, 3..5 wall, 6 blocked, 7 door
    static final Object[][] TILES = {
        {"San go", 2, 10}, {"San da", 3, 15}, {"Tham", -1, 20}, {"Tuong trang", 2, 10},
        {"Tuong gach", 3, 15}, {"Tuong hoa", -1, 20}, {"Trong", -1, -1}, {"Cua", -1, -1}};

    static int[] money = {2000, 0, 50};
    public static final List<String> chat = new ArrayList<>();
    static String playerName = "Nong dan";
    static int scale = 1;
    static Map<Integer, Integer> seeds = new LinkedHashMap<>(), storage = new LinkedHashMap<>(),
        tools = new LinkedHashMap<>(), sellItems = new LinkedHashMap<>();
    static Map<Integer, Land> lands = new LinkedHashMap<>();
    static Map<Integer, Room> rooms = new LinkedHashMap<>();
    static List<int[]> homeItems = new ArrayList<>(); // {id, mapType}
    static List<Object[]> transferLeft = new ArrayList<>(), transferRight = new ArrayList<>(); // {id, name, count}
    static int nextBuildingId = 1100;

    static class Plot {
        int crop = -1, soil = 1, water = 100, decay;
        long planted;
        boolean weeds, bugs, thirsty;
    }

    static class Bld {
        int id, def, food = 100, ready;
        boolean needsCare, needsCure, broken;
        long started = -1;
    }

    static class Land {
        int id, extraC, extraR, price = 500, coins, level;
        long waterEnd;
        String name;
        List<Plot> plots = new ArrayList<>();
        List<Bld> blds = new ArrayList<>();
    }

    static class Room {
        int mapType;
        short[] tiles = new short[ROOM_W * ROOM_H];
        List<int[]> placed = new ArrayList<>(); // {itemId, tileX, tileY, rot}; (0,0) = unplaced
    }

    static {
        put(seeds, 0, 10, 1, 5);
        put(storage, 1, 3, 60, 2);
        put(tools, 111, 10, 123, 5, 124, 5, 125, 3, 126, 10, 127, 10, 128, 3, 129, 5);
        put(sellItems, 130, 2);
        long now = System.currentTimeMillis();
        Land own = land(PLAYER, null, 14);
        own.coins = 30;
        own.level = 1;
        plant(own.plots.get(0), 0, now - 70 * 60000L);
        plant(own.plots.get(1), 1, now - 30 * 60000L).thirsty = true;
        own.plots.get(1).water = 40;
        plant(own.plots.get(2), 2, now - 60 * 60000L).weeds = true;
        plant(own.plots.get(3), 3, now - 100 * 60000L).bugs = true;
        plant(own.plots.get(11), 1, now - 30 * 60000L).weeds = true;
        addBuilding(own, 50, 80, now - 40 * 60000L).needsCare = true;
        addBuilding(own, 51, 30, now - 10 * 60000L).needsCure = true;
        addBuilding(own, 52, 100, now - 50 * 60000L).broken = true;
        addBuilding(own, 53, 60, -1).broken = true;
        Land friend = land(FRIEND, "Hang xom", 12);
        for (int i = 0; i < 6; i++) {
            plant(friend.plots.get(i), i % 3, now - 300 * 60000L);
        }
        addBuilding(friend, 50, 40, now - 5 * 60000L);
        addBuilding(friend, 53, 90, now - 95 * 60000L);
        room(PLAYER, 0, new int[] {1, 2, 3, 2, 0, 0, 3, 6, 2});
        room(FRIEND, 0, new int[] {2, 4, 4});
        homeItems.add(new int[] {1, 0});
        homeItems.add(new int[] {2, 0});
        homeItems.add(new int[] {4, 4});
        transferLeft.add(new Object[] {125, "Phan bon", 3});
        transferRight.add(new Object[] {126, "Thoc cho ga", 2});
    }

    static void put(Map<Integer, Integer> m, int... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
    }

    static Land land(int id, String name, int plots) {
        Land l = new Land();
        l.id = id;
        l.name = name;
        for (int i = 0; i < plots; i++) {
            l.plots.add(new Plot());
        }
        lands.put(id, l);
        return l;
    }

    static Plot plant(Plot p, int crop, long when) {
        p.crop = crop;
        p.planted = when;
        p.water = 100;
        p.decay = 0;
        return p;
    }

    static Bld addBuilding(Land l, int def, int food, long started) {
        Bld b = new Bld();
        b.id = nextBuildingId++;
        b.def = def;
        b.food = food;
        b.started = started;
        l.blds.add(b);
        return b;
    }

    /** Walls on rows 0-1 and the bottom row, floor between, a door at columns 4-5 of the bottom row. */
    static void room(int owner, int mapType, int[] placed) {
        Room r = new Room();
        r.mapType = mapType;
        for (int i = 0; i < r.tiles.length; i++) {
            int row = i / ROOM_W, col = i % ROOM_W;
            r.tiles[i] = (short) (row < 2 ? 3 : row < ROOM_H - 1 ? 0 : col == 4 || col == 5 ? 7 : 3);
        }
        for (int i = 0; i < placed.length; i += 3) {
            r.placed.add(new int[] {placed[i], placed[i + 1], placed[i + 2], 0});
        }
        rooms.put(owner, r);
    }

    static Object[] find(Object[][] table, int id) {
        for (Object[] row : table) {
            if (n(row[0]) == id) {
                return row;
            }
        }
        return null;
    }

    static int n(Object o) {
        return (Integer) o;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 5599);
        start(port);
    }

    /** Listens on 127.0.0.1:port; one thread per client. */
    public static synchronized void start(int port) throws IOException {
        listener = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        final ServerSocket ss = listener;
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = ss.accept();
                    new Thread(() -> serve(s)).start();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
        t.start();
        System.out.println("StandInServer listening on 127.0.0.1:" + ss.getLocalPort());
    }

    public static synchronized void stop() throws IOException {
        if (listener != null) {
            listener.close();
            listener = null;
        }
    }

    static void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            Client c = new Client(new DataOutputStream(s.getOutputStream()));
            while (true) {
                byte cmd = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                synchronized (StandInServer.class) {
                    try {
                        c.handle(cmd, new DataInputStream(new java.io.ByteArrayInputStream(payload)));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // client gone
        }
    }

    static void add(Map<Integer, Integer> m, int id, int n) {
        if (n > 0) {
            m.put(id, m.getOrDefault(id, 0) + n);
        }
    }

    static void take(Map<Integer, Integer> m, int id, int n) {
        int left = m.getOrDefault(id, 0) - n;
        if (left > 0) {
            m.put(id, left);
        } else {
            m.remove(id);
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** One column of TILE_COUNT frames, (24*scale) px square, coloured by kind. */
    static byte[] tileSheet() throws IOException {
        int s = 24 * scale;
        BufferedImage img = new BufferedImage(s, s * TILE_COUNT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int[] colours = {0xC8A070, 0xB0B0B0, 0xA04040, 0xE8E0D0, 0xA05030, 0xD0E0F0, 0x202020, 0x6A4020};
        for (int i = 0; i < TILE_COUNT; i++) {
            g.setColor(new Color(colours[i]));
            g.fillRect(0, i * s, s, s);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(0, i * s, s - 1, s - 1);
        }
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}

/** One connection: the reply builder and the request handlers. */
class Client {
    final DataOutputStream sock;
    ByteArrayOutputStream buf;
    DataOutputStream o;

    Client(DataOutputStream sock) {
        this.sock = sock;
    }

    DataOutputStream msg() {
        buf = new ByteArrayOutputStream();
        o = new DataOutputStream(buf);
        return o;
    }

    void send(int cmd) throws IOException {
        sock.writeByte(cmd);
        sock.writeInt(buf.size());
        buf.writeTo(sock);
        sock.flush();
    }

    void ints(int... v) throws IOException {
        for (int x : v) {
            o.writeInt(x);
        }
    }

    void shorts(int... v) throws IOException {
        for (int x : v) {
            o.writeShort(x);
        }
    }

    void text(String t) throws IOException {
        msg().writeUTF(t);
        send(3);
    }

    void money() throws IOException {
        msg();
        ints(money);
        send(4);
    }

    void handle(byte cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case 1: // LOGIN: UTF version, byte mode, byte scale
                in.readUTF();
                in.readByte();
                scale = Math.max(1, in.readByte());
                msg().writeInt(PLAYER);
                o.writeUTF(playerName);
                ints(money);
                send(1);
                defs();
                break;
            case 5: // CHAT: kept so the tests can see what was sent
                chat.add(in.readUTF());
                break;
            case 8: // CONFIRM answer
            case 81: // SEND_CHOICE
            case 82: // SELECT_ITEM
            case -55: // COMMAND
            case -56: // ANSWER
            case -57: // LEAVE_ROOM
                break;
            case 40: // MODE_REQUEST: int mode, int sub, int count
                msg();
                ints(PLAYER, 0);
                send(41);
                break;
            case 70: { // LOAD_LAND
                Land l = lands.get(in.readInt());
                if (l == null) {
                    text("Khong tim thay dat");
                } else {
                    if (l.id == PLAYER) {
                        farmInventory();
                    }
                    land(l);
                }
                break;
            }
            case 73: { // PLANT: land, plot, item (-1 clears)
                Land l = lands.get(in.readInt());
                int idx = in.readInt(), item = in.readInt();
                Plot p = l.plots.get(idx);
                if (item == -1) {
                    p.crop = -1;
                    p.weeds = p.bugs = p.thirsty = false;
                } else if (seeds.getOrDefault(item, 0) > 0) {
                    take(seeds, item, 1);
                    plant(p, item, System.currentTimeMillis());
                    msg().writeShort(idx);
                    o.writeShort(item);
                    send(73);
                } else {
                    text("Het hat giong");
                }
                break;
            }
            case 74: { // HARVEST: land, plot
                Land l = lands.get(in.readInt());
                int idx = in.readInt();
                Plot p = l.plots.get(idx);
                int yield = l.id == PLAYER && p.crop >= 0 ? 3 : 0;
                if (yield > 0) {
                    Object[] c = CROPS[p.crop];
                    add((Boolean) c[6] ? sellItems : storage, (Boolean) c[6] ? n(c[7]) : p.crop, yield);
                    p.decay = 100;
                    p.weeds = p.bugs = false;
                }
                msg().writeShort(idx);
                o.writeInt(yield);
                send(74);
                break;
            }
            case 75: // USE_ITEM: land, target, item
                useItem(lands.get(in.readInt()), in.readInt(), in.readInt());
                break;
            case 78: { // VISIT_BUILDING
                Land l = lands.get(in.readInt());
                building(l, bld(l, in.readInt()));
                break;
            }
            case 79: { // COLLECT
                Land l = lands.get(in.readInt());
                Bld b = bld(l, in.readInt());
                int count = ready(b);
                b.ready = 0;
                b.started = System.currentTimeMillis();
                add(storage, n(find(BUILDINGS, b.def)[6]), count);
                msg();
                ints(b.id, count);
                send(79);
                building(l, b);
                break;
            }
            case 80: { // BUY_LAND
                Land l = lands.get(in.readInt());
                if (!pay(0, l.price)) {
                    break;
                }
                l.plots.add(new Plot());
                msg().writeInt(l.id);
                o.writeInt(money[0]);
                o.writeByte(0);
                o.writeUTF("Da mua them dat");
                send(80);
                land(l);
                break;
            }
            case 83: // SEND_MODE
                text("Chua the tuoi: con " + Math.max(0, (lands.get(PLAYER).waterEnd - now()) / 1000) + " giay");
                break;
            case 84: // BUY: item, qty, currency
                buy(in.readInt(), in.readInt(), in.readInt());
                break;
            case 85: { // collect the coin store
                Land l = lands.get(PLAYER);
                add(sellItems, 131, l.coins);
                msg().writeShort(131);
                o.writeShort(l.coins);
                l.coins = 0;
                send(85);
                break;
            }
            case 86: { // SELL: item, count (the client drops the whole stack)
                int item = in.readInt();
                in.readInt();
                Map<Integer, Integer> from = storage.containsKey(item) ? storage : sellItems;
                int earned = def(item) == null ? 0 : n(def(item)[col(item)]) * from.getOrDefault(item, 0);
                from.remove(item);
                money[0] += earned;
                msg();
                ints(earned, money[0]);
                o.writeShort(item);
                send(86);
                break;
            }
            case 88: { // SELL_BUILDING
                Land l = lands.get(in.readInt());
                Bld b = bld(l, in.readInt());
                l.blds.remove(b);
                money[0] += n(find(BUILDINGS, b.def)[3]) / 2;
                msg();
                ints(b.id, money[0]);
                send(88);
                break;
            }
            case 89: { // SELL_PLOT
                Land l = lands.get(in.readInt());
                l.plots.remove(in.readInt());
                money[0] += l.price / 2;
                money();
                land(l);
                break;
            }
            case 90: // OPEN_STORE
            case 91: { // UPGRADE_STORE
                in.readInt();
                Land l = lands.get(PLAYER);
                if (pay(0, 100 * (l.level + 1))) {
                    l.level++;
                    money();
                    land(l);
                }
                break;
            }
            case 92: { // WATER_ALL
                Land l = lands.get(PLAYER);
                for (Plot p : l.plots) {
                    p.water = 100;
                    p.thirsty = false;
                }
                l.waterEnd = now() + 600000L;
                land(l);
                break;
            }
            case 93: { // BUY_FUEL: fuel, currency
                Object[] f = find(FUELS, in.readInt());
                int cur = in.readInt();
                if (pay(cur, n(f[cur == 2 ? 3 : 2]))) {
                    lands.get(PLAYER).waterEnd = 0;
                    money();
                    land(lands.get(PLAYER));
                    text("+" + f[4] + " " + f[1]);
                }
                break;
            }
            case 94: // FRIENDS
                msg().writeShort(lands.size() - 1);
                for (Land l : lands.values()) {
                    if (l.id != PLAYER) {
                        byte[] name = l.name.getBytes("UTF-8");
                        o.writeInt(l.id);
                        o.writeShort(name.length);
                        o.write(name);
                    }
                }
                send(94);
                break;
            case -40: { // ENTER_HOME
                Room r = rooms.get(in.readInt());
                msg().writeByte(r != null ? 0 : 1);
                o.writeByte(r != null ? r.mapType : 0);
                o.writeShort(1);
                homeItemList(r != null ? new ArrayList<>() : homeItems);
                send(-40);
                break;
            }
            case -41: { // ROOM
                int owner = in.readInt();
                Room r = rooms.get(owner);
                msg().writeByte(r.mapType);
                o.writeInt(owner);
                o.writeByte(ROOM_W);
                o.writeShort(r.tiles.length);
                for (short t : r.tiles) {
                    o.writeShort(t);
                }
                o.writeShort(r.placed.size());
                for (int[] p : r.placed) {
                    shorts(p[0], p[1] * 24, p[2] * 24);
                    o.writeByte(p[3]);
                }
                int other = owner != PLAYER ? owner : FRIEND; // the owner, or a guest in the own room
                o.writeShort(1);
                o.writeInt(other);
                o.writeUTF(lands.get(other).name);
                shorts(3 * 24 + 12, 4 * 24 + 12);
                send(-41);
                break;
            }
            case -42: { // ITEM_MOVE: item, from x,y, to x,y, rotation (tiles)
                int item = in.readInt(), fx = in.readInt(), fy = in.readInt();
                int[] p = placed(rooms.get(PLAYER), item, fx, fy);
                if (p != null) {
                    p[1] = in.readInt();
                    p[2] = in.readInt();
                    p[3] = in.readInt();
                }
                break;
            }
            case -43: // TILE_DEFS
                msg().writeShort(TILES.length);
                for (Object[] t : TILES) {
                    o.writeUTF((String) t[0]);
                    ints(n(t[2]), n(t[1]));
                }
                send(-43);
                break;
            case -44: // TILE_MAP: tiles, mode
                tileMap(in);
                break;
            case -45: // INVITE
                text("Da moi " + in.readUTF());
                break;
            case -46: // HOME_ITEMS
                msg();
                homeItemList(homeItems);
                send(-46);
                break;
            case -47: // PLAYER_ACTION
            case -48: // SEND_INTS
            case 87:
            case 95:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
                text("Chuc nang nay chua co");
                break;
            case -49: // PLACE_ITEM: item, tile x, y, currency
                placeItem(in.readInt(), in.readInt(), in.readInt(), in.readInt());
                break;
            case -50: { // DELETE_ITEM: item, tile x, y
                int item = in.readInt(), x = in.readInt(), y = in.readInt();
                rooms.get(PLAYER).placed.remove(placed(rooms.get(PLAYER), item, x, y));
                msg().writeShort(item);
                o.writeByte(x);
                o.writeByte(y);
                send(-50);
                break;
            }
            case -51: // EVENT_REPLY: ask for the event text
                msg();
                send(9);
                break;
            case -52: // EVENT_TEXT
                text("Da nhan: " + in.readUTF());
                break;
            case -54: { // TRANSFER: tab, index
                int tab = in.readInt(), idx = in.readInt();
                List<Object[]> from = tab == 0 ? transferLeft : transferRight;
                boolean ok = idx >= 0 && idx < from.size();
                if (ok) {
                    (tab == 0 ? transferRight : transferLeft).add(from.remove(idx));
                }
                msg().writeBoolean(ok);
                o.writeUTF(ok ? "" : "Khong co vat pham");
                send(-54);
                break;
            }
            case -58: // PLAYER_LIST: type
                playerList(in.readInt());
                break;
            case -73: { // TILE_IMAGE
                byte[] png = tileSheet();
                msg().writeShort(TILE_LIMIT);
                o.writeInt(png.length);
                o.write(png);
                send(-73);
                break;
            }
            case -87: // OPEN_STORAGE
                msg();
                transferList(transferLeft);
                transferList(transferRight);
                o.writeInt(0);
                o.writeByte(0);
                send(-87);
                break;
            default:
                text("Lenh khong ro: " + cmd);
        }
    }

    void defs() throws IOException {
        msg().writeShort(CROPS.length);
        for (Object[] c : CROPS) {
            o.writeShort(n(c[0]));
            o.writeUTF((String) c[1]);
            ints(n(c[2]), n(c[3]), n(c[4]), n(c[5]));
            o.writeBoolean((Boolean) c[6]);
            shorts(n(c[7]), n(c[0]));
            ints(n(c[8]));
            o.writeShort(7);
            ints(0, 1, 2, 3, 4, 5, 6);
        }
        o.writeShort(ITEMS.length);
        for (Object[] d : ITEMS) {
            o.writeShort(n(d[0]));
            o.writeUTF((String) d[1]);
            o.writeByte(n(d[2]));
            ints(n(d[3]));
            o.writeBoolean((Boolean) d[4]);
            ints(n(d[5]), n(d[6]), 1);
        }
        o.writeShort(BUILDINGS.length);
        for (Object[] b : BUILDINGS) {
            o.writeShort(n(b[0]));
            o.writeUTF((String) b[1]);
            o.writeByte(n(b[2]));
            ints(n(b[3]), n(b[4]), n(b[5]), n(b[6]), n(b[7]), n(b[0]));
            o.writeShort(3);
            ints(n(b[0]) * 10, n(b[0]) * 10 + 1, n(b[0]) * 10 + 2);
        }
        o.writeShort(CROPS.length); // shop entries: the seeds, index = crop id
        for (Object[] c : CROPS) {
            o.writeShort(n(c[0]));
            o.writeUTF("Hat " + c[1]);
            ints(n(c[4]), n(c[5]));
        }
        o.writeShort(FUELS.length);
        for (Object[] f : FUELS) {
            o.writeShort(n(f[0]));
            o.writeUTF((String) f[1]);
            ints(n(f[2]), n(f[3]), n(f[4]));
        }
        o.writeShort(PLACEABLES.length);
        for (Object[] p : PLACEABLES) {
            int[] fp = (int[]) p[7];
            o.writeShort(n(p[0]));
            o.writeUTF((String) p[1]);
            o.writeByte(n(p[2]));
            o.writeByte(n(p[3]));
            ints(n(p[4]));
            shorts(0, 0);
            ints(n(p[5]), n(p[6]));
            o.writeShort(fp.length / 2);
            for (int v : fp) {
                o.writeByte(v);
            }
        }
        send(2);
    }

    void items(Map<Integer, Integer> m) throws IOException {
        o.writeShort(m.size());
        for (Map.Entry<Integer, Integer> e : m.entrySet()) {
            o.writeShort(e.getKey());
            o.writeInt(e.getValue());
        }
    }

    void farmInventory() throws IOException {
        msg();
        items(seeds);
        items(storage);
        items(tools);
        items(sellItems);
        o.writeByte(0);
        o.writeBoolean(false);
        send(71);
    }

    void plot(Plot p) throws IOException {
        o.writeShort(p.crop);
        o.writeByte(p.soil);
        o.writeInt(p.crop < 0 ? 0 : (int) ((now() - p.planted) / 60000L));
        o.writeByte(p.water);
        o.writeByte(p.decay);
        o.writeBoolean(p.weeds);
        o.writeBoolean(p.bugs);
        o.writeBoolean(p.thirsty);
    }

    /** x, y 0 = the client places the building. */
    void bld(Bld b) throws IOException {
        o.writeInt(b.id);
        shorts(b.def, 0, 0);
        o.writeByte(b.food);
        o.writeBoolean(b.needsCare);
        o.writeBoolean(b.needsCure);
        o.writeBoolean(b.broken);
        o.writeInt(b.started < 0 ? -1 : (int) ((now() - b.started) / 1000L));
        o.writeByte(ready(b));
    }

    void land(Land l) throws IOException {
        msg().writeInt(l.id);
        o.writeByte(l.extraC);
        o.writeByte(l.extraR);
        o.writeShort(l.price);
        o.writeInt((int) Math.max(0, (l.waterEnd - now()) / 1000L));
        o.writeShort(l.plots.size());
        for (Plot p : l.plots) {
            plot(p);
        }
        o.writeShort(l.blds.size());
        for (Bld b : l.blds) {
            bld(b);
        }
        o.writeInt(l.coins);
        o.writeByte(l.level);
        send(72);
    }

    void building(Land l, Bld b) throws IOException {
        msg().writeInt(l.id);
        bld(b);
        send(77);
    }

    Bld bld(Land l, int id) {
        for (Bld b : l.blds) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    /** Production is done after produceMinutes; one product waits then. */
    int ready(Bld b) {
        int minutes = n(find(BUILDINGS, b.def)[5]);
        if (b.started >= 0 && minutes > 0 && now() - b.started >= minutes * 60000L) {
            b.ready = Math.max(b.ready, 1);
        }
        return b.ready;
    }

    void useItem(Land l, int target, int item) throws IOException {
        Object[] d = find(ITEMS, item);
        if (item != 100 && (d == null || tools.getOrDefault(item, 0) <= 0)) {
            text("Khong co vat pham");
            return;
        }
        int cat = d == null ? 2 : n(d[2]);
        if (item == 100 || n(d[3]) == 0) {
            Plot p = l.plots.get(target);
            if (cat == 2) {
                p.water = 100;
                p.thirsty = false;
            } else if (cat == 3) {
                p.weeds = false;
            } else if (cat == 7) {
                p.bugs = false;
            } else if (cat == 1) {
                p.planted -= 60 * 60000L;
            }
            count(item);
            msg().writeInt(l.id);
            o.writeShort(target);
            plot(p);
            send(76);
        } else {
            Bld b = bld(l, target);
            if (cat == 4) {
                b.needsCare = b.needsCure = b.broken = false;
            } else if (cat == 6) {
                b.food = 100;
            } else if (cat == 5) {
                b.food = Math.min(100, b.food + 20);
            }
            count(item);
            building(l, b);
        }
    }

    /** Tools are used up on the server; the client learns the new count. */
    void count(int item) throws IOException {
        if (item == 100) {
            return;
        }
        take(tools, item, 1);
        msg().writeShort(item);
        o.writeInt(tools.getOrDefault(item, 0));
        send(6);
    }

    void buy(int item, int qty, int currency) throws IOException {
        Object[] row = def(item);
        if (row == null || qty <= 0 || item >= 50 && item < 100 && n(row[5]) == 0) {
            text("Khong ban");
            return;
        }
        if (!pay(currency, n(row[col(item) + (currency == 2 ? 1 : 0)]) * qty)) {
            return;
        }
        Land own = lands.get(PLAYER);
        if (item < 50) {
            add(seeds, item, qty);
        } else if (item < 100) {
            for (int i = 0; i < qty; i++) {
                addBuilding(own, item, 100, now());
            }
        } else {
            add(tools, item, qty);
        }
        msg().writeShort(item);
        ints(qty, money[currency == 2 ? 2 : 0]);
        o.writeByte(currency == 2 ? 2 : 0);
        send(84);
        if (item >= 50 && item < 100) {
            land(own);
        }
    }

    /** Deducts the price, or tells the client there is not enough money. */
    boolean pay(int currency, int price) throws IOException {
        int slot = currency == 2 ? 2 : 0;
        if (price < 0 || money[slot] < price) {
            text("Khong du tien");
            return false;
        }
        money[slot] -= price;
        return true;
    }

    /** The definition row of a crop, building/product or item id, and its coin price column. */
    Object[] def(int item) {
        return item < 50 ? find(CROPS, item) : item < 100 ? find(BUILDINGS, item) : find(ITEMS, item);
    }

    int col(int item) {
        return item < 50 ? 4 : item < 100 ? 3 : 5;
    }

    void homeItemList(List<int[]> list) throws IOException {
        o.writeShort(list.size());
        for (int[] h : list) {
            o.writeInt(h[0]);
            o.writeByte(h[1]);
        }
    }

    int[] placed(Room r, int item, int x, int y) {
        for (int[] p : r.placed) {
            if (p[0] == item && p[1] == x && p[2] == y) {
                return p;
            }
        }
        return null;
    }

    /** Mode 0 quotes the cost of the changed cells, mode 1 pays and saves. Doors stay. */
    void tileMap(DataInputStream in) throws IOException {
        Room r = rooms.get(PLAYER);
        short[] t = new short[in.readShort()];
        for (int i = 0; i < t.length; i++) {
            t[i] = in.readShort();
        }
        int mode = in.readInt(), coins = 0, premium = 0;
        for (int i = 0; i < t.length && i < r.tiles.length; i++) {
            if (r.tiles[i] != 7 && t[i] != r.tiles[i]) {
                Object[] d = TILES[t[i]];
                if (n(d[2]) >= 0) {
                    coins += n(d[2]);
                } else {
                    premium += n(d[1]);
                }
            }
        }
        short result;
        String text;
        if (mode == 0) {
            result = 0;
            text = "Chi phi " + coins + " xu, " + premium + " vang. Dong y?";
        } else if (money[0] >= coins && money[2] >= premium) {
            money[0] -= coins;
            money[2] -= premium;
            for (int i = 0; i < t.length && i < r.tiles.length; i++) {
                if (r.tiles[i] != 7) {
                    r.tiles[i] = t[i];
                }
            }
            result = 1;
            text = "Da luu";
        } else {
            result = 2;
            text = "Khong du tien";
        }
        msg().writeShort(result);
        o.writeUTF(text);
        send(-44);
        if (result == 1) {
            money();
        }
    }

    void placeItem(int item, int x, int y, int currency) throws IOException {
        Object[] p = find(PLACEABLES, item);
        if (p == null || !pay(currency, n(p[currency == 2 ? 6 : 5]))) {
            return;
        }
        rooms.get(PLAYER).placed.add(new int[] {item, x, y, 0});
        msg();
        shorts(item, x * 24, y * 24);
        o.writeByte(0);
        send(-49);
        money();
    }

    void playerList(int type) throws IOException {
        msg().writeByte(type);
        o.writeUTF("Nguoi choi");
        o.writeShort(lands.size());
        for (Land l : lands.values()) {
            o.writeUTF(l.id == PLAYER ? playerName : l.name);
            shorts(l.level + 1, l.id);
            o.writeUTF(l.plots.size() + " o dat");
            o.writeUTF(l.blds.size() + " chuong trai");
            o.writeShort(0);
        }
        o.writeBoolean(false);
        send(-58);
    }

    void transferList(List<Object[]> list) throws IOException {
        o.writeShort(list.size());
        for (Object[] t : list) {
            o.writeShort(n(t[0]));
            o.writeUTF((String) t[1]);
            o.writeShort(n(t[2]));
        }
    }
}
