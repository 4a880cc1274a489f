// Stand-in for kotlinx.coroutines' JobSupport state symbols (internal to the library) as the shrunk
// name e4.u_2: d = COMPLETING_ALREADY, e = COMPLETING_WAITING_CHILDREN, f = COMPLETING_RETRY.
package e4;

public final class u_2 {
    private u_2() {}

    public static final Object d = new Symbol("COMPLETING_ALREADY");
    public static final Object e = new Symbol("COMPLETING_WAITING_CHILDREN");
    public static final Object f = new Symbol("COMPLETING_RETRY");

    private static final class Symbol {
        private final String name;

        Symbol(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
