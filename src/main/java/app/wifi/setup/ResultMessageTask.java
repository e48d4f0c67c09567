package app.wifi.setup;

import app.dialog.ErrorDialogManager;
import c.a.a.a.j.device.ResultCode;

/**
 * Runnable that shows one error dialog chosen from a result code. Each dialog call passes 2.
 */
public class ResultMessageTask implements Runnable {

    public final DeviceSetupFragment parentFragment;
    public final ResultCode resultCode;
    public final ErrorDialogManager messageSink;

    public ResultMessageTask(DeviceSetupFragment parentFragment, ResultCode resultCode, ErrorDialogManager messageSink) {
        this.parentFragment = parentFragment;
        this.resultCode = resultCode;
        this.messageSink = messageSink;
    }

    @Override
    public void run() {
        // 結果コードの種類に応じてエラーダイアログを表示する
        switch (resultCode.ordinal()) {
            case 0:
                if ((parentFragment.device == null) || !(parentFragment.device.info.useNodeIdName)) {
                    messageSink.showAdapterCommError(2);
                } else {
                    messageSink.showServerCommError(2);
                }
                break;
            case 16:
                messageSink.showAuthenticateError(2);
                break;
            default:
                messageSink.showSetError(2);
                break;
        }
    }
}
