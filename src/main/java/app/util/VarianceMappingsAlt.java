/*
 * Same table as VarianceMappings, INVARIANT 1, IN_VARIANCE 2, OUT_VARIANCE 3 by ordinal, but in
 * its own array, so changing one leaves the other as it was.
 */
package app.util;

import kotlin.reflect.jvm.internal.impl.types.Variance;

public abstract class VarianceMappingsAlt {
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance = new int[Variance.values().length];

    static {
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.IN_VARIANCE.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.OUT_VARIANCE.ordinal()] = 3;
    }
}
