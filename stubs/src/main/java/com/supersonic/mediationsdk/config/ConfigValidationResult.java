// Stand-in for the Supersonic mediation SDK's config check result (an ad service that is not
// rebuilt here): valid until a check sets the first error.
package com.supersonic.mediationsdk.config;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class ConfigValidationResult {

    private SupersonicError error;

    public boolean isValid() {
        return error == null;
    }

    public void setInvalid(SupersonicError error) {
        if (this.error == null) {
            this.error = error;
        }
    }

    public SupersonicError getSupersonicError() {
        return error;
    }
}
