/*
 * An empty class; CloudBackground's constructor takes one as a parameter.
 */
package app.cache.task;

public class Placeholder {
}
