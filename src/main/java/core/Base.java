package core;

/**
 * The common root of the base.*Base types; it declares nothing of its own.
 */
public abstract class Base {
}
