package app.core;

/**
 * Empty base class of SetUtils.
 */
public class SetUtilsBase {
}
