package tap.coin.make.money.online.take.surveys.view.stack.outernal;

/** The edge the cards under the top one peek out from. */
public enum StackFrom {
    None,
    Top,
    Bottom
}
