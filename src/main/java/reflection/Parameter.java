package reflection;

public interface Parameter {

    enum Kind { INSTANCE, EXTENSION_RECEIVER, VALUE }
}
