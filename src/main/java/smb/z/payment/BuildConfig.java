package smb.z.payment;

public final class BuildConfig {
}
