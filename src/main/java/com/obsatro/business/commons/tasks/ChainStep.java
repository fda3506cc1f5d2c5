/*
 * Holds one step's display text and level; the one-argument constructor uses level -1.
 */
package com.obsatro.business.commons.tasks;

public final class ChainStep {
    public final CharSequence text;
    public final int level;

    public ChainStep(final CharSequence text, final int level) {
        this.text = text;
        this.level = level;
    }

    public ChainStep(final String text) {
        this(text, -1);
    }
}
