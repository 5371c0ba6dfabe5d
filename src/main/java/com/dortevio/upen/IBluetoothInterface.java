/*
 * Lists the Bluetooth operations that BluetoothService offers through a binder. Stub registers
 * itself under the interface descriptor. When a client gets an IBinder, asInterface turns it back
 * into this interface through that registration.
 */
package com.dortevio.upen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of BluetoothService (the service runs in the app's own process).
 */
public interface IBluetoothInterface extends IInterface {

    void startConnectBLE() throws RemoteException;

    boolean isBLEConnected() throws RemoteException;

    boolean isSoundBoxConnected() throws RemoteException;

    void cancelBLEScan() throws RemoteException;

    void disconnectSoundBox() throws RemoteException;

    abstract class Stub extends Binder implements IBluetoothInterface {
        private static final String DESCRIPTOR = "com.dortevio.upen.IBluetoothInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBluetoothInterface asInterface(IBinder obj) {
            // queryLocalInterface finds only an object attached under this descriptor in the same
            // process. A null binder, or one without that local interface, gives null.
            return obj == null ? null : (IBluetoothInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
