package app.base.core.widget.support;

/**
 * How a list loads its next page; NONE loads none.
 */
public enum LoadMoreMode {
    /**
     * The one mode declared; a switch over this enum has no other case.
     */
    NONE
}
