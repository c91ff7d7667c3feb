package app.appshare;

/**
 * Pairs a label with the drawable resource id of its icon.
 */
public class IndexedLabel {

    public int iconId;
    public String label;

    public IndexedLabel(int iconId, String label) {
        this.iconId = iconId;
        this.label = label;
    }

}
