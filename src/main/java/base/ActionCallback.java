/*
 * Empty marker interface in package base; it declares no methods.
 */
package base;

public interface ActionCallback {
}
