/*
 * Declares an abstract, memberless subclass of core.Base that cannot be instantiated directly.
 */
package base;

public abstract class ThirdBase extends core.Base {
}
