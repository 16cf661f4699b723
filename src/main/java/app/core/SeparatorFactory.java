/*
 * A Separators subclass reachable only through createDefault, because the constructor is private;
 * each call builds a fresh instance with the no-argument super constructor.
 */
package app.core;

import com.fasterxml.jackson.core.util.Separators;

/**
 * Jackson's separators; createDefault hands on to Separators' defaults (':' between name and
 * value, ',' between entries and between array values).
 */
public class SeparatorFactory extends Separators {
    private SeparatorFactory() {
        super();
    }

    public static SeparatorFactory createDefault() {
        return new SeparatorFactory();
    }
}
