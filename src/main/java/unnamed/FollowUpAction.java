package unnamed;

/** Harvests the ripe plots that the care run found (same job as HarvestAction). */
final class FollowUpAction extends HarvestAction {
}
