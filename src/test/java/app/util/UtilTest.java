package app.util;

import static org.junit.Assert.*;

import app.util.CallableFunction.FunctionInvokers;
import builtins.PrimitiveKind;
import metadata.ClassHeader;
import org.junit.Test;
import reflection.Parameter;
import types.TypeVariance;

import java.util.Arrays;
import java.util.List;

public class UtilTest {

    @Test
    public void invokersForwardArgumentsInOrder() {
        CallableFunction function = args -> Arrays.asList(args);

        assertEquals(List.of(), FunctionInvokers.callNoArgs(function));
        assertEquals(List.of(1), FunctionInvokers.callWith1(function, 1));
        assertEquals(List.of(1, 2), FunctionInvokers.callWith2(function, 1, 2));
        assertEquals(List.of(1, 2, 3), FunctionInvokers.callWith3(function, 1, 2, 3));
        assertEquals(List.of(1, 2, 3, 4), FunctionInvokers.callWith4(function, 1, 2, 3, 4));
    }

    private static int[] cases(Enum<?>[] constants, Enum<?>... inCaseOrder) {
        int[] table = new int[constants.length];
        for (int i = 0; i < inCaseOrder.length; i++) {
            table[inCaseOrder[i].ordinal()] = i + 1;
        }
        return table;
    }

    @Test
    public void switchMapsGiveEachConstantItsCase() {
        ClassHeader.Kind[] kinds = ClassHeader.Kind.values();
        assertArrayEquals(cases(kinds, ClassHeader.Kind.FILE_FACADE, ClassHeader.Kind.MULTIFILE_CLASS,
                        ClassHeader.Kind.MULTIFILE_CLASS_PART, ClassHeader.Kind.SYNTHETIC_CLASS,
                        ClassHeader.Kind.UNKNOWN, ClassHeader.Kind.CLASS),
                ClassKindMappings.$SwitchMap$metadata$ClassHeader$Kind);
        assertArrayEquals(cases(Parameter.Kind.values(), Parameter.Kind.EXTENSION_RECEIVER,
                        Parameter.Kind.INSTANCE, Parameter.Kind.VALUE),
                ParameterKindMappings.$SwitchMap$reflection$Parameter$Kind);
        assertArrayEquals(cases(PrimitiveKind.values(), PrimitiveKind.values()),
                PrimitiveTypeMappings.$SwitchMap$builtins$PrimitiveKind);
        int[] variance = cases(TypeVariance.values(), TypeVariance.values());
        assertArrayEquals(variance, VarianceMappings.$SwitchMap$types$TypeVariance);
        assertArrayEquals(variance, VarianceMappingsAlt.$SwitchMap$types$TypeVariance);
    }

    @Test
    public void enumValueOfFindsByName() {
        assertSame(TypeVariance.IN_VARIANCE, EnumUtils.enumValueOf(TypeVariance.class, "IN_VARIANCE"));
        assertThrows(IllegalArgumentException.class, () -> EnumUtils.enumValueOf(TypeVariance.class, "in"));
    }
}
