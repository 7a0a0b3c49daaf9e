/*
 * Maps each Kotlin parameter kind's ordinal to a number, filled at class initialisation:
 * EXTENSION_RECEIVER 1, INSTANCE 2, VALUE 3, any other 0.
 */
package app.util;

import kotlin.reflect.KParameter;

public abstract class ParameterKindMappings {
    public static final int[] $SwitchMap$kotlin$reflect$KParameter$Kind = new int[KParameter.Kind.values().length];

    static {
        $SwitchMap$kotlin$reflect$KParameter$Kind[KParameter.Kind.EXTENSION_RECEIVER.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$KParameter$Kind[KParameter.Kind.INSTANCE.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$KParameter$Kind[KParameter.Kind.VALUE.ordinal()] = 3;
    }
}
