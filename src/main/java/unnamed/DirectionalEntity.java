package unnamed;

/** A drawable character with a direction, a drawing mirror (facing) and an animation frame. */
public class DirectionalEntity extends Positioned {
    public int direction, facing, animation;

    /** Restarts the animation and re-derives the drawing mirror from the direction. */
    public void refresh() {
        animation = 0;
        // After a refresh, facing always equals direction.
        facing = direction;
    }
}
