package fox.mods.tpa.core;

/**
 * Decides who moves when a request is accepted: the sender for TPA, the receiver for TPAHERE.
 */
public enum TpaRequestType {
    /**
     * These words are built into the message keys, so renaming them breaks those keys.
     */
    TPA("Tpa"),
    TPAHERE("Tpahere");

    private final String name;

    TpaRequestType(String name) {
        this.name = name;
    }

    /**
     * The word inside the sent and received message keys.
     */
    public String getName() {
        return name;
    }
}
