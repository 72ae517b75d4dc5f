package action;

import functions.ThrowingAction;

/** The action an ActionDisposable runs once on dispose: the project's ThrowingAction. */
public interface RunnableAction extends ThrowingAction {
}
