/*
 * Declares an abstract subclass of core.Base with an empty body, inheriting everything unchanged.
 */
package base;

public abstract class FirstBase extends core.Base {
}
