package sdk.base.util.common;

/**
 * The user's privacy flags that the SDK hands to the ad networks.
 */
public class PrivacyInfo {
    private boolean userConsent;
    private boolean ageRestrictedUser;

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
