/*
 * Declares an abstract subclass of core.Base that adds no fields or methods.
 */
package base;

public abstract class SecondBase extends core.Base {
}
