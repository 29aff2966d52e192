/*
 * Holds a single integer resource id, set once in the static initializer.
 */
package app.resources;

public final class ResourceIds
{
    public static final int ID;

    static
    {
        ID = 2131230913;
    }
}
