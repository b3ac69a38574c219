/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package smb.lokshort.video;

public class BR {
}
