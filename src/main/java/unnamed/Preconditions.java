package unnamed;

final class Preconditions {
    /**
     * Checks a state: throws IllegalStateException with the message when it is false.
     */
    static void a(boolean expression, Object errorMessage) {
        // A primitive boolean picks this check; a boxed Boolean picks the reference check, since
        // that needs no unboxing.
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Checks a reference: throws NullPointerException with the message when it is null.
     */
    static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
