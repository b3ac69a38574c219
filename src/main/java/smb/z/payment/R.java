package smb.z.payment;

public final class R {
  public static final class string {
  }
}
