package app.appshare;

/**
 * Pairs a label with its position in a list.
 */
public class IndexedLabel {

    public int index;
    public String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

}
