// Stand-in for the pay plugin app's remote service (com.nduoa.nmarket, action
// "com.teltenor.pay.NduoPayService"): a billing stand-in that answers unpaid unless a test makes it paid.
package host.nduopay;

import android.os.RemoteException;

import com.teltenor.pay.aidl.INduoPayCallback;
import com.teltenor.pay.aidl.INduoPayService;
import com.teltenor.pay.aidl.NduoPayVo;

public final class PayService extends INduoPayService.Stub {
    private volatile boolean paid;

    /** Only a test's own call makes a pay request succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void process(NduoPayVo request, INduoPayCallback callback) throws RemoteException {
        NduoPayVo answer = new NduoPayVo();
        answer.optionName = request.optionName;
        answer.pkgName = request.pkgName;
        answer.pkgVersion = request.pkgVersion;
        answer.params = request.params;
        if ("option_pay".equals(request.optionName)) {
            answer.success = paid;
            answer.status = paid ? 0 : -1;
            answer.message = paid ? "paid" : "unpaid";
        } else if ("option_login".equals(request.optionName) || "option_logout".equals(request.optionName)) {
            answer.success = true;
            answer.message = request.params == null ? null : (String) request.params.get("username");
        } else {
            answer.status = -1;
            answer.message = "unknown option " + request.optionName;
        }
        callback.onCallback(answer);
    }
}
