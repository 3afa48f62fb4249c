/*
 * Declares an abstract subclass of core.Base whose body is empty, inheriting all behavior.
 */
package base;

public abstract class SeventhBase extends core.Base {
}
