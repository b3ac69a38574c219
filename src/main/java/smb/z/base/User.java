/*
 * Cannot be instantiated, and registerAllExtensions leaves the given registry unchanged.
 */
package smb.z.base;

import com.google.protobuf.ExtensionRegistryLite;

public final class User {
  private User() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
