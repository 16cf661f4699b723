package app.core;

/**
 * Empty base class of IntUtils.
 */
public class BaseIntUtils {
}
