/*
 * Plain JUnit tests of app.util helpers, run without Android. They cover the function invokers,
 * the ordinal-to-case tables for four Kotlin reflection enums, and name lookup of enum constants.
 */
package app.util;

import static org.junit.Assert.*;

import app.util.CallableFunction.FunctionInvokers;
import kotlin.reflect.KParameter;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

public class UtilTest {

    @Test
    public void invokersForwardArgumentsInOrder() {
        // The proxy answers any call with its first argument, taken as an Object[] and listed, so
        // each assertion shows exactly which array an invoker built.
        CallableFunction function = (CallableFunction) Proxy.newProxyInstance(CallableFunction.class.getClassLoader(),
                new Class<?>[]{CallableFunction.class}, (proxy, method, args) -> Arrays.asList((Object[]) args[0]));

        // callNoArgs must still pass an array, an empty one.
        assertEquals(List.of(), FunctionInvokers.callNoArgs(function));
        assertEquals(List.of(1), FunctionInvokers.callWith1(function, 1));
        assertEquals(List.of(1, 2), FunctionInvokers.callWith2(function, 1, 2));
        assertEquals(List.of(1, 2, 3), FunctionInvokers.callWith3(function, 1, 2, 3));
        assertEquals(List.of(1, 2, 3, 4), FunctionInvokers.callWith4(function, 1, 2, 3, 4));
    }

    /**
     * Builds the expected table: each listed constant's ordinal slot gets its 1-based position in
     * the list, and unlisted slots keep 0. For example, listing EXTENSION_RECEIVER, INSTANCE and
     * VALUE puts 1, 2 and 3 at their three ordinals.
     */
    private static int[] cases(Enum<?>[] constants, Enum<?>... inCaseOrder) {
        int[] table = new int[constants.length];
        for (int i = 0; i < inCaseOrder.length; i++) {
            table[inCaseOrder[i].ordinal()] = i + 1;
        }
        return table;
    }

    @Test
    public void switchMapsGiveEachConstantItsCase() {
        KotlinClassHeader.Kind[] kinds = KotlinClassHeader.Kind.values();
        assertArrayEquals(cases(kinds, KotlinClassHeader.Kind.FILE_FACADE, KotlinClassHeader.Kind.MULTIFILE_CLASS,
                        KotlinClassHeader.Kind.MULTIFILE_CLASS_PART, KotlinClassHeader.Kind.SYNTHETIC_CLASS,
                        KotlinClassHeader.Kind.UNKNOWN, KotlinClassHeader.Kind.CLASS),
                ClassKindMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$load$kotlin$header$KotlinClassHeader$Kind);
        assertArrayEquals(cases(KParameter.Kind.values(), KParameter.Kind.EXTENSION_RECEIVER,
                        KParameter.Kind.INSTANCE, KParameter.Kind.VALUE),
                ParameterKindMappings.$SwitchMap$kotlin$reflect$KParameter$Kind);
        // Listing every constant in declared order gives slot i the value i + 1.
        assertArrayEquals(cases(PrimitiveType.values(), PrimitiveType.values()),
                PrimitiveTypeMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$builtins$PrimitiveType);
        int[] variance = cases(Variance.values(), Variance.values());
        assertArrayEquals(variance, VarianceMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance);
        // Both Variance tables must hold the same numbering.
        assertArrayEquals(variance, VarianceMappingsAlt.$SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance);
    }

    @Test
    public void enumValueOfFindsByName() {
        assertSame(Variance.IN_VARIANCE, EnumUtils.enumValueOf(Variance.class, "IN_VARIANCE"));
        // Lookup is by exact constant name, so "in" fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EnumUtils.enumValueOf(Variance.class, "in"));
    }
}
