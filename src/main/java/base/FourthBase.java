/*
 * Declares an abstract, memberless subclass of core.Base, so it cannot be instantiated directly.
 */
package base;

public abstract class FourthBase extends core.Base {
}
