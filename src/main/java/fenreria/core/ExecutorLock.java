package fenreria.core;

/**
 * The lock ExecutorHolder takes while it creates its executor.
 */
public final class ExecutorLock {
}
