// Stand-in for a shrunk Kotlin-to-Observer adapter that cannot be had here: hands each value to the
// wrapped function.
package F3;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;

public class F_2 implements Observer<Object> {
    public final int kind;
    public final Function1<Object, ?> function;

    public F_2(int kind, Function1<Object, ?> function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void onChanged(Object value) {
        function.invoke(value);
    }
}
