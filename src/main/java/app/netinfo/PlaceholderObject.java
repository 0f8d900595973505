/*
 * toString always throws a NullPointerException, since throw null throws one.
 */
package app.netinfo;

public class PlaceholderObject {

    @Override
    public String toString() {
        throw null;
    }
}
