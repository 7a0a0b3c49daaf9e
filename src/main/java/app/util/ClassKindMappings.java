package app.util;

import metadata.ClassHeader;

public abstract class ClassKindMappings {
    public static final int[] $SwitchMap$metadata$ClassHeader$Kind = new int[ClassHeader.Kind.values().length];

    static {
        $SwitchMap$metadata$ClassHeader$Kind[ClassHeader.Kind.FILE_FACADE.ordinal()] = 1;
        $SwitchMap$metadata$ClassHeader$Kind[ClassHeader.Kind.MULTIFILE_CLASS.ordinal()] = 2;
        $SwitchMap$metadata$ClassHeader$Kind[ClassHeader.Kind.MULTIFILE_CLASS_PART.ordinal()] = 3;
        $SwitchMap$metadata$ClassHeader$Kind[ClassHeader.Kind.SYNTHETIC_CLASS.ordinal()] = 4;
        $SwitchMap$metadata$ClassHeader$Kind[ClassHeader.Kind.UNKNOWN.ordinal()] = 5;
        $SwitchMap$metadata$ClassHeader$Kind[ClassHeader.Kind.CLASS.ordinal()] = 6;
    }
}
