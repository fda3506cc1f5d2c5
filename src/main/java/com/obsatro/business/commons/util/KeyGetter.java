/*
 * Maps an element of type E to its key of type V.
 */
package com.obsatro.business.commons.util;

public interface KeyGetter<V, E> {
    public V getKeyProperty(E element);
}
