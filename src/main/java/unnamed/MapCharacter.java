package unnamed;

/** A map entity with an id and name that can move to a target (characters and buildings). */
public class MapCharacter extends DirectionalEntity {
    public static final int FACING_LEFT = 2;
    /** The character the guide has the camera follow; null follows the player. */
    public static MapCharacter hero;
    public int id;
    public String name;
    /**
     * Move destination. Placing code sets it equal to the position so nothing walks off.
     */
    public int targetX, targetY;
    public int spawnX, spawnY;
}
