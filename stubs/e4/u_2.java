// Stand-in for kotlinx.coroutines' JobSupport state symbols (internal to the library) as the shrunk
// name e4.u_2.
package e4;

public final class u_2 {
    private u_2() {}

    public static final Object COMPLETING_ALREADY = new Symbol("COMPLETING_ALREADY");
    public static final Object COMPLETING_WAITING_CHILDREN = new Symbol("COMPLETING_WAITING_CHILDREN");
    public static final Object COMPLETING_RETRY = new Symbol("COMPLETING_RETRY");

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
