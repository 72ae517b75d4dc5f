package tap.coin.make.money.online.take.surveys.view.stack.outernal;

import java.util.Arrays;
import java.util.List;

/** Where a card leaves the stack to. */
public enum Direction {
    Left,
    Right,
    Top,
    Bottom;

    public static final List<Direction> HORIZONTAL = Arrays.asList(Left, Right);
}
