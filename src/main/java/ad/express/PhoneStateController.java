/*
 * Ad SDK controller that always reports phone-state access as permitted.
 */
package ad.express;

import com.bytedance.sdk.openadsdk.TTCustomController;

public final class PhoneStateController extends TTCustomController {

    @Override
    public boolean isCanUsePhoneState() {
        return true;
    }
}
