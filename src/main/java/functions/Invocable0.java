package functions;

/** One of the arities that CallableFunction takes; reflection.CallableMember holds call. */
public interface Invocable0 {
}
