package org.greenrobot.eventbus;

/** The app's shrunk name for EventBus's default bus: c() is getDefault, l posts, o posts sticky. */
public final class a_2 {
    private static final a_2 DEFAULT = new a_2(EventBus.getDefault());

    public final EventBus bus;

    private a_2(EventBus bus) {
        this.bus = bus;
    }

    public static a_2 c() {
        return DEFAULT;
    }

    public void l(Object event) {
        bus.post(event);
    }

    public void o(Object event) {
        bus.postSticky(event);
    }
}
