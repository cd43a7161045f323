/*
 * Unchecked error thrown when a message names a service not registered on the handler's endpoint.
 */
package it.lornelio.simplyws.exception;

public class ServiceNotAllowedException extends RuntimeException {

    private static final long serialVersionUID = 7578819688380267051L;

    public ServiceNotAllowedException(String message) {
        super(message);
    }
}
