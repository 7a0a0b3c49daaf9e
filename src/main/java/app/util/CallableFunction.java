package app.util;

import functions.Invocable0;
import functions.Invocable1;
import functions.Invocable2;
import functions.Invocable3;
import functions.Invocable4;
import functions.Invocable5;
import functions.Invocable6;
import functions.Invocable7;
import functions.Invocable8;
import functions.Invocable9;
import functions.Invocable10;
import functions.Invocable11;
import functions.Invocable12;
import functions.Invocable13;
import functions.Invocable14;
import functions.Invocable15;
import functions.Invocable16;
import functions.Invocable17;
import functions.Invocable18;
import functions.Invocable19;
import functions.Invocable20;
import functions.Invocable21;
import functions.Invocable22;
import reflection.CallableMember;

public interface CallableFunction extends Invocable0, Invocable1, Invocable2, Invocable3, Invocable4, Invocable5, Invocable6,
        Invocable7, Invocable8, Invocable9, Invocable10, Invocable11, Invocable12, Invocable13, Invocable14, Invocable15,
        Invocable16, Invocable17, Invocable18, Invocable19, Invocable20, Invocable21, Invocable22, CallableMember {

    // forwards a fixed number of arguments to call()
    public abstract class FunctionInvokers {
        public static Object callNoArgs(CallableFunction function) {
            return function.call();
        }

        public static Object callWith1(CallableFunction function, Object obj) {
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
