/*
 * Forwards each byte event from the system as a typed view: the new bytes are turned into an
 * invocation handler, and the handler's proxy is passed to the registered change handler.
 */
package de.melvelor.connectivity.impl.read;

import de.melvelor.connectivity.api.access.ChangedHandler;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandlerBuilder;

class SystemListener<T> implements PlcSystem.Listener {
    
    private final ChangedHandler<T> changedHandler;
    
    private final InvocationHandlerBuilder<T> invocationHandlerBuilder;
    
    SystemListener(ChangedHandler<T> changedHandler,
                   InvocationHandlerBuilder<T> invocationHandlerBuilder) {
        this.changedHandler = changedHandler;
        this.invocationHandlerBuilder = invocationHandlerBuilder;
    }
    
    @Override
    public void onEvent(final byte[] newData) {
        // With no change handler, events are dropped without building a proxy, so no byte
        // conversion work is done.
        if (changedHandler != null) {
            changedHandler.changed(invocationHandlerBuilder.buildInvocationHandler(newData).getProxy());
        }
    }
}
