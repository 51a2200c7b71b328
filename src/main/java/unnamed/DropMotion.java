package unnamed;

/** Ballistic motion of a DropParticle until it reaches its groundY. */
public final class DropMotion {
    private final DropParticle p;

    public DropMotion(DropParticle p) {
        this.p = p;
    }

    void update() {
        p.x += p.velocityX;
        p.y += p.velocityY;
        p.velocityY++;
        if (p.y >= p.groundY) {
            p.y = p.groundY;
            p.velocityX = p.velocityY = 0;
        }
    }
}
