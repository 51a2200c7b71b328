package unnamed;

/** A building sharing a group with the others of its defId. */
public class GroupedBuilding extends Building {
    /**
     * Stays 0 until assigned.
     */
    public int groupId;
}
