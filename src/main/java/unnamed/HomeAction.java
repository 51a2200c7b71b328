package unnamed;

import main.GameMidlet;

/** Land menu: enters the player's home room. */
final class HomeAction implements Action {

    public final void execute() {
        // Always the player's own id. LandInfo passes a friend's id to the same call.
        NetworkSender.getInstance().enterHome(GameMidlet.player.id);
    }
}
