/*
 * Declares an abstract subclass of core.Base that adds no members; only concrete subclasses can be
 * instantiated.
 */
package base;

public abstract class SixthBase extends core.Base {
}
