/*
 * Holds two final references with value equality: equals compares both fields through
 * NullChecks.areEqual, and hashCode combines them as 31 times the first hash plus the second.
 */
package app.util;

import app.util.check.NullChecks;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {

    public Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // instanceof ignores type arguments, so any two Pairs with equal fields match.
        if (!(o instanceof Pair)) {
            return false;
        }

        return (NullChecks.areEqual(first, ((Pair) o).first))
                &&
                (NullChecks.areEqual(second, ((Pair) o).second));
    }

    @Override
    public int hashCode() {
        // A null field hashes to 0; hashes 1 and 2 give 31 * 1 + 2 = 33.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

    /** The first field of a {@link Pair}.*/
    public final A first;
    /** The second field of a {@link Pair}.*/
    public final B second;
}
