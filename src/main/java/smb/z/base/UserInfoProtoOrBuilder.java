package smb.z.base;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by UserInfoProto and its Builder, so callers can read fields without
 * knowing which one they hold.
 */
public interface UserInfoProtoOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>int64 countdown = 1;</code>
     * @return The countdown
     */
    long getCountdown();

    /**
     * <code>string userName = 2;</code>
     * @return The userName
     */
    String getUserName();
    /**
     * <code>string userName = 2;</code>
     * @return The bytes for userName
     */
    ByteString
    getUserNameBytes();

    /**
     * <code>string email = 3;</code>
     * @return The email
     */
    String getEmail();
    /**
     * <code>string email = 3;</code>
     * @return The bytes for email
     */
    ByteString
    getEmailBytes();

    /**
     * <code>string faceUrl = 4;</code>
     * @return The faceUrl
     */
    String getFaceUrl();
    /**
     * <code>string faceUrl = 4;</code>
     * @return The bytes for faceUrl
     */
    ByteString
    getFaceUrlBytes();

    /**
     * <code>int32 diamond = 5;</code>
     * @return The diamond
     */
    int getDiamond();

    /**
     * Returns the shared empty message, not a copy of this one.
     */
    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * Always true for this message, since it has no required fields.
     */
    @Override
    boolean isInitialized();
}
