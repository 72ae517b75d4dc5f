package app.task;

/** A task giving a result of type T: the base of app.keyed.KeyedTask; no member of it is called. */
public abstract class Task<T> {
}
