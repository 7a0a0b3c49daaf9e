package reflection;

/** Something that can be called with any number of arguments. */
public interface CallableMember {

    Object call(Object... args);
}
