package endcard;

/** The base of base.keyed.KeyedBase, built with no arguments; no member of it is called. */
public abstract class EndCardWebView<T> {
}
