/*
 * Abstract task with a required execute step and an optional, empty-by-default error hook.
 */
package app.base;

public abstract class ResultCallback {

    public abstract void execute();


    public void onError(Throwable throwable) {
    }
}
