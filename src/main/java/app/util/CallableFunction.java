/*
 * Joins every Kotlin function arity from zero to twenty-two with KCallable in one interface, so a
 * single object can be passed wherever any of those function types or a reflective callable is
 * expected. The nested FunctionInvokers class offers static helpers that pass a fixed number of
 * arguments to the variable-argument call, letting Java code name the arity it means.
 */
package app.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;
import kotlin.reflect.KCallable;

public interface CallableFunction extends Function0, Function1, Function2, Function3, Function4, Function5, Function6,
        Function7, Function8, Function9, Function10, Function11, Function12, Function13, Function14, Function15,
        Function16, Function17, Function18, Function19, Function20, Function21, Function22, KCallable {

    // forwards a fixed number of arguments to call()
    public abstract class FunctionInvokers {
        public static Object callNoArgs(CallableFunction function) {
            return function.call();
        }

        public static Object callWith1(CallableFunction function, Object obj) {
            // Each helper's arguments are packed into call's argument array in the order given,
            // and call's result is returned as is.
            return function.call(obj);
        }

        public static Object callWith2(CallableFunction function, Object obj, Object obj2) {
            return function.call(obj, obj2);
        }

        public static Object callWith3(CallableFunction function, Object obj, Object obj2, Object obj3) {
            return function.call(obj, obj2, obj3);
        }

        public static Object callWith4(CallableFunction function, Object obj, Object obj2, Object obj3, Object obj4) {
            return function.call(obj, obj2, obj3, obj4);
        }
    }
}
