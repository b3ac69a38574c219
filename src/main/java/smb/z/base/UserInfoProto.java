package smb.z.base;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UserInfoProto extends
        GeneratedMessageLite<UserInfoProto, UserInfoProto.Builder> implements
        UserInfoProtoOrBuilder {
    private UserInfoProto() {
    }

    private long countdown_;
    private int diamond_;
    private String userName_ = "";
    private String email_ = "";
    private String faceUrl_ = "";

    /** Field number for countdown */
    public static final int COUNTDOWN_FIELD_NUMBER = 1;

    /**
     * <code>int64 countdown = 1;</code>
     */
    private void clearCountdown() {

        countdown_ = 0L;
    }

    /**
     * <code>int64 countdown = 1;</code>
     * @return The countdown
     */
    @Override
    public long getCountdown() {
        return countdown_;
    }
    /**
     * <code>int64 countdown = 1;</code>
     * @param value The countdown to set
     */
    private void setCountdown(long value) {

      countdown_ = value;
    }

    /** Field number for userName */
    public static final int USERNAME_FIELD_NUMBER = 2;
    /**
     * <code>string userName = 2;</code>
     * @return The userName
     */
    @Override
    public String getUserName() {
        return userName_;
    }
    /**
     * <code>string userName = 2;</code>
     * @return The bytes for userName
     */
    @Override
    public ByteString getUserNameBytes() {
        return ByteString.copyFromUtf8(userName_);
    }
    /**
     * <code>string userName = 2;</code>
     * @param value The userName to set
     */
    private void setUserName(
            String value) {
        value.getClass();

        userName_ = value;
    }
    /**
     * <code>string userName = 2;</code>
     */
    private void clearUserName() {

        userName_ = getDefaultInstance().getUserName();
    }
    /**
     * <code>string userName = 2;</code>
     * @param value The bytes for userName to set
     */
    private void setUserNameBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);

        userName_ = value.toStringUtf8();
    }

    /** Field number for email */
    public static final int EMAIL_FIELD_NUMBER = 3;
    /**
     * <code>string email = 3;</code>
     * @return The email
     */
    @Override
    public String getEmail() {
        return email_;
    }
    /**
     * <code>string email = 3;</code>
     * @return The bytes for email
     */
    @Override
    public ByteString getEmailBytes() {
        return ByteString.copyFromUtf8(email_);
    }
    /**
     * <code>string email = 3;</code>
     * @param value The email to set
     */
    private void setEmail(
            String value) {
        value.getClass();

        email_ = value;
    }
    /**
     * <code>string email = 3;</code>
     */
    private void clearEmail() {

        email_ = getDefaultInstance().getEmail();
    }
    /**
     * <code>string email = 3;</code>
     * @param value The bytes for email to set
     */
    private void setEmailBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);

        email_ = value.toStringUtf8();
    }

    /** Field number for faceUrl */
    public static final int FACEURL_FIELD_NUMBER = 4;
    /**
     * <code>string faceUrl = 4;</code>
     * @return The faceUrl
     */
    @Override
    public String getFaceUrl() {
        return faceUrl_;
    }
    /**
     * <code>string faceUrl = 4;</code>
     * @return The bytes for faceUrl
     */
    @Override
    public ByteString getFaceUrlBytes() {
        return ByteString.copyFromUtf8(faceUrl_);
    }
    /**
     * <code>string faceUrl = 4;</code>
     * @param value The faceUrl to set
     */
    private void setFaceUrl(
            String value) {
        value.getClass();

        faceUrl_ = value;
    }
    /**
     * <code>string faceUrl = 4;</code>
     */
    private void clearFaceUrl() {

        faceUrl_ = getDefaultInstance().getFaceUrl();
    }
    /**
     * <code>string faceUrl = 4;</code>
     * @param value The bytes for faceUrl to set
     */
    private void setFaceUrlBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);

        faceUrl_ = value.toStringUtf8();
    }

    /** Field number for diamond */
    public static final int DIAMOND_FIELD_NUMBER = 5;
    /**
     * <code>int32 diamond = 5;</code>
     */
    private void clearDiamond() {

        diamond_ = 0;
    }

    /**
     * <code>int32 diamond = 5;</code>
     * @return The diamond
     */
    @Override
    public int getDiamond() {
        return diamond_;
    }
    /**
     * <code>int32 diamond = 5;</code>
     * @param value The diamond to set
     */
    private void setDiamond(int value) {

        diamond_ = value;
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the encoded bytes that should be used to create a UserInfoProto.
     * @return the parsed UserInfoProto
     * @throws InvalidProtocolBufferException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the encoded bytes that should be used to create a UserInfoProto.
     * @param extensionRegistry the {@link ExtensionRegistryLite} to use when parsing the data
     * @return the parsed UserInfoProto
     * @throws InvalidProtocolBufferException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the encoded bytes that should be used to create a UserInfoProto.
     * @return the parsed UserInfoProto
     * @throws InvalidProtocolBufferException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the encoded bytes that should be used to create a UserInfoProto.
     * @param extensionRegistry the {@link ExtensionRegistryLite} to use when parsing the data
     * @return the parsed UserInfoProto
     * @throws InvalidProtocolBufferException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the encoded bytes that should be used to create a UserInfoProto.
     * @return the parsed UserInfoProto
     * @throws InvalidProtocolBufferException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the encoded bytes that should be used to create a UserInfoProto.
     * @param extensionRegistry the {@link ExtensionRegistryLite} to use when parsing the data
     * @return the parsed UserInfoProto
     * @throws InvalidProtocolBufferException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the stream of encoded bytes that should be used to create a UserInfoProto.
     * @return the parsed UserInfoProto
     * @throws IOException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(InputStream data) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the stream of encoded bytes that should be used to create a UserInfoProto.
     * @param extensionRegistry the {@link ExtensionRegistryLite} to use when parsing the data
     * @return the parsed UserInfoProto
     * @throws IOException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the coded stream that should be used to create a UserInfoProto.
     * @return the parsed UserInfoProto
     * @throws IOException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(CodedInputStream data) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Parses a UserInfoProto from the given {@code data}
     *
     * @param data the coded stream that should be used to create a UserInfoProto.
     * @param extensionRegistry the {@link ExtensionRegistryLite} to use when parsing the data
     * @return the parsed UserInfoProto
     * @throws IOException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseFrom(
            CodedInputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Parses a length-delimited UserInfoProto from the given {@code data}
     *
     * @param data the stream of encoded bytes that should be used to create a UserInfoProto.
     * @return the parsed UserInfoProto
     * @throws IOException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseDelimitedFrom(InputStream data)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Parses a length-delimited UserInfoProto from the given {@code data}
     *
     * @param data the stream of encoded bytes that should be used to create a UserInfoProto.
     * @param extensionRegistry the {@link ExtensionRegistryLite} to use when parsing the data
     * @return the parsed UserInfoProto
     * @throws IOException if the provided data is unable to be parsed
     */
    public static UserInfoProto parseDelimitedFrom(
            InputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * @return the shared default instance of {@code UserInfoProto}
     */
    public static UserInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * @return a new builder
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Creates a new builder, pre-populated with the given {@code prototype}.
     *
     * @param prototype the existing instance to copy.
     * @return a new builder
     */
    public static Builder newBuilder(UserInfoProto prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * A builder for {@link UserInfoProto}
     */
    public static final class Builder extends GeneratedMessageLite.Builder<
            UserInfoProto, Builder> implements UserInfoProtoOrBuilder {
        // Construct using smb.z.base.UserInfoProto.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>int64 countdown = 1;</code>
         * @return This builder
         */
        public Builder clearCountdown() {
            copyOnWrite();
            instance.clearCountdown();
            return this;
        }

        /**
         * <code>int64 countdown = 1;</code>
         * @return The countdown
         */
        @Override
        public long getCountdown() {
            return instance.getCountdown();
        }
        /**
         * <code>int64 countdown = 1;</code>
         * @param value The countdown to set
         * @return This builder
         */
        public Builder setCountdown(long value) {
            copyOnWrite();
            instance.setCountdown(value);
            return this;
        }

        /**
         * <code>string userName = 2;</code>
         * @return The userName
         */
        @Override
        public String getUserName() {
            return instance.getUserName();
        }
        /**
         * <code>string userName = 2;</code>
         * @return The bytes for userName
         */
        @Override
        public ByteString getUserNameBytes() {
            return instance.getUserNameBytes();
        }
        /**
         * <code>string userName = 2;</code>
         * @param value The userName to set
         * @return This builder
         */
        public Builder setUserName(
                String value) {
            copyOnWrite();
            instance.setUserName(value);
            return this;
        }
        /**
         * <code>string userName = 2;</code>
         * @return This builder
         */
        public Builder clearUserName() {
            copyOnWrite();
            instance.clearUserName();
            return this;
        }
        /**
         * <code>string userName = 2;</code>
         * @param value The bytes for userName to set
         * @return This builder
         */
        public Builder setUserNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setUserNameBytes(value);
            return this;
        }

        /**
         * <code>string email = 3;</code>
         * @return The email
         */
        @Override
        public String getEmail() {
            return instance.getEmail();
        }
        /**
         * <code>string email = 3;</code>
         * @return The bytes for email
         */
        @Override
        public ByteString getEmailBytes() {
            return instance.getEmailBytes();
        }
        /**
         * <code>string email = 3;</code>
         * @param value The email to set
         * @return This builder
         */
        public Builder setEmail(
                String value) {
            copyOnWrite();
            instance.setEmail(value);
            return this;
        }
        /**
         * <code>string email = 3;</code>
         * @return This builder
         */
        public Builder clearEmail() {
            copyOnWrite();
            instance.clearEmail();
            return this;
        }
        /**
         * <code>string email = 3;</code>
         * @param value The bytes for email to set
         * @return This builder
         */
        public Builder setEmailBytes(
                ByteString value) {
            copyOnWrite();
            instance.setEmailBytes(value);
            return this;
        }

        /**
         * <code>string faceUrl = 4;</code>
         * @return The faceUrl
         */
        @Override
        public String getFaceUrl() {
            return instance.getFaceUrl();
        }
        /**
         * <code>string faceUrl = 4;</code>
         * @return The bytes for faceUrl
         */
        @Override
        public ByteString getFaceUrlBytes() {
            return instance.getFaceUrlBytes();
        }
        /**
         * <code>string faceUrl = 4;</code>
         * @param value The faceUrl to set
         * @return This builder
         */
        public Builder setFaceUrl(
                String value) {
            copyOnWrite();
            instance.setFaceUrl(value);
            return this;
        }
        /**
         * <code>string faceUrl = 4;</code>
         * @return This builder
         */
        public Builder clearFaceUrl() {
            copyOnWrite();
            instance.clearFaceUrl();
            return this;
        }
        /**
         * <code>string faceUrl = 4;</code>
         * @param value The bytes for faceUrl to set
         * @return This builder
         */
        public Builder setFaceUrlBytes(
                ByteString value) {
            copyOnWrite();
            instance.setFaceUrlBytes(value);
            return this;
        }

        /**
         * <code>int32 diamond = 5;</code>
         * @return This builder
         */
        public Builder clearDiamond() {
            copyOnWrite();
            instance.clearDiamond();
            return this;
        }

        /**
         * <code>int32 diamond = 5;</code>
         * @return The diamond
         */
        @Override
        public int getDiamond() {
            return instance.getDiamond();
        }
        /**
         * <code>int32 diamond = 5;</code>
         * @param value The diamond to set
         * @return This builder
         */
        public Builder setDiamond(int value) {
            copyOnWrite();
            instance.setDiamond(value);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new UserInfoProto();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "countdown_",
                        "userName_",
                        "email_",
                        "faceUrl_",
                        "diamond_",
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0002\u0002\u0208\u0003" +
                                "\u0208\u0004\u0208\u0005\u0004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<UserInfoProto> parser = PARSER;
                if (parser == null) {
                    synchronized (UserInfoProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<UserInfoProto>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final UserInfoProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new UserInfoProto();
        GeneratedMessageLite.registerDefaultInstance(UserInfoProto.class, DEFAULT_INSTANCE);
    }

    private static volatile Parser<UserInfoProto> PARSER;

    public static Parser<UserInfoProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
