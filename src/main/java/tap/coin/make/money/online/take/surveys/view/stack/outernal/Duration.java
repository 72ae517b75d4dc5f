package tap.coin.make.money.online.take.surveys.view.stack.outernal;

/** How long a card takes to leave the stack, in milliseconds. */
public enum Duration {
    Fast(100),
    Normal(200),
    Slow(500);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
