package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.Main;

/** A player character (local or remote); carries the movement state. */
public final class Actor extends MapCharacter {
    /**
     * This is the most an actor moves per axis in one call, in world units.
     */
    static final int SPEED = 3;
    public byte mapType;
    public int type;
    public byte action;
    /** 0 none (keys), -1 straight to target, -5 follow path. */
    public int moveState;
    public int stepX = -1, stepY = -1;
    public int pathStep = -1;
    public Vector path;
    public TilePoint destination;
    public int[] money = new int[3];

    public Actor() {
        height = 28;
    }

    public void setAction(byte a) {
        action = a;
        animation = 0;
    }

    public void createPath() {
        path = new Vector();
    }

    /** Walks to the centre of destination's tile: horizontally first, then vertically. */
    public void walk() {
        // The target snaps to the tile's origin plus 12. With a tile size of 24, x = 50 becomes 48
        // + 12 = 60.
        int tx = destination.x / GameMap.tileSize * GameMap.tileSize + 12, ty = destination.y / GameMap.tileSize * GameMap.tileSize + 12;
        path.removeAllElements();
        // The first waypoint keeps the current y, so the route is an L: horizontal first, then
        // vertical.
        path.addElement(new TilePoint(tx, y));
        path.addElement(new TilePoint(tx, ty));
        pathStep = 0;
        moveState = -5;
        targetX = tx;
        targetY = y;
        // Action 6 is kept while walking; any other action becomes walking (1).
        if (action != 6) {
            action = 1;
        }
    }

    /** One movement step toward the target (run for every actor by Scene.update). */
    public void update() {
        if (moveState == 0) {
            return;
        }
        int dx = targetX - x, dy = targetY - y;
        if (dx != 0 || dy != 0) {
            // Each axis is clamped to ±SPEED on its own: dx 7 moves 3, and dx -2 moves -2.
            x += dx > SPEED ? SPEED : dx < -SPEED ? -SPEED : dx;
            y += dy > SPEED ? SPEED : dy < -SPEED ? -SPEED : dy;
            if (dx != 0) {
                // Facing changes only on horizontal moves, so vertical moves keep the last side.
                direction = facing = dx < 0 ? FACING_LEFT : 0;
            }
            action = 1;
            animation++;
            return;
        }
        // On reaching a waypoint the next target is set, and movement toward it starts on the next
        // call.
        if (moveState == -5 && pathStep + 1 < path.size()) {
            TilePoint p = (TilePoint) path.elementAt(++pathStep);
            targetX = p.x;
            targetY = p.y;
            return;
        }
        moveState = 0;
        if (action == 1) {
            action = 0;
        }
    }

    /** Local input: a tap walks to the tapped tile, held direction keys walk on free cells (and off a blocked one). */
    public void updateInput() {
        // A tap takes priority over keys and works even while the camera is locked.
        if (Main.pointerReleased) {
            if (path == null) {
                GameMap.pathTarget = new TilePoint();
                createPath();
            }
            Camera c = Camera.getInstance();
            // The screen point is shifted by the camera and divided by the scale to give world
            // coordinates.
            destination = new TilePoint((Main.pointerX + c.x) / Screen.scale, (Main.pointerY + c.y) / Screen.scale);
            walk();
            // The flag is cleared so later checks in this frame do not see the same tap.
            Main.pointerReleased = false;
            return;
        }
        if (Camera.locked) {
            return;
        }
        boolean[] k = Main.keysHeld;
        // Only one axis moves at a time. Left beats right, up beats down, and horizontal beats
        // vertical.
        int dx = k[4] ? -SPEED : k[6] ? SPEED : 0, dy = dx != 0 ? 0 : k[2] ? -SPEED : k[8] ? SPEED : 0;
        if (dx != 0 || dy != 0) {
            // Walking by key cancels any path set by a tap.
            moveState = 0;
            int tx = (x + dx) / GameMap.tileSize, ty = (y + dy) / GameMap.tileSize;
            // A player standing on a blocked cell (an item placed on it) may walk off it, within the map.
            if (GameMap.isWalkable(tx, ty) || !GameMap.isWalkable(x / GameMap.tileSize, y / GameMap.tileSize)
                && tx < GameMap.width && ty < GameMap.height && x + dx >= 0 && y + dy >= 0) {
                x += dx;
                y += dy;
            }
            if (dx != 0) {
                direction = facing = dx < 0 ? FACING_LEFT : 0;
            }
            // The target follows the player so that update() sees no distance left.
            targetX = x;
            targetY = y;
            action = 1;
            animation++;
        } else if (moveState == 0 && action == 1) {
            action = 0;
        }
    }

    public void paint(Graphics g) {
        draw(g, x * Screen.scale, y * Screen.scale, facing == FACING_LEFT);
    }

    /** A 12 x 28 figure standing on the pixel (px, py), a mark on the facing side, the name above. */
    public void draw(Graphics g, int px, int py, boolean left) {
        // While walking, the figure rises by one unit every 3 animation steps.
        int s = Screen.scale, top = py - (28 + (action == 1 ? animation / 3 % 2 : 0)) * s;
        // The local player is drawn blue and everyone else orange.
        g.setColor(this == GameMidlet.player ? 0x2050D0 : 0xD07020);
        g.fillRect(px - 6 * s, top, 12 * s, 28 * s);
        g.setColor(0xF0D0A0);
        g.fillRect(px + (left ? -6 : 3) * s, top + 4 * s, 3 * s, 3 * s);
        if (name != null) {
            g.setColor(0xFFFFFF);
            g.drawString(name, px, top - 2 * s, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
