/*
 * Empty marker interface; Checkpoint is its only shown implementer.
 */
package app.cache.view;

public interface Stateful {
}
