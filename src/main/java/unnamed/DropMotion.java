package unnamed;

/** Ballistic motion of a DropParticle until it reaches its groundY. */
public final class DropMotion {
    private final DropParticle particle;

    public DropMotion(DropParticle particle) {
        this.particle = particle;
    }

    void update() {
        particle.x += particle.velocityX;
        particle.y += particle.velocityY;
        // Gravity: the fall speed grows by 1 px each tick.
        particle.velocityY++;
        // The particle snaps onto groundY and stops, so it never sinks below.
        if (particle.y >= particle.groundY) {
            particle.y = particle.groundY;
            particle.velocityX = particle.velocityY = 0;
        }
    }
}
