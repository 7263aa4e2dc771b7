// Stands in for the maker's clipboard paste-event Binder interface.
package android.sec.clipboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.sec.clipboard.data.ClipboardData;

public interface IClipboardDataPasteEvent extends IInterface {
    void onClipboardDataPaste(ClipboardData data) throws RemoteException;

    /**
     * There is no onTransact here, so incoming Binder calls never reach onClipboardDataPaste,
     * unlike an AIDL-generated Stub, which dispatches each transaction to it.
     */
    abstract class Stub extends Binder implements IClipboardDataPasteEvent {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
