package unnamed;

/**
 * Fields are plain public strings with no validation, so callers must set the ones they need.
 */
public class CredentialConfig {
    /** 设备所在区域 */
    public String region;
    /** 设备id */
    public String deviceId;
    /** 产品id */
    public String appId;
    /** 产品密钥 */
    public String appSecret;
    /** 设备用户id */
    public String userId;
    /** 认证token */
    public String token;
}
