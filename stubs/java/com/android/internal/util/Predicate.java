// Stand-in for com.android.internal.util.Predicate, the hidden platform interface that
// Fresco 0.12.0 calls and that SDK 35 no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
