// Stands in for the maker's VoIP call-state service interface: any service found reports idle.
package android.os;

public interface IVoIPInterface extends IInterface {
    boolean isVoIPIdle() throws RemoteException;

    abstract class Stub extends Binder implements IVoIPInterface {
        /**
         * The binder is never called, unlike an AIDL-generated Stub, which wraps a remote binder
         * in a proxy that forwards isVoIPIdle to the service.
         */
        public static IVoIPInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            return new Stub() {
                @Override
                public boolean isVoIPIdle() {
                    return true;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
