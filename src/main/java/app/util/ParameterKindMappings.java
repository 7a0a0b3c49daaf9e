package app.util;

import reflection.Parameter;

public abstract class ParameterKindMappings {
    public static final int[] $SwitchMap$reflection$Parameter$Kind = new int[Parameter.Kind.values().length];

    static {
        $SwitchMap$reflection$Parameter$Kind[Parameter.Kind.EXTENSION_RECEIVER.ordinal()] = 1;
        $SwitchMap$reflection$Parameter$Kind[Parameter.Kind.INSTANCE.ordinal()] = 2;
        $SwitchMap$reflection$Parameter$Kind[Parameter.Kind.VALUE.ordinal()] = 3;
    }
}
