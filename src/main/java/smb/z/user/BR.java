/*
 * Declares an empty class in the smb.z.user package with no fields or methods.
 */
package smb.z.user;

public class BR {
}
