package app.util;

import builtins.PrimitiveKind;

public abstract class PrimitiveTypeMappings {
    public static final int[] $SwitchMap$builtins$PrimitiveKind = new int[PrimitiveKind.values().length];

    static {
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.BOOLEAN.ordinal()] = 1;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.CHAR.ordinal()] = 2;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.BYTE.ordinal()] = 3;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.SHORT.ordinal()] = 4;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.INT.ordinal()] = 5;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.FLOAT.ordinal()] = 6;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.LONG.ordinal()] = 7;
        $SwitchMap$builtins$PrimitiveKind[PrimitiveKind.DOUBLE.ordinal()] = 8;
    }
}
