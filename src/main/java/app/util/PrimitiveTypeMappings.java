/*
 * Lookup table from the ordinal of a Kotlin builtin primitive type to a number from 1 to 8, built
 * once when the class is initialised.
 */
package app.util;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

public abstract class PrimitiveTypeMappings {
    /**
     * Numbers follow the order listed below, so BOOLEAN reads 1, INT 5 and DOUBLE 8; any constant
     * not listed reads 0.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType = new int[PrimitiveType.values().length];

    static {
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.BOOLEAN.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.CHAR.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.BYTE.ordinal()] = 3;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.SHORT.ordinal()] = 4;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.INT.ordinal()] = 5;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.FLOAT.ordinal()] = 6;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.LONG.ordinal()] = 7;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType[PrimitiveType.DOUBLE.ordinal()] = 8;
    }
}
