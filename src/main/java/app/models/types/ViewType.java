package app.models.types;

/**
 * Row kinds of the mixed lists: a data row or a native ad slot.
 */
public enum ViewType {
    /**
     * Rows store value rather than the constant, so renumbering changes how parcelled rows read
     * back.
     */
    VIEW(0), AD(1);

    public final int value;

    ViewType(int value) {
        this.value = value;
    }
}
