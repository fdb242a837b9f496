/*
 * Holds one global, mutable switch, false until set.
 */
package app.tracking;

public class DebugFlags {

    public static boolean enabled;

}
