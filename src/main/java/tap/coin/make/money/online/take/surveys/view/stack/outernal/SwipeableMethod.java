package tap.coin.make.money.online.take.surveys.view.stack.outernal;

/** How cards may leave the stack: by code (Automatic), by hand, both or not at all. */
public enum SwipeableMethod {
    AutomaticAndManual,
    Automatic,
    Manual,
    None
}
