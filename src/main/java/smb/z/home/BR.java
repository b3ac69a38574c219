/*
 * Declares an empty class in the smb.z.home package with no fields or methods.
 */
package smb.z.home;

public class BR {
}
