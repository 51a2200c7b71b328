package unnamed;

/** Farm menu: collect the products of every ready building. */
final class CollectAction extends HarvestAction {

    CollectAction() {
        // The true flag is the only difference from FollowUpAction's plain HarvestAction.
        super(true);
    }
}
